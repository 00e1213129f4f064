package com.valdetor.data.model;

/**
 * One recent search of the device or user.
 */
public class RecentSearchesResponse {
    private String searchText;

    public String getSearchText() {
        return searchText;
    }
}
