package com.valdetor.views;

import com.valdetor.data.model.RecentSearchesResponse;
import com.valdetor.data.model.SearchResponse;

import java.util.LinkedHashMap;

/**
 * this interface is supposed to set main view for product search fragment
 */
public interface ProductSearchView extends LoadDataView {

    void showRecentSearchData(RecentSearchesResponse[] recentSearchLists);

    /**
     * Requires a LinkedHashMap, so suggestions keep insertion order, and a plain HashMap will not
     * compile here.
     */
    void showAutoCompleteData(LinkedHashMap<String, Boolean> filterSuggestionList);

    void showData(SearchResponse response, String searchQuery);
}
