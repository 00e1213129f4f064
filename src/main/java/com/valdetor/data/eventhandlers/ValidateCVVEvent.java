/*
 * Wraps one GenericSuccessResponse, passed in as responseObject and stored in a public, non-final
 * field.
 */
package com.valdetor.data.eventhandlers;

import com.valdetor.data.model.GenericSuccessResponse;

public class ValidateCVVEvent {
    public GenericSuccessResponse genericSuccessResponse;

    public ValidateCVVEvent(GenericSuccessResponse responseObject) {
        this.genericSuccessResponse = responseObject;
    }

}
