/*
 * Wraps one GenericSuccessResponse in the public, reassignable field named response.
 */
package com.valdetor.data.eventhandlers;

import com.valdetor.data.model.GenericSuccessResponse;

public class UpdatePreferencesEvent {
    public GenericSuccessResponse response;

    public UpdatePreferencesEvent(GenericSuccessResponse response) {
        this.response = response;
    }
}
