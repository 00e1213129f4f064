/*
 * Carries a PaypalReturnResponse in a final public field that the constructor sets exactly once.
 */
package com.valdetor.data.eventhandlers;

import com.valdetor.data.model.PaypalReturnResponse;

public class PaypalReturnEvent {

    public final PaypalReturnResponse paypalReturnResponse;

    public PaypalReturnEvent(PaypalReturnResponse response) {
        this.paypalReturnResponse = response;
    }

}
