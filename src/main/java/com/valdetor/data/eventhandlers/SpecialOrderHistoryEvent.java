/*
 * Wraps one SpecialOrderHistoryResponse, which the constructor sets in the public, non-final field
 * response.
 */
package com.valdetor.data.eventhandlers;

import com.valdetor.data.model.SpecialOrderHistoryResponse;

public class SpecialOrderHistoryEvent {
    public SpecialOrderHistoryResponse response;

    public SpecialOrderHistoryEvent(SpecialOrderHistoryResponse specialOrderHistoryResponse) {
        this.response = specialOrderHistoryResponse;
    }
}
