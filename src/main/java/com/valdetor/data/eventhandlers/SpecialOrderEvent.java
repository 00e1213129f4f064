/*
 * Wraps one CanNotFindSizeResponse, exposed through the public, non-final field named response.
 */
package com.valdetor.data.eventhandlers;

import com.valdetor.data.model.CanNotFindSizeResponse;

public class SpecialOrderEvent {
    public CanNotFindSizeResponse response;

    public SpecialOrderEvent(CanNotFindSizeResponse canNotFindSizeResponse) {
        this.response = canNotFindSizeResponse;
    }
}
