/*
 * Holds one FavOnBoardingResponse in a final field; the constructor parameter is named
 * favoriteResponse but fills favoriteOnBoardingResponse.
 */
package com.valdetor.data.eventhandlers;

import com.valdetor.data.model.FavOnBoardingResponse;

/**
 * Event carrying the onboarding favorite list
 */
public class GetFavoriteOnBoardingEvent {

    public final FavOnBoardingResponse favoriteOnBoardingResponse;


    public GetFavoriteOnBoardingEvent(FavOnBoardingResponse favoriteResponse) {
        this.favoriteOnBoardingResponse = favoriteResponse;

    }
}
