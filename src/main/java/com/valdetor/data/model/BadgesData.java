package com.valdetor.data.model;

/**
 * Product badge: its text and RGBA colour strings.
 */
public class BadgesData {
    private String text;
    private String textColor;
    private String backgroundColor;

    public String getText() {
        return text;
    }

    public String getTextColor() {
        return textColor;
    }

    public String getBackgroundColor() {
        return backgroundColor;
    }
}
