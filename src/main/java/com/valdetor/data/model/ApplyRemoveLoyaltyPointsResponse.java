package com.valdetor.data.model;

/**
 * Answer to applying or removing a loyalty reward.
 */
public class ApplyRemoveLoyaltyPointsResponse {
    private boolean success;

    public boolean isSuccess() {
        return success;
    }
}
