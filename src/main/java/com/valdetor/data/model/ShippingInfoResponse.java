/*
 * Carries a status code and message along with an array of ShippingAndBillingAddress entries in
 * public fields; the array getter returns the stored array itself, which may be null.
 */
package com.valdetor.data.model;

public class ShippingInfoResponse {
    public String statusCode, statusMsg;
    public ShippingAndBillingAddress[] addresses;

    public String getStatusCode() {
        return statusCode;
    }

    public String getStatusMsg() {
        return statusMsg;
    }

    public ShippingAndBillingAddress[] getAddresses() {
        return addresses;
    }
}
