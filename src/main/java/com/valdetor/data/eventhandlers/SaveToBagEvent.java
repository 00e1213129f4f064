/*
 * Wraps a GenericSuccessResponse in a public, reassignable field, as OptInEvent does.
 */
package com.valdetor.data.eventhandlers;

import com.valdetor.data.model.GenericSuccessResponse;

public class SaveToBagEvent {
    public GenericSuccessResponse response;

    public SaveToBagEvent(GenericSuccessResponse response) {
        this.response = response;
    }

}
