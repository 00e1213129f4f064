/*
 * Carries one ReviewScreenEnum value in a public field that the constructor sets and that remains
 * reassignable.
 */
package com.valdetor.data.eventhandlers;

import com.valdetor.domain.common.ReviewScreenEnum;

public class RefreshReviewScreenEvent {

    public ReviewScreenEnum reviewScreenEnum;

    public RefreshReviewScreenEvent(ReviewScreenEnum reviewScreenEnum) {
        this.reviewScreenEnum=reviewScreenEnum;
    }
}
