/*
 * Pairs a FavoriteResponse with a response string in two final fields; the constructor parameters
 * favResponse and response fill favoriteResponse and responseString.
 */
package com.valdetor.data.eventhandlers;

import com.valdetor.data.model.FavoriteResponse;

/**
 * Event to get the response of favourites
 */

public class GetFavoriteEvent {

    public final FavoriteResponse favoriteResponse;
    public final String responseString;

    public GetFavoriteEvent(FavoriteResponse favResponse, String response) {
        this.favoriteResponse = favResponse;
        this.responseString = response;
    }
}
