/*
 * A read-only six-field postal address with getters only. Its values come from deserialisation and
 * are null wherever the source leaves a key out.
 */
package com.valdetor.data.model;

/**
 * Postal address of an order's shipping or payment details.
 */
public class BillingAddress {
    private String street;
    private String street2;
    private String city;
    private String state;
    /**
     * Like AddressSuggestions, this type uses the key zipCode, not zip.
     */
    private String zipCode;
    private String country;

    public String getStreet() {
        return street;
    }

    public String getStreet2() {
        return street2;
    }

    public String getCity() {
        return city;
    }

    public String getState() {
        return state;
    }

    public String getZipCode() {
        return zipCode;
    }

    public String getCountry() {
        return country;
    }
}
