/*
 * Carries one ProductResponse in a final public field, which cannot be reassigned after
 * construction.
 */
package com.valdetor.data.eventhandlers;

import com.valdetor.data.model.ProductResponse;

public class ProductDetailEvent {

    public final ProductResponse productResponse;

    public ProductDetailEvent(ProductResponse productResponse) {
        this.productResponse = productResponse;
    }

}
