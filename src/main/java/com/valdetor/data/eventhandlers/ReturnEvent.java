/*
 * Wraps a ManageFavoriteResponse, the same payload type that the favorites events carry.
 */
package com.valdetor.data.eventhandlers;

import com.valdetor.data.model.ManageFavoriteResponse;

public class ReturnEvent {

    public ManageFavoriteResponse response;

    public ReturnEvent(ManageFavoriteResponse response) {
        this.response = response;
    }

}
