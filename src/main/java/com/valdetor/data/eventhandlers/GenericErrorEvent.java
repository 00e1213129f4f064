/*
 * Bundles a Throwable, a request string and a string map, the same three fields as
 * AddressFormErrorEvent, all of them public and reassignable.
 */
package com.valdetor.data.eventhandlers;

import java.util.Map;

public class GenericErrorEvent {

    public Throwable exception;
    public String request;
    public Map<String, String> hashMap;

    public GenericErrorEvent(Throwable exception, String request, Map<String, String> hashMap) {
        this.exception = exception;
        this.request = request;
        this.hashMap = hashMap;
    }

}
