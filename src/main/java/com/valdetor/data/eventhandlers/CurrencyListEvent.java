/*
 * Holds a CurrencyData array in a final field; the elements of the array can still be changed.
 */
package com.valdetor.data.eventhandlers;

import com.valdetor.data.model.CurrencyData;

/**
 * Event to get currency list
 */

public class CurrencyListEvent {

    public final CurrencyData[] currencyList;

    public CurrencyListEvent(CurrencyData[] currencyList) {
        this.currencyList = currencyList;
    }

}
