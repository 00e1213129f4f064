/*
 * Wraps one GenericSuccessResponse, which the constructor assigns to a public field that is not
 * final.
 */
package com.valdetor.data.eventhandlers;

import com.valdetor.data.model.GenericSuccessResponse;

public class ShowToastAddToBagEvent {
    public GenericSuccessResponse genericSuccessResponse;

    public ShowToastAddToBagEvent(GenericSuccessResponse genericSuccessResponse) {
        this.genericSuccessResponse = genericSuccessResponse;
    }
}
