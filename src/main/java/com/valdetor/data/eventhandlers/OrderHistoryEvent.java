/*
 * Wraps one OrderHistoryResponse in a public, non-final field that the constructor assigns.
 */
package com.valdetor.data.eventhandlers;

import com.valdetor.data.model.OrderHistoryResponse;

public class OrderHistoryEvent {

    public OrderHistoryResponse response;

    public OrderHistoryEvent(OrderHistoryResponse response) {
        this.response = response;
    }

}
