/*
 * Holds one CancelHoldItemResponse in a public, non-final field named response.
 */
package com.valdetor.data.eventhandlers;

import com.valdetor.data.model.CancelHoldItemResponse;

public class CancelHoldItemEvent {

    public CancelHoldItemResponse response;

    public CancelHoldItemEvent(CancelHoldItemResponse response) {
        this.response = response;
    }
}
