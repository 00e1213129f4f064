/*
 * Holds a CanNotFindSizeResponse in a public, non-final field named response.
 */
package com.valdetor.data.eventhandlers;

import com.valdetor.data.model.CanNotFindSizeResponse;

public class BackInStoreEvent {

    public CanNotFindSizeResponse response;

    public BackInStoreEvent(CanNotFindSizeResponse response) {
        this.response = response;
    }
}
