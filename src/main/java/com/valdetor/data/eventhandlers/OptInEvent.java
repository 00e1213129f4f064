/*
 * Wraps a GenericSuccessResponse in a public, reassignable field that the constructor sets.
 */
package com.valdetor.data.eventhandlers;

import com.valdetor.data.model.GenericSuccessResponse;

public class OptInEvent {

    public GenericSuccessResponse response;

    public OptInEvent(GenericSuccessResponse response) {
        this.response = response;
    }
}
