/*
 * Wraps a list of autocomplete strings; despite their names, getProductDetails and
 * setProductDetails read and replace that list.
 */
package com.valdetor.data.model;

import java.util.ArrayList;

public class SearchAutoCompleteResponse {

    private ArrayList<String> searchAutoCompleteData;

    /**
     * Starts empty so the getter never returns null before a setter runs.
     */
    public SearchAutoCompleteResponse() {
        searchAutoCompleteData = new ArrayList<>();
    }

    public ArrayList<String> getProductDetails() {
        return searchAutoCompleteData;
    }

    public void setProductDetails(ArrayList<String> searchAutoCompleteData) {
        this.searchAutoCompleteData = searchAutoCompleteData;
    }
}
