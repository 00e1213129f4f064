/*
 * Wraps one CheckoutShippingAddress, which the constructor stores in a public field that callers
 * may reassign.
 */
package com.valdetor.data.eventhandlers;

import com.valdetor.data.model.CheckoutShippingAddress;

public class ShippingAddressInfoEvent {
    public CheckoutShippingAddress shippingAndBillingAddress;

    public ShippingAddressInfoEvent(CheckoutShippingAddress shippingAndBillingAddress) {
        this.shippingAndBillingAddress = shippingAndBillingAddress;
    }

}
