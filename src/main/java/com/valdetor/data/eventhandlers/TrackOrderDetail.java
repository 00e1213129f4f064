/*
 * Wraps one FullOrderHistoryDetailsResponse, which the constructor assigns to a public field that
 * callers can later replace.
 */
package com.valdetor.data.eventhandlers;

import com.valdetor.data.model.FullOrderHistoryDetailsResponse;

public class TrackOrderDetail {
    public FullOrderHistoryDetailsResponse fullOrderHistoryDetailsResponse;

    public TrackOrderDetail(FullOrderHistoryDetailsResponse fullOrderHistoryDetailsResponse) {
        this.fullOrderHistoryDetailsResponse = fullOrderHistoryDetailsResponse;
    }
}
