/*
 * Carries one GenericSuccessResponse in a final public field, so it cannot be replaced after
 * construction.
 */
package com.valdetor.data.eventhandlers;

import com.valdetor.data.model.GenericSuccessResponse;

public class GuestCheckoutEvent {

    public final GenericSuccessResponse genericSuccessResponse;

    public GuestCheckoutEvent(GenericSuccessResponse response) {
        this.genericSuccessResponse = response;
    }

}
