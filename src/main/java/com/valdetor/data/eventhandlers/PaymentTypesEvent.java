/*
 * Holds the given String array by reference in a public field.
 */
package com.valdetor.data.eventhandlers;

public class PaymentTypesEvent {

    public String[] response;

    public PaymentTypesEvent(String[] responses) {
        this.response = responses;
    }
}
