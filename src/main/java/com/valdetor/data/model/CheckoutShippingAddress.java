package com.valdetor.data.model;

/**
 * The shipping address selected for the current order; success false means none yet.
 */
public class CheckoutShippingAddress {
    private boolean success;
    private String statusCode;
    private ShippingAndBillingAddress shippingAddress;

    public boolean isSuccess() {
        return success;
    }

    public String getStatusCode() {
        return statusCode;
    }

    public ShippingAndBillingAddress getShippingAddress() {
        return shippingAddress;
    }
}
