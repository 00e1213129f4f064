/*
 * Wraps a single GiftOption in a public, reassignable field that the constructor sets.
 */
package com.valdetor.data.eventhandlers;

import com.valdetor.data.model.GiftOption;

public class GiftOptionEvent {
    public GiftOption giftOption;

    public GiftOptionEvent(GiftOption giftOptionResponse) {
        this.giftOption = giftOptionResponse;
    }
}
