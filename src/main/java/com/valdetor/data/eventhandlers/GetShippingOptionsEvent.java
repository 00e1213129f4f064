/*
 * Holds a ShippingOptionsResponse array in a final field; the elements of the array can still be
 * replaced.
 */
package com.valdetor.data.eventhandlers;

import com.valdetor.data.model.ShippingOptionsResponse;

public class GetShippingOptionsEvent {

    public final ShippingOptionsResponse[] shippingOptionsResponse;

    public GetShippingOptionsEvent(ShippingOptionsResponse[] shippingResponse) {
        this.shippingOptionsResponse = shippingResponse;
    }
}
