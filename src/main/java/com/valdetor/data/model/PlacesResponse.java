/*
 * Read-only street, city, state and zip strings of one chosen place; each stays null unless
 * filled, so the caller must handle a missing part.
 */
package com.valdetor.data.model;

/**
 * Address parts of a chosen place prediction.
 */
public class PlacesResponse {
    private String street;
    private String city;
    private String state;
    private String zip;

    public String getStreet() {
        return street;
    }

    public String getCity() {
        return city;
    }

    public String getState() {
        return state;
    }

    public String getZip() {
        return zip;
    }
}
