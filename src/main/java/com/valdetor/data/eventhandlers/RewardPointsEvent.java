/*
 * Wraps one RewardPointsResponse in a public field that the constructor sets and that any holder
 * can reassign.
 */
package com.valdetor.data.eventhandlers;

import com.valdetor.data.model.RewardPointsResponse;

public class RewardPointsEvent {

    public RewardPointsResponse rewardPointsResponse;

    public RewardPointsEvent(RewardPointsResponse rewardPointsResponse) {
        this.rewardPointsResponse = rewardPointsResponse;
    }
}
