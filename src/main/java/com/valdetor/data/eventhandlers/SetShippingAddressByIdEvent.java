/*
 * Wraps one SetShippingAddressByIdResponse in a public, reassignable field that the constructor
 * sets, storing the reference as received.
 */
package com.valdetor.data.eventhandlers;

import com.valdetor.data.model.SetShippingAddressByIdResponse;

public class SetShippingAddressByIdEvent {

    public SetShippingAddressByIdResponse setShippingAddressByIdResponse;

    public SetShippingAddressByIdEvent( SetShippingAddressByIdResponse responses) {
        this.setShippingAddressByIdResponse = responses;
    }
}
