package com.valdetor.data.model;

/**
 * A department link shown with the favourite designers.
 */
public class FavDeptLinkResponse {
    private String text;
    private String href;

    public String getText() {
        return text;
    }

    public String getHref() {
        return href;
    }
}
