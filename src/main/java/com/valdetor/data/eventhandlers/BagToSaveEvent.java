/*
 * Holds one GenericSuccessResponse in a public, non-final field named response.
 */
package com.valdetor.data.eventhandlers;

import com.valdetor.data.model.GenericSuccessResponse;

public class BagToSaveEvent {

    public GenericSuccessResponse response;

    public BagToSaveEvent(GenericSuccessResponse response) {
        this.response = response;
    }
}
