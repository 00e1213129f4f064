/*
 * Wraps one SubmitOrderResponse, which the constructor assigns to a public field that is not
 * final.
 */
package com.valdetor.data.eventhandlers;

import com.valdetor.data.model.SubmitOrderResponse;

public class SubmitOrderEvent {
    public SubmitOrderResponse submitOrderResponse;

    public SubmitOrderEvent(SubmitOrderResponse submitOrderResponse) {
        this.submitOrderResponse = submitOrderResponse;
    }

}
