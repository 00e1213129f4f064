/*
 * Bundles a Throwable, a request string and a string-to-string map; all three are public,
 * non-final and stored as passed, with no null checks.
 */
package com.valdetor.data.eventhandlers;

import java.util.Map;

public class AddressFormErrorEvent {

    public Throwable exception;
    public String request;
    public Map<String, String> hashMap;

    public AddressFormErrorEvent(Throwable exception, String request, Map<String, String> hashMap) {
        this.exception = exception;
        this.request = request;
        this.hashMap = hashMap;
    }
}
