/*
 * Holds no fields, so one instance differs from another only by its class.
 */
package com.valdetor.data.eventhandlers;

public class RefreshCountryCurrencyPreference {

    public RefreshCountryCurrencyPreference() {}

}
