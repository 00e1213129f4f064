/*
 * Same shape as OptInEvent, with one GenericSuccessResponse field, so only the class tells the two
 * apart.
 */
package com.valdetor.data.eventhandlers;

import com.valdetor.data.model.GenericSuccessResponse;

public class OptInStatusEvent {

    public GenericSuccessResponse response;

    public OptInStatusEvent(GenericSuccessResponse response) {
        this.response = response;
    }

}
