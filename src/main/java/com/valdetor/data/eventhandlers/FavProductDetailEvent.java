/*
 * Holds one ProductResponse in a final field that its constructor sets once.
 */
package com.valdetor.data.eventhandlers;

import com.valdetor.data.model.ProductResponse;

public class FavProductDetailEvent {
    public final ProductResponse productResponse;

    public FavProductDetailEvent(ProductResponse productResponse) {
        this.productResponse = productResponse;
    }
}
