/*
 * The read-only result of an address save: a success flag, a status code, three message strings
 * and a list of field errors.
 */
package com.valdetor.data.model;

import java.util.List;

/**
 * Answer to saving an address: msg1 holds the address id, fieldErrorMessages the rejected fields.
 */
public class SaveShippingAddressResponse {
    /**
     * This is a primitive, so an absent value reads false, the same as a failure.
     */
    private boolean success;
    private String statusCode;
    private String msg0;
    private String msg1;
    private String msg10;
    /**
     * Null unless filled, so null-check it before looking for rejected fields.
     */
    private List<FieldErrorMessageResponse> fieldErrorMessages;

    public boolean getSuccess() {
        return success;
    }

    public String getStatusCode() {
        return statusCode;
    }

    public String getMsg0() {
        return msg0;
    }

    public String getMsg1() {
        return msg1;
    }

    public String getMsg10() {
        return msg10;
    }

    public List<FieldErrorMessageResponse> getFieldErrorMessages() {
        return fieldErrorMessages;
    }
}
