/*
 * Wraps one ReviewConfirmationResponse in a public, reassignable field; the constructor stores the
 * reference as given, null included.
 */
package com.valdetor.data.eventhandlers;

import com.valdetor.data.model.ReviewConfirmationResponse;

public class ReviewConfirmEvent {

    public ReviewConfirmationResponse reviewConfirmationResponse;

    public ReviewConfirmEvent(ReviewConfirmationResponse reviewConfirmationResponse) {
        this.reviewConfirmationResponse = reviewConfirmationResponse;
    }
}
