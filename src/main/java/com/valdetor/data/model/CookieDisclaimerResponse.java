/*
 * Holds the content of a cookie notice: the message, a read-more label and its href, an
 * accept/close label, a cookie name and a boolean value tied to that cookie. Each field has a
 * plain getter and setter and no logic, so the strings stay null and the flag stays false until
 * they are set.
 */
package com.valdetor.data.model;

public class CookieDisclaimerResponse {

    private String msg;
    private String readMoreHref;
    private String readMore;
    private String acceptClose;
    private String cookieName;
    /**
     * False until setCookieTrueValue is called.
     */
    private boolean cookieTrueValue;

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public String getReadMoreHref() {
        return readMoreHref;
    }

    public void setReadMoreHref(String readMoreHref) {
        this.readMoreHref = readMoreHref;
    }

    public String getAcceptClose() {
        return acceptClose;
    }

    public void setAcceptClose(String acceptClose) {
        this.acceptClose = acceptClose;
    }

    public String getReadMore() {
        return readMore;
    }

    public void setReadMore(String readMore) {
        this.readMore = readMore;
    }

    public String getCookieName() {
        return cookieName;
    }

    public void setCookieName(String cookieName) {
        this.cookieName = cookieName;
    }

    public boolean isCookieTrueValue() {
        return cookieTrueValue;
    }

    public void setCookieTrueValue(boolean cookieTrueValue) {
        this.cookieTrueValue = cookieTrueValue;
    }
}
