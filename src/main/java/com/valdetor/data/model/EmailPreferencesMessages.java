/*
 * Read-only set of text for an email preferences screen: headers, titles, a success message and
 * two unsubscribe body parts. Nothing in the class assigns the fields, so each getter returns null
 * unless the values are set from outside these methods.
 */
package com.valdetor.data.model;

public class EmailPreferencesMessages {

    private String subHeader;
    private String menTitle;
    private String unsubscribeReasonsHeader;
    private String successMessage;
    private String unsubscribeBody1;
    private String unsubscribeBody2;
    private String womenTitle;



    public String getSubHeader() {
        return subHeader;
    }

    public String getMenTitle() {
        return menTitle;
    }

    public String getUnsubscribeReasonsHeader() {
        return unsubscribeReasonsHeader;
    }

    public String getSuccessMessage() {
        return successMessage;
    }

    public String getUnsubscribeBody1() {
        return unsubscribeBody1;
    }

    public String getUnsubscribeBody2() {
        return unsubscribeBody2;
    }

    public String getWomenTitle() {
        return womenTitle;
    }
}
