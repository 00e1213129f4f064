/*
 * Holds one GenericSuccessResponse in a public, non-final field named response.
 */
package com.valdetor.data.eventhandlers;

import com.valdetor.data.model.GenericSuccessResponse;

public class CancelExchangeEvent {
    public GenericSuccessResponse response;

    public CancelExchangeEvent(GenericSuccessResponse response) {
        this.response = response;
    }
}
