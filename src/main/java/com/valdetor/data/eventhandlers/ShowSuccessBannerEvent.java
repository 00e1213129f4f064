/*
 * Wraps one ReviewConfirmationResponse, which the constructor assigns to a public field that is
 * not final.
 */
package com.valdetor.data.eventhandlers;

import com.valdetor.data.model.ReviewConfirmationResponse;

public class ShowSuccessBannerEvent {
    public ReviewConfirmationResponse reviewConfirmationResponse;

    public ShowSuccessBannerEvent(ReviewConfirmationResponse reviewConfirmationResultObj) {
        this.reviewConfirmationResponse = reviewConfirmationResultObj;
    }
}
