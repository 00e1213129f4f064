/*
 * Has no fields, so its only information is its type.
 */
package com.valdetor.data.eventhandlers;

public class UpdateCurrencyEvent {

    public UpdateCurrencyEvent() {
        //Empty constructor
    }

}
