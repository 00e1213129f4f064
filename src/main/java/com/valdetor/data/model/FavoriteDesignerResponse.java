/*
 * The user's favourite designers, with a flag for showing the list and the department links shown
 * beside it. All values are read-only.
 */
package com.valdetor.data.model;

import java.util.List;

/**
 * The user's favourite designers; statusCode 0 means the list can be shown.
 */
public class FavoriteDesignerResponse {
    /**
     * statusCode is an int, so a missing key reads as 0. Under the rule stated above, that looks
     * the same as a showable result.
     */
    private int statusCode;
    private boolean showDesignersList;
    private List<String> designersList;
    private List<FavDeptLinkResponse> deptLinks;

    public int getStatusCode() {
        return statusCode;
    }

    public boolean getShowDesignersList() {
        return showDesignersList;
    }

    public List<String> getDesignersList() {
        return designersList;
    }

    public List<FavDeptLinkResponse> getDeptLinks() {
        return deptLinks;
    }
}
