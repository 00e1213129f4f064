/*
 * Carries a fingerprint string with success and required flags.
 */
package com.valdetor.data.model;

public class FingerPrintResponse {
    private String fingerprint;
    private boolean success;
    private boolean required;

    /**
     * The accessors are named result but read and write the fingerprint field.
     */
    public String getResult() {
        return fingerprint;
    }

    public void setResult(String fingerprint) {
        this.fingerprint = fingerprint;
    }

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public boolean isRequired() {
        return required;
    }

    public void setRequired(boolean required) {
        this.required = required;
    }
}
