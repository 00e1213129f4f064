/*
 * Read-only warning texts: a bullet text and its underlined text, plus the title and message of
 * the alert it opens; each is null unless filled.
 */
package com.valdetor.data.model;

/**
 * A product warning: bullet texts and the alert it opens.
 */
public class WarningResponse {
    private String bulletpoint;
    private String bulletpointUnderline;
    private String alertTitle;
    private String alertMessage;

    public String getBulletpoint() {
        return bulletpoint;
    }

    public String getBulletpointUnderline() {
        return bulletpointUnderline;
    }

    public String getAlertTitle() {
        return alertTitle;
    }

    public String getAlertMessage() {
        return alertMessage;
    }
}
