/*
 * Pairs one CountryList with a DropDownTypeEnum value; both fields are public and non-final, and
 * each is stored exactly as passed to the constructor.
 */
package com.valdetor.data.eventhandlers;

import com.valdetor.data.model.CountryList;
import com.valdetor.domain.common.DropDownTypeEnum;

public class CountryDataEvent {

    public CountryList countryList;
    public DropDownTypeEnum dropDownTypeEnum;

    public CountryDataEvent(CountryList countryList, DropDownTypeEnum dropDownTypeEnum) {
        this.countryList = countryList;
        this.dropDownTypeEnum = dropDownTypeEnum;
    }
}
