package com.valdetor.data.eventhandlers;

import com.valdetor.data.model.SearchResponse;

/**
 * Event to get searchResponse after calling search API
 */
public class GetSearchEvent {

    public final SearchResponse searchResponse;                    // response object pertaining to search API
    public final String searchSuggestion;                          // response suggestion pertaining to search API

    /**
     * Both references are final once set; either may be null, since the constructor does no
     * checks.
     */
    public GetSearchEvent(SearchResponse searchResponse, String searchSuggestion) {
        this.searchResponse = searchResponse;
        this.searchSuggestion = searchSuggestion;
    }
}
