/*
 * Wraps a GenericSuccessResponse in a public, reassignable field that the constructor sets.
 */
package com.valdetor.data.eventhandlers;

import com.valdetor.data.model.GenericSuccessResponse;

public class ShareFavEvent {

    public GenericSuccessResponse response;

    public ShareFavEvent(GenericSuccessResponse response) {
        this.response = response;
    }
}
