/*
 * Holds a ProductListResponse together with a string passed alongside it. Both sit in public,
 * reassignable fields that the constructor sets.
 */
package com.valdetor.data.eventhandlers;

import com.valdetor.data.model.ProductListResponse;

public class ProductListEvent {

    public ProductListResponse productListResponse;
    public String reponseString;

    public ProductListEvent(ProductListResponse responses, String reponseString) {
        this.productListResponse = responses;
        this.reponseString=reponseString;
    }
}
