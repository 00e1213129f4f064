/*
 * Wraps one AutoMappingResponse in a public, reassignable field that its only constructor sets.
 */
package com.valdetor.data.eventhandlers;

import com.valdetor.data.model.AutoMappingResponse;

public class AutoMappingEvent {

    public AutoMappingResponse autoMappingResponse;

    public AutoMappingEvent(AutoMappingResponse autoMappingResponse) {

        this.autoMappingResponse = autoMappingResponse;
    }
}
