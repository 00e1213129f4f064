/*
 * Read-only answer shared by several request kinds, holding status fields, dialog texts (title,
 * body, two buttons) and a return label, all as strings.
 */
package com.valdetor.data.model;

/**
 * Answer to a favourites, bag or return request; success is the text "true" or "false".
 */
public class ManageFavoriteResponse {
    /**
     * This is a String, not a boolean: "true".equals(getSuccess()) tests it and also gives false
     * when the field is null.
     */
    private String success;
    private String statusCode;
    private String statusMessage;
    /**
     * This is a separate field from statusMessage, and each getter returns only its own field, so
     * a caller must check whichever one the answer fills.
     */
    private String statusMsg;
    private String title;
    private String body;
    private String button1;
    private String button2;
    private String returnlabel;

    public String getSuccess() {
        return success;
    }

    public String getStatusCode() {
        return statusCode;
    }

    public String getStatusMessage() {
        return statusMessage;
    }

    public String getStatusMsg() {
        return statusMsg;
    }

    public String getTitle() {
        return title;
    }

    public String getBody() {
        return body;
    }

    public String getButton1() {
        return button1;
    }

    public String getButton2() {
        return button2;
    }

    public String getReturnlabel() {
        return returnlabel;
    }
}
