package com.valdetor.data.model;

import java.util.List;

/**
 * Answer to applying store credit, a gift certificate or a payment option; statusCode "20" means the session expired.
 */
public class ApplyCodeResponse {
    private boolean success;
    private String statusCode;
    private String msg0;
    private String msg3;
    private List<FieldErrorMessageResponse> fieldErrorMessages;

    public boolean isSuccess() {
        return success;
    }

    public String getStatusCode() {
        return statusCode;
    }

    public String getMsg0() {
        return msg0;
    }

    public String getMsg3() {
        return msg3;
    }

    public List<FieldErrorMessageResponse> getFieldErrorMessages() {
        return fieldErrorMessages;
    }
}
