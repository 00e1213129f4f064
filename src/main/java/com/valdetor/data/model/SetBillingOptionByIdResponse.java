package com.valdetor.data.model;

/**
 * Answer to selecting a saved payment method.
 */
public class SetBillingOptionByIdResponse {
    private String statusCode;
    private String msg;
    public boolean success;

    public String getStatusCode() {
        return statusCode;
    }

    public String getMsg() {
        return msg;
    }
}
