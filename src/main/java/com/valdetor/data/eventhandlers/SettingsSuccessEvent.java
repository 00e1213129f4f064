/*
 * Carries one GenericSuccessResponse in a final public field that cannot be reassigned after
 * construction.
 */
package com.valdetor.data.eventhandlers;

import com.valdetor.data.model.GenericSuccessResponse;

public class SettingsSuccessEvent {

    public final GenericSuccessResponse genericSuccessResponse;

    public SettingsSuccessEvent(GenericSuccessResponse response) {
        this.genericSuccessResponse = response;
    }
}
