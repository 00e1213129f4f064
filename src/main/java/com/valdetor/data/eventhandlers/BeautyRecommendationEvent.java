/*
 * Wraps one BeautyRecommendationResponse in a public, non-final field that the constructor sets.
 */
package com.valdetor.data.eventhandlers;

import com.valdetor.data.model.BeautyRecommendationResponse;

public class BeautyRecommendationEvent {

    public BeautyRecommendationResponse response;

    public BeautyRecommendationEvent(BeautyRecommendationResponse response) {

        this.response = response;
    }
}
