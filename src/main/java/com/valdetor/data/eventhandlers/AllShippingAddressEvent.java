/*
 * Holds an array of ShippingAndBillingAddress in a field named billingAddresses; the array
 * reference is stored as passed.
 */
package com.valdetor.data.eventhandlers;

import com.valdetor.data.model.ShippingAndBillingAddress;

public class AllShippingAddressEvent {

    public ShippingAndBillingAddress[] billingAddresses;

    public AllShippingAddressEvent(ShippingAndBillingAddress[] billingAddresses) {
        this.billingAddresses = billingAddresses;
    }
}
