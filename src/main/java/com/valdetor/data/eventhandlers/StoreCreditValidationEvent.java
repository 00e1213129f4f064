/*
 * Wraps one GenericSuccessResponse, which the constructor stores in a public field that may be
 * reassigned.
 */
package com.valdetor.data.eventhandlers;

import com.valdetor.data.model.GenericSuccessResponse;

public class StoreCreditValidationEvent {
    public GenericSuccessResponse genericSuccessResponse;

    public StoreCreditValidationEvent(GenericSuccessResponse response) {
        this.genericSuccessResponse = response;
    }

}
