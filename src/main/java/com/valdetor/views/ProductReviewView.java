/*
 * Extends LoadDataView with one toast callback that takes a ReviewConfirmationResponse.
 */
package com.valdetor.views;

import com.valdetor.data.model.ReviewConfirmationResponse;

public interface ProductReviewView extends LoadDataView {
    void showToast(ReviewConfirmationResponse reviewConfirmationResponse);
}
