package com.valdetor.data.model;

/**
 * The payment method selected for the current order; success false means none yet.
 */
public class BillingInfoResponse {
    private boolean success;
    private String statusCode;
    private BillingInfo billingInfo;

    public boolean isSuccess() {
        return success;
    }

    public String getStatusCode() {
        return statusCode;
    }

    public BillingInfo getBillingInfo() {
        return billingInfo;
    }
}
