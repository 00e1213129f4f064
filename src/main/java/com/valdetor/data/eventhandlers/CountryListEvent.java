/*
 * Holds one CountryListResponse in a final field that the constructor sets once, with no null
 * check.
 */
package com.valdetor.data.eventhandlers;

import com.valdetor.data.model.CountryListResponse;

/**
 * Event to get country dropdown response
 */
public class CountryListEvent {

    public final CountryListResponse countryListData;

    public CountryListEvent(CountryListResponse countryListData) {
        this.countryListData = countryListData;
    }
}
