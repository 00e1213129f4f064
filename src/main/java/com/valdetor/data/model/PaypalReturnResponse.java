package com.valdetor.data.model;

/**
 * Answer to sending the PayPal authorisation code.
 */
public class PaypalReturnResponse {
    private String statusCode;
    public boolean success;

    public String getStatusCode() {
        return statusCode;
    }
}
