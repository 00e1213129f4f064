/*
 * Wraps an array of CurrencyData entries in a public field that is also reachable through a getter
 * and setter.
 */
package com.valdetor.data.model;

public class CountryListResponse {

    /**
     * Null until assigned.
     */
    public CurrencyData[] countryList;

    public CurrencyData[] getCountryList() {
        return countryList;
    }

    public void setCountryList(CurrencyData[] countryList) {
        this.countryList = countryList;
    }
}
