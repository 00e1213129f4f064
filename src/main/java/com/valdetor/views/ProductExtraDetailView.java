package com.valdetor.views;

import com.valdetor.data.model.ReviewConfirmationResponse;

/**
 * this interface is used to get some common view states from all the Extra Details screens of Product detail page
 */

public interface ProductExtraDetailView extends LoadDataView {
    void showProductExtraDetails(String displayId, int itemType, String title);

    void showBanner(ReviewConfirmationResponse bannerResponse);

    void navigateToRateThisItem();
    /**
     * Takes an itemType int, as showProductExtraDetails does.
     */
    void filterReview(String reviewFilterType, int itemType);
}
