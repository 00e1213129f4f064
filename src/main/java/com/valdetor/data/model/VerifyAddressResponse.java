/*
 * The read-only result of an address check: status text, status code and the suggested addresses.
 */
package com.valdetor.data.model;

import java.util.List;

/**
 * Result of address verification with the suggested addresses.
 */
public class VerifyAddressResponse {
    private String status;
    private String statusCode;
    /**
     * The entries are AddressSuggestions, the base type that ShippingAndBillingAddress extends, so
     * they have no id or contact fields.
     */
    private List<AddressSuggestions> suggestions;

    public String getStatus() {
        return status;
    }

    public String getStatusCode() {
        return statusCode;
    }

    public List<AddressSuggestions> getSuggestions() {
        return suggestions;
    }
}
