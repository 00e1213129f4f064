/*
 * Holds a search result string, a success flag and a banner image URL.
 */
package com.valdetor.data.model;

import com.google.gson.annotations.SerializedName;

public class SearchResponse {

    /**
     * Gson binds the capitalized JSON key SearchResult to this field.
     */
    @SerializedName("SearchResult")
    private String searchResult;
    private boolean success;
    private String giftBannerImageURL;

    public String getSearchResult() {
        return searchResult;
    }

    public void setSearchResult(String searchResult) {
        this.searchResult = searchResult;
    }

    /**
     * Named getSuccess rather than isSuccess, so callers must use this name for the boolean.
     */
    public boolean getSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public String getGiftBannerImageURL() {
        return giftBannerImageURL;
    }

    public void setGiftBannerImageURL(String giftBannerImageURL) {
        this.giftBannerImageURL = giftBannerImageURL;
    }
}
