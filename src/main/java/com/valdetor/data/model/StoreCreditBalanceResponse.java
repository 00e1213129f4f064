package com.valdetor.data.model;

/**
 * The store credit balance; statusCode "20" means the session expired.
 */
public class StoreCreditBalanceResponse extends GetStoreCreditResponse {
    private String statusCode;

    public String getStatusCode() {
        return statusCode;
    }
}
