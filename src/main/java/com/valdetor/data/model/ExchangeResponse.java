/*
 * The result of an exchange request: a success flag, a status code, a message and a return-label
 * string. All are read-only and default to false or null.
 */
package com.valdetor.data.model;

/**
 * Answer to an exchange request.
 */
public class ExchangeResponse {
    private boolean success;
    private String statusCode;
    private String statusMessage;
    private String returnlabel;

    public boolean isSuccess() {
        return success;
    }

    public String getStatusCode() {
        return statusCode;
    }

    public String getStatusMessage() {
        return statusMessage;
    }

    public String getReturnlabel() {
        return returnlabel;
    }
}
