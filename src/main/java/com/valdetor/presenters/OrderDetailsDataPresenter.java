/*
 * Drives the order detail screen by reusing FullOrderHistoryPresenter's order actions. It hands
 * that superclass a DetailsViewBridge wrapping the same OrderDetailDataView, so every callback the
 * superclass makes on its FullOrderDetailsView reaches the detail view. The requests added here
 * show loading first and then call ProductManager. Their results come back later as events, which
 * the onEvent methods receive: they hide loading where needed and pass the payload to the view.
 * The view is reached two ways: directly, for the calls only OrderDetailDataView has, and through
 * the bridge for the inherited flow.
 */
package com.valdetor.presenters;

import android.webkit.WebView;

import androidx.fragment.app.Fragment;

import com.valdetor.data.eventhandlers.FullOrderHistoryDetailsEvent;
import com.valdetor.data.eventhandlers.ReturnReasonsEvent;
import com.valdetor.data.eventhandlers.SettingsSuccessEvent;
import com.valdetor.data.model.ManageFavoriteResponse;
import com.valdetor.data.model.OrderDetails;
import com.valdetor.data.model.ProductDetails;
import com.valdetor.data.model.ReviewConfirmationResponse;
import com.valdetor.data.model.Size;
import com.valdetor.data.model.SizeDistributionResponse;
import com.valdetor.domain.datamanager.PreferencesManager;
import com.valdetor.domain.datamanager.ProductManager;
import com.valdetor.views.FullOrderDetailsView;
import com.valdetor.views.OrderDetailDataView;

/**
 * Presenter of the order detail screen (OrderHistoryDataFragment). The order actions (cancel,
 * return, exchange, buy again, review, return label) are those of FullOrderHistoryPresenter; this
 * class adds loading the invoice, the Alipay/WeChat payment page and the payment status check.
 */
public class OrderDetailsDataPresenter extends FullOrderHistoryPresenter {

    /**
     * Held directly because invoice display, the payment page and the row-aware dialog are not
     * part of FullOrderDetailsView, so the bridge cannot reach them.
     */
    private final OrderDetailDataView orderDetailDataView;
    /**
     * The same device ID given to the superclass, used by this class's own invoice request.
     */
    private final String deviceID;
    private final ProductManager productManager;

    public OrderDetailsDataPresenter(OrderDetailDataView orderDetailDataView, String deviceID, ProductManager productManager) {
        // Instance fields cannot be read before super() returns, so the bridge wraps the
        // constructor parameter itself. The superclass gets the Fragment's activity as its
        // context, or null when the view is not a Fragment; getActivity() also returns null for a
        // Fragment that is not yet attached.
        super(new DetailsViewBridge(orderDetailDataView), deviceID, productManager,
                orderDetailDataView instanceof Fragment ? ((Fragment) orderDetailDataView).getActivity() : null);
        this.orderDetailDataView = orderDetailDataView;
        this.deviceID = deviceID;
        this.productManager = productManager;
    }

    /**
     * Requests the full invoice; the result comes back as FullOrderHistoryDetailsEvent.
     */
    public void getFullOrderDetails(String invoiceNumber) {
        // Loading shown here is hidden by the FullOrderHistoryDetailsEvent handler below.
        orderDetailDataView.showLoading();
        // Guests send empty strings for user ID and token; only a logged-in user sends the stored
        // credentials.
        String userID = "";
        String token = "";
        if (PreferencesManager.getInstance().isUserLoggedIn()) {
            userID = PreferencesManager.getInstance().getUserID();
            token = PreferencesManager.getInstance().getToken();
        }
        // The currency setting from PreferencesManager goes with each invoice request, alongside
        // the invoice number as given.
        productManager.getFullOrderHistoryAsync(userID, deviceID, token, PreferencesManager.getInstance().getCurrencyValue(), invoiceNumber);
    }

    /**
     * Uses the deviceId argument, not the deviceID field, so the caller chooses which ID goes with
     * the status check.
     */
    public void getWechatPaymentStatus(String deviceId, String invoiceNum) {
        orderDetailDataView.showLoading();
        productManager.getWeChatData(deviceId, invoiceNum);
    }

    /**
     * A pure pass-through: the view opens paymentUrl in the WebView it supplied, with apiCall and
     * title passed unchanged.
     */
    public void openWebPage(String paymentUrl, WebView webView, String apiCall, String title) {
        orderDetailDataView.navigateToCitconPay(paymentUrl, webView, apiCall, title);
    }

    /**
     * Forwards the row position so the view can tie the dialog to one list entry; dialogs raised
     * through the bridge get -1 instead.
     */
    @Override
    public void showCustomAlertDialog(String title, String message, int adapterPosition) {
        orderDetailDataView.showCustomDialog(title, message, adapterPosition);
    }

    public void onEvent(FullOrderHistoryDetailsEvent event) {
        // Loading is hidden before the invoice is drawn, ending the spinner started in
        // getFullOrderDetails.
        orderDetailDataView.hideLoading();
        orderDetailDataView.showInvoiceDetails(event.fullOrderHistoryDetailsResponse);
    }

    public void onEvent(SettingsSuccessEvent settingsSuccessEvent) {
        // Passes the success response on without touching the loading state.
        orderDetailDataView.navigateConfirmationScreen(settingsSuccessEvent.genericSuccessResponse);
    }

    /**
     * Hands the calls FullOrderHistoryPresenter makes on its view to the order detail view.
     */
    private static class DetailsViewBridge implements FullOrderDetailsView {
        /**
         * The same OrderDetailDataView instance the outer presenter holds, so both paths act on
         * one screen.
         */
        private final OrderDetailDataView view;

        DetailsViewBridge(OrderDetailDataView view) {
            this.view = view;
        }

        public void showLoading() { view.showLoading(); }
        public void hideLoading() { view.hideLoading(); }
        public void showError(String heading, String description, String button) { view.showError(heading, description, button); }
        public void showFavoritesMessage(String heading, String description, String button, String source, boolean isFav, String imgId) { view.showFavoritesMessage(heading, description, button, source, isFav, imgId); }
        public void disableFavoritesMarked() { view.disableFavoritesMarked(); }
        public void clearFavList() { view.clearFavList(); }
        public void showBanner(ReviewConfirmationResponse response) { view.showBanner(response); }
        public void updateView() { view.updateView(); }
        public void setOrderData(OrderDetails orderDetails) { view.setOrderData(orderDetails); }
        /**
         * FullOrderDetailsView's dialog carries no row position, so the bridge fills it with -1
         * when calling the three-argument view method.
         */
        public void showCustomDialog(String title, String description) { view.showCustomDialog(title, description, -1); }
        public void setOrderDetails(OrderDetails orderDetails) { view.setOrderDetails(orderDetails); }
        public void navigateToTrackOrderScreen(String trackRedirectUrl) { view.navigateToTrackOrderScreen(trackRedirectUrl); }
        public void navigateToProductReviewScreen(String rateThisItem) { view.navigateToProductReviewScreen(rateThisItem); }
        public void navigateToReturnFragment(ManageFavoriteResponse response) { view.navigateToReturnFragment(response); }
        public void navigateToReturnExchangeFragment(OrderDetails orderDetails) { view.navigateToReturnExchangeFragment(orderDetails); }
        public void setSizesList(SizeDistributionResponse response) { view.setSizesList(response); }
        public void setShippmentId(String shipmentId) { view.setShippmentId(shipmentId); }
        public void showReturnLabel(String labelUrl) { view.showReturnLabel(labelUrl); }
        public void setSelectedSize(Size size) { view.setSelectedSize(size); }
        public void showPostCancelDialog() { view.showPostCancelDialog(); }
        public void navigateToItemsAddedToBagFragment(ProductDetails productDetails) { view.navigateToItemsAddedToBagFragment(productDetails); }
        public void setReason(String reason) { view.setReason(reason); }
        public void setReturnReasonsList(ReturnReasonsEvent event) { view.setReturnReasonsList(event); }
        public void navigateToSignInScreen() { view.navigateToSignInScreen(); }
    }
}
