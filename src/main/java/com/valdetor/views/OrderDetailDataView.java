/*
 * Callbacks for an order detail screen: payment redirects in a WebView, confirmation, the return
 * and exchange flow, invoice and order data, dialogs, and review and tracking navigation. It
 * repeats every FullOrderDetailsView signature except showCustomDialog, so one class implementing
 * both shares those methods.
 */
package com.valdetor.views;

import android.webkit.WebView;

import com.valdetor.data.eventhandlers.ReturnReasonsEvent;
import com.valdetor.data.model.FullOrderHistoryDetailsResponse;
import com.valdetor.data.model.GenericSuccessResponse;
import com.valdetor.data.model.ManageFavoriteResponse;
import com.valdetor.data.model.OrderDetails;
import com.valdetor.data.model.ProductDetails;
import com.valdetor.data.model.ReviewConfirmationResponse;
import com.valdetor.data.model.Size;
import com.valdetor.data.model.SizeDistributionResponse;

public interface OrderDetailDataView extends LoadDataView {
    void navigateConfirmationScreen(GenericSuccessResponse genericSuccessResponse);

    /**
     * Requires an android.webkit.WebView argument, so the caller must already hold a WebView
     * instance, along with the redirect URL, an apiCall String and a title.
     */
    void navigateToCitconPay(String redirectUrl, WebView webview, String apiCall, String title);

    void navigateToSignInScreen();

    void navigateToReturnFragment(ManageFavoriteResponse manageFavoriteResponse);

    void navigateToReturnExchangeFragment(OrderDetails orderDetailsData);

    void setSizesList(SizeDistributionResponse recommendationResponse);

    void setShippmentId(String shippmentIdData);

    void showReturnLabel(String labelUrlData);

    void setSelectedSize(Size sizeData);

    void showPostCancelDialog();

    void navigateToItemsAddedToBagFragment(ProductDetails productDetails);

    void setReason(String reason);

    void setReturnReasonsList(ReturnReasonsEvent returnReasonsEvent);

    void showInvoiceDetails(FullOrderHistoryDetailsResponse fullOrderHistoryDetailsResponse);

    void updateView();

    void setOrderData(OrderDetails orderDetails);

    void setOrderDetails(OrderDetails orderDetails);

    /**
     * The int orderId makes this an overload of FullOrderDetailsView's two-String showCustomDialog
     * rather than the same method.
     */
    void showCustomDialog(String header, String description, int orderId);

    void navigateToProductReviewScreen(String descriptionRateThisItem);

    void navigateToTrackOrderScreen(String trackRedirectUrl);

    void showBanner(ReviewConfirmationResponse bannerResponse);
}
