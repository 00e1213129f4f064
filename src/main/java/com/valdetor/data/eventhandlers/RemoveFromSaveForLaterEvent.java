/*
 * Wraps one RemoveFromSaveForLaterResponse in a public, reassignable field; the constructor stores
 * whatever reference it is given.
 */
package com.valdetor.data.eventhandlers;

import com.valdetor.data.model.RemoveFromSaveForLaterResponse;

public class RemoveFromSaveForLaterEvent {

    public RemoveFromSaveForLaterResponse removeFromSaveForLaterResponse;
    public RemoveFromSaveForLaterEvent(RemoveFromSaveForLaterResponse responses) {
        this.removeFromSaveForLaterResponse = responses;
    }
}
