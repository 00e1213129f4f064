/*
 * Wraps one message string, which the constructor assigns to a public field that callers can
 * overwrite.
 */
package com.valdetor.data.eventhandlers;

public class ShareFavSuccessEvent {
    public String message;

    public ShareFavSuccessEvent(String message) {
        this.message = message;
    }

}
