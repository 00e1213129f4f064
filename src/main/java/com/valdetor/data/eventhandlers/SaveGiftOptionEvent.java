/*
 * Wraps one SaveGiftOptionResponse in a public, reassignable field that the constructor sets.
 */
package com.valdetor.data.eventhandlers;

import com.valdetor.data.model.SaveGiftOptionResponse;

public class SaveGiftOptionEvent {

    public SaveGiftOptionResponse saveGiftOptionResponse;

    public SaveGiftOptionEvent(SaveGiftOptionResponse responses) {
        this.saveGiftOptionResponse = responses;
    }
}
