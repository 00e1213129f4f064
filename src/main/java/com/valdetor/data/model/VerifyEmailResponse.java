/*
 * The read-only answer to a code request for a new e-mail address: status code, a sent flag, a
 * message, the address and an error text.
 */
package com.valdetor.data.model;

/**
 * Answer to sending a verification code to a new e-mail address.
 */
public class VerifyEmailResponse {
    private String statusCode;
    /**
     * This is a primitive, so an absent flag reads false, as if no code had been sent.
     */
    private boolean verificationCodeSent;
    private String message;
    private String email;
    private String errorMsg;

    public String getStatusCode() {
        return statusCode;
    }

    public boolean isVerificationCodeSent() {
        return verificationCodeSent;
    }

    public String getMessage() {
        return message;
    }

    public String getEmail() {
        return email;
    }

    public String getErrorMsg() {
        return errorMsg;
    }
}
