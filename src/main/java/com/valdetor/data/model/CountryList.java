package com.valdetor.data.model;

/**
 * A country, state or district entry: display name, value and country code.
 */
public class CountryList {
    private String displayName;
    private String value;
    private String countryCode;

    public String getDisplayName() {
        return displayName;
    }

    public String getValue() {
        return value;
    }

    public String getCountryCode() {
        return countryCode;
    }
}
