/*
 * Holds one ApplyRemoveLoyaltyPointsResponse in a public, non-final field; the constructor stores
 * the reference as given, null included, without validation.
 */
package com.valdetor.data.eventhandlers;

import com.valdetor.data.model.ApplyRemoveLoyaltyPointsResponse;

public class ApplyRemoveLoyaltyPointsEvent {

    public ApplyRemoveLoyaltyPointsResponse applyRemoveLoyaltyPointsResponse;

    public ApplyRemoveLoyaltyPointsEvent(ApplyRemoveLoyaltyPointsResponse applyRemoveLoyaltyPointsResponse) {
        this.applyRemoveLoyaltyPointsResponse = applyRemoveLoyaltyPointsResponse;
    }
}
