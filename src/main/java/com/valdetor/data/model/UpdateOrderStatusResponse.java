package com.valdetor.data.model;

/**
 * Answer to removing or cancelling a special order.
 */
public class UpdateOrderStatusResponse {
    private boolean success;
    private String reason;
    private String statusCode;

    public boolean isSuccess() {
        return success;
    }

    public String getReason() {
        return reason;
    }

    public String getStatusCode() {
        return statusCode;
    }
}
