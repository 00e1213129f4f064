/*
 * Holds a header label, a view-all label and URL, and a list of video entries. The list starts
 * empty and the setter replaces it by reference.
 */
package com.valdetor.data.model;

import java.util.ArrayList;
import java.util.List;

public class BeautyVideoResponse {

    private String headerLabel;

    private String headerViewAllLabel;

    /**
     * Stored as a plain string with no format check.
     */
    private String headerViewAllURL;

    private List<BeautyVideoData> beautyVideos = new ArrayList<>();

    public String getHeaderViewAllLabel() {
        return headerViewAllLabel;
    }

    public void setHeaderViewAllLabel(String headerViewAllLabel) {
        this.headerViewAllLabel = headerViewAllLabel;
    }

    public String getHeaderViewAllURL() {
        return headerViewAllURL;
    }

    public void setHeaderViewAllURL(String headerViewAllURL) {
        this.headerViewAllURL = headerViewAllURL;
    }

    public String getHeaderLabel() {
        return headerLabel;
    }

    public void setHeaderLabel(String headerLabel) {
        this.headerLabel = headerLabel;
    }

    /**
     * Returns the live list; it can be null if null was set.
     */
    public List<BeautyVideoData> getBeautyVideos() {
        return beautyVideos;
    }

    public void setBeautyVideos(
            List<BeautyVideoData> beautyVideos) {
        this.beautyVideos = beautyVideos;
    }
}
