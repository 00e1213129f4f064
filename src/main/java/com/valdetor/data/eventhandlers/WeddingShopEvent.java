/*
 * Wraps one WeddingShopResponse in a final public field, set once by the constructor and never
 * reassigned.
 */
package com.valdetor.data.eventhandlers;

import com.valdetor.data.model.WeddingShopResponse;

public class WeddingShopEvent {
    public final WeddingShopResponse weddingShopResponse;

    public WeddingShopEvent(WeddingShopResponse weddingShopResponse) {
        this.weddingShopResponse = weddingShopResponse;
    }

}
