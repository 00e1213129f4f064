package com.valdetor.views;

import com.valdetor.data.model.ProductResponse;

/**
 * this interface is using to set the view for the exchange search screen
 */

public interface SearchExchangeView extends LoadDataView{
    void showSearchError();

    /**
     * Same signature as ProductDetailView.manageProductDetailPage.
     */
    void manageProductDetailPage(ProductResponse productDetailsModel);
}
