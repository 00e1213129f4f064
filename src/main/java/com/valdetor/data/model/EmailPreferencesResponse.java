/*
 * The newsletter subscription state, the screen's texts in markUpContent, and the list of
 * unsubscribe reasons. All are read-only. An absent key leaves its field null, including the
 * reasons array.
 */
package com.valdetor.data.model;

/**
 * Newsletter subscription state, the screen's texts and the unsubscribe reasons.
 */
public class EmailPreferencesResponse {
    private String statusCode;
    private EmailPreferences emailPreferences;
    private EmailPreferencesMessages markUpContent;
    private String[] unsubscribeReasons;

    public String getStatusCode() {
        return statusCode;
    }

    public EmailPreferences getEmailPreferences() {
        return emailPreferences;
    }

    public EmailPreferencesMessages getMarkUpContent() {
        return markUpContent;
    }

    public String[] getUnsubscribeReasons() {
        return unsubscribeReasons;
    }
}
