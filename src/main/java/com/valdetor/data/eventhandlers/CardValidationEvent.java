/*
 * Holds one GenericSuccessResponse; the constructor parameter is named response but is stored in
 * genericSuccessResponse.
 */
package com.valdetor.data.eventhandlers;

import com.valdetor.data.model.GenericSuccessResponse;

public class CardValidationEvent {

    public GenericSuccessResponse genericSuccessResponse;

    public CardValidationEvent(GenericSuccessResponse response) {
        genericSuccessResponse = response;
    }
}
