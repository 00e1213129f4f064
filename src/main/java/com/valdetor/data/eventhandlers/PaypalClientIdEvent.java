/*
 * Carries one PaypalClientIdResponse in a final public field; the constructor stores it without
 * any check, null included.
 */
package com.valdetor.data.eventhandlers;

import com.valdetor.data.model.PaypalClientIdResponse;

public class PaypalClientIdEvent {

    public final PaypalClientIdResponse paypalClientIdResponse;

    public PaypalClientIdEvent(PaypalClientIdResponse paypalClientIdResponse) {
        this.paypalClientIdResponse = paypalClientIdResponse;
    }

}
