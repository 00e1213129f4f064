/*
 * Holds one FullOrderHistoryDetailsResponse in a public, non-final field; the constructor stores
 * the given reference without copying it or checking for null.
 */
package com.valdetor.data.eventhandlers;

import com.valdetor.data.model.FullOrderHistoryDetailsResponse;

public class FullOrderHistoryDetailsEvent {

    public FullOrderHistoryDetailsResponse fullOrderHistoryDetailsResponse;

    public FullOrderHistoryDetailsEvent(FullOrderHistoryDetailsResponse fullOrderHistoryDetailsResponse) {
        this.fullOrderHistoryDetailsResponse = fullOrderHistoryDetailsResponse;
    }
}
