/*
 * Callbacks that a screen showing one OrderDetails implements: banner, order data, the return and
 * exchange flow (reasons, sizes, shipment id, label), and tracking and review navigation. Many
 * signatures match GuestOrderHistoryView and OrderDetailDataView. None of these types extends
 * another, so a class implementing several satisfies each identical signature with one method.
 */
package com.valdetor.views;

import com.valdetor.data.eventhandlers.ReturnReasonsEvent;
import com.valdetor.data.model.ManageFavoriteResponse;
import com.valdetor.data.model.OrderDetails;
import com.valdetor.data.model.ProductDetails;
import com.valdetor.data.model.ReviewConfirmationResponse;
import com.valdetor.data.model.Size;
import com.valdetor.data.model.SizeDistributionResponse;

/**
 * this interface is supposed to set the main view for the full order details page
 */
public interface FullOrderDetailsView extends LoadDataView {

    void showBanner(ReviewConfirmationResponse response);
    void updateView();
    void setOrderData(OrderDetails orderDetails);
    /**
     * Two-String dialog. GuestOrderHistoryView and OrderDetailDataView declare other
     * showCustomDialog parameter lists, so a class implementing them overloads this method rather
     * than sharing it.
     */
    void showCustomDialog(String title, String description);
    void setOrderDetails(OrderDetails orderDetails);

    void navigateToTrackOrderScreen(String trackRedirectUrl);

    void navigateToProductReviewScreen(String rateThisItem);

    void navigateToReturnFragment(ManageFavoriteResponse manageFavoriteResponse);
    void navigateToReturnExchangeFragment(OrderDetails orderDetails);
    void setSizesList(SizeDistributionResponse recommendationResponse);
    void setShippmentId(String shippmentIdData);
    void showReturnLabel(String labelUrlData);
    void setSelectedSize(Size sizeData);
    void showPostCancelDialog();
    void navigateToItemsAddedToBagFragment(ProductDetails productDetails);

    void setReason(String reason);

    void setReturnReasonsList(ReturnReasonsEvent returnReasonsEvent);

    void navigateToSignInScreen();
}
