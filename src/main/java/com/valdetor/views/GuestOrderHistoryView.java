/*
 * Callbacks for a guest's order history: invoice details, order data, tracking, review, and
 * sign-in or account-creation navigation, plus the return and exchange flow. Every signature from
 * navigateToReturnFragment through setReturnReasonsList matches one in FullOrderDetailsView, so
 * one implementing class serves both with one method each.
 */
package com.valdetor.views;

import com.valdetor.data.eventhandlers.ReturnReasonsEvent;
import com.valdetor.data.model.FullOrderHistoryDetailsResponse;
import com.valdetor.data.model.ManageFavoriteResponse;
import com.valdetor.data.model.OrderDetails;
import com.valdetor.data.model.ProductDetails;
import com.valdetor.data.model.Size;
import com.valdetor.data.model.SizeDistributionResponse;

/**
 * this interface is supposed to set the main view for the guest order history page
 */
public interface GuestOrderHistoryView extends LoadDataView {

    /**
     * Both arguments are Strings, so swapping the description and the invoice number still
     * compiles.
     */
    void showCustomDialog(String descInvoiceNumber, String invoiceNumberGuest);

    void navigateToCreateAccountScreen();

    void navigateToTrackOrderScreen(String trackRedirectUrl);

    /**
     * Takes the full history details response, where the detail setters below take a single
     * OrderDetails.
     */
    void showInvoiceDetails(FullOrderHistoryDetailsResponse fullOrderHistoryDetailsResponse);

    void updateView();

    void setOrderData(OrderDetails orderDetails);

    void setOrderDetails(OrderDetails orderDetails);

    void navigateToSignInScreen();

    void navigateToProductReviewScreen(String rateThisItem);


    void navigateToReturnFragment(ManageFavoriteResponse manageFavoriteResponse);
    void navigateToReturnExchangeFragment(OrderDetails orderDetailsData);
    void setSizesList(SizeDistributionResponse sizeDistributionResponse);
    void setShippmentId(String shippmentIdData);
    void showReturnLabel(String labelUrlData);
    void setSelectedSize(Size sizeData);
    void showPostCancelDialog();
    void navigateToItemsAddedToBagFragment(ProductDetails productDetails);
    void setReason(String reason);

    void setReturnReasonsList(ReturnReasonsEvent returnReasonsEvent);

}
