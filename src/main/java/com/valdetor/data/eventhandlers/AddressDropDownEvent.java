/*
 * Carries an array of CountryList plus an isState flag; both fields are public and can be
 * reassigned after construction.
 */
package com.valdetor.data.eventhandlers;

import com.valdetor.data.model.CountryList;

public class AddressDropDownEvent {


    public AddressDropDownEvent(CountryList[] countryLists, boolean isState) {

        this.countryLists = countryLists;
        this.isState = isState;
    }

    public CountryList[] countryLists;
    public boolean isState;
}
