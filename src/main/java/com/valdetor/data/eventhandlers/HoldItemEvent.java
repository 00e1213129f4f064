/*
 * Wraps one HoldItemsResponse in a public, non-final field that the constructor assigns.
 */
package com.valdetor.data.eventhandlers;

import com.valdetor.data.model.HoldItemsResponse;

public class HoldItemEvent {

    public HoldItemsResponse itemsOnHoldResponse;

    public HoldItemEvent(HoldItemsResponse response) {
        this.itemsOnHoldResponse = response;
    }

}
