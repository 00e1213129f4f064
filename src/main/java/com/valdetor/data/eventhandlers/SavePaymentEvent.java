/*
 * Wraps an ApplyCodeResponse in a public field that the constructor sets.
 */
package com.valdetor.data.eventhandlers;

import com.valdetor.data.model.ApplyCodeResponse;

public class SavePaymentEvent {

    public ApplyCodeResponse applyCodeResponse;

    public SavePaymentEvent(ApplyCodeResponse response) {
        this.applyCodeResponse = response;
    }
}
