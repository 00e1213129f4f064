package com.valdetor.data.eventhandlers;

/**
 *
 *  EUCountries list
 */

public class EUCOuntriesEvent {

    public final String[] eucountries;
    public boolean getCountryCode;

    /**
     * eucountries is final, but getCountryCode remains reassignable; the array is shared, not
     * copied.
     */
    public EUCOuntriesEvent(String[] eucountries, boolean getCountryCode) {
        this.eucountries = eucountries;
        this.getCountryCode = getCountryCode;
    }


}
