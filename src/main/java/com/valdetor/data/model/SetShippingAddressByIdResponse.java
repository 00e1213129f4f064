package com.valdetor.data.model;

/**
 * Answer to selecting a saved shipping address.
 */
public class SetShippingAddressByIdResponse {
    private String statusCode;
    public boolean success;

    public String getStatusCode() {
        return statusCode;
    }
}
