/*
 * Holds the given RecentSearchesResponse array reference in a public field; the array is not
 * copied.
 */
package com.valdetor.data.eventhandlers;

import com.valdetor.data.model.RecentSearchesResponse;

public class RecentSearchEvent {

    public RecentSearchesResponse[] recentSearchesResponse;

    public RecentSearchEvent(RecentSearchesResponse[] responses) {
        this.recentSearchesResponse = responses;
    }
}
