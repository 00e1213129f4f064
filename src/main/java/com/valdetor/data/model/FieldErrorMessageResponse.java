package com.valdetor.data.model;

/**
 * A form field name with its error message.
 */
public class FieldErrorMessageResponse {
    private String name;
    private String errorMessage;

    public String getName() {
        return name;
    }

    public String getErrorMessage() {
        return errorMessage;
    }
}
