/*
 * Wraps one SaveShippingOptionResponse in a public, reassignable field; the constructor stores the
 * reference it receives unchanged.
 */
package com.valdetor.data.eventhandlers;

import com.valdetor.data.model.SaveShippingOptionResponse;

public class SaveShippingOptionEvent {

    public SaveShippingOptionResponse saveShippingOptionResponse;

    public SaveShippingOptionEvent(SaveShippingOptionResponse responses) {
        this.saveShippingOptionResponse = responses;
    }

}
