package com.valdetor.data.model;

/**
 * Answer to a back-in-stock or special-order request.
 */
public class CanNotFindSizeResponse {
    private boolean success;
    private String errorMsg;

    public boolean isSuccess() {
        return success;
    }

    public String getErrorMsg() {
        return errorMsg;
    }
}
