package com.valdetor.data.eventhandlers;

/**
 *
 *  EUCountries list
 */

public class EUCOuntriesEvent {

    public final String[] eucountries;
    public boolean isCodeList;

    /**
     * eucountries is final, but isCodeList remains reassignable; the array is shared, not
     * copied.
     */
    public EUCOuntriesEvent(String[] eucountries, boolean isCodeList) {
        this.eucountries = eucountries;
        this.isCodeList = isCodeList;
    }


}
