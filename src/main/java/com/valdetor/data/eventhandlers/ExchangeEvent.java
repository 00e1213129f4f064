/*
 * Holds one ExchangeResponse in a public, non-final field named response.
 */
package com.valdetor.data.eventhandlers;

import com.valdetor.data.model.ExchangeResponse;

public class ExchangeEvent {


    public ExchangeResponse response;

    public ExchangeEvent(ExchangeResponse response) {
        this.response = response;
    }
}
