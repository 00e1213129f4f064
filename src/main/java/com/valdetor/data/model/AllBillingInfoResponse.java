/*
 * Public status code and message plus an array of billing items; the array is null unless
 * assigned.
 */
package com.valdetor.data.model;

public class AllBillingInfoResponse {

    public String statusCode, statusMsg;

    public BillingInfo[] billingItems;

    public String getStatusCode() {
        return statusCode;
    }

    public String getStatusMsg() {
        return statusMsg;
    }

    public BillingInfo[] getBillingItems() {
        return billingItems;
    }
}
