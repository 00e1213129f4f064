/*
 * Holds a confirmation header and message as two strings with plain getters and setters, both null
 * until set, and no logic joins them.
 */
package com.valdetor.data.model;

public class StyleExpertMsgResponse {
    private String confirmationHeader;
    private String confirmationMessage;

    public String getConfirmationHeader() {
        return confirmationHeader;
    }

    public void setConfirmationHeader(String confirmationHeader) {
        this.confirmationHeader = confirmationHeader;
    }

    public String getConfirmationMessage() {
        return confirmationMessage;
    }

    public void setConfirmationMessage(String confirmationMessage) {
        this.confirmationMessage = confirmationMessage;
    }
}
