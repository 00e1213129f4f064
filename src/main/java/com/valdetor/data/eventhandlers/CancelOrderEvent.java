/*
 * Wraps one GenericSuccessResponse in a public, reassignable field, stored as passed to the
 * constructor.
 */
package com.valdetor.data.eventhandlers;

import com.valdetor.data.model.GenericSuccessResponse;

public class CancelOrderEvent {


    public GenericSuccessResponse genericSuccessResponse;

    public CancelOrderEvent(GenericSuccessResponse genericSuccessResponse) {
        this.genericSuccessResponse = genericSuccessResponse;
    }
}
