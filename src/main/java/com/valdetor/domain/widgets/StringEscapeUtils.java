package com.valdetor.domain.widgets;

/**
 * Helpers for text that comes from the server with HTML escapes.
 */
public class StringEscapeUtils {

    private StringEscapeUtils() {
    }

    /**
     * Turns HTML escapes such as "&amp;", "&hearts;" or "&#9829;" into the characters
     * they stand for, so the text can be shown as is. Null gives null.
     */
    public static String escapeSpecialChars(String text) {
        return org.apache.commons.text.StringEscapeUtils.unescapeHtml4(text);
    }
}
