/*
 * Same as PaymentTypesEvent: stores the given String array reference unchanged.
 */
package com.valdetor.data.eventhandlers;

public class PaymentTypesReviewEvent {

    public String[] response;

    public PaymentTypesReviewEvent(String[] responses) { this.response = responses; }
}
