/*
 * The result of cancelling a held item: a success flag, a message and a status code. Each is
 * read-only and defaults to false or null when its key is missing.
 */
package com.valdetor.data.model;

/**
 * Answer to cancelling a held item.
 */
public class CancelHoldItemResponse {
    private boolean success;
    private String msg;
    private String statusCode;

    public boolean isSuccess() {
        return success;
    }

    public String getMsg() {
        return msg;
    }

    public String getStatusCode() {
        return statusCode;
    }
}
