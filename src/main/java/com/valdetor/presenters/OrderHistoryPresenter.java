/*
 * Backs the order history list. getOrderHistory and getWechatPaymentStatus send requests through
 * ProductManager, and their results arrive as events in the onEvent methods. The navigation and
 * dialog methods pass straight through to OrderHistoryView. An expired token hides loading, logs
 * an analytics event and sends the user to sign in. A GenericErrorEvent hides loading and, when it
 * carries an exception, reports it and shows the error.
 */
package com.valdetor.presenters;

import android.content.Context;

import com.valdetor.data.eventhandlers.GenericErrorEvent;
import com.valdetor.data.eventhandlers.OrderHistoryEvent;
import com.valdetor.data.eventhandlers.SettingsSuccessEvent;
import com.valdetor.data.eventhandlers.TokenExpiredEvent;
import com.valdetor.data.model.OrderDetails;
import com.valdetor.domain.common.RevolveLog;
import com.valdetor.domain.datamanager.PreferencesManager;
import com.valdetor.domain.datamanager.ProductManager;
import com.valdetor.views.OrderHistoryView;

/**
 * Presenter of the order history list: loads a page of orders, checks the payment status of a
 * pending Alipay/WeChat order and routes the row actions to the view.
 */
public class OrderHistoryPresenter extends Presenter {

    private final OrderHistoryView orderHistoryView;
    private final ProductManager productManager;
    private final String deviceID;
    private final Context context;

    public OrderHistoryPresenter(OrderHistoryView orderHistoryView, ProductManager productManager, String deviceID, Context context) {
        this.orderHistoryView = orderHistoryView;
        this.productManager = productManager;
        this.deviceID = deviceID;
        this.context = context;
    }

    /**
     * Requests one page of orders for the date range; the result comes back as OrderHistoryEvent.
     */
    public void getOrderHistory(int pageNum, String site, String dateRange, boolean showLoading) {
        // Callers may skip the spinner, but the OrderHistoryEvent handler hides loading either
        // way.
        if (showLoading) {
            orderHistoryView.showLoading();
        }
        // Guests send empty user ID and token; a logged-in user sends the stored ones.
        String userID = "";
        String token = "";
        if (PreferencesManager.getInstance().isUserLoggedIn()) {
            userID = PreferencesManager.getInstance().getUserID();
            token = PreferencesManager.getInstance().getToken();
        }
        // pageNum, site and dateRange are passed through unchanged, so paging and filtering are
        // decided by the caller.
        productManager.getOrderHistoryAsync(userID, deviceID, token, pageNum, site, PreferencesManager.getInstance().getCurrencyValue(), dateRange);
    }

    public void getWechatPaymentStatus(String deviceId, String invoiceNum) {
        // Uses the caller's deviceId rather than the stored deviceID.
        orderHistoryView.showLoading();
        productManager.getWeChatData(deviceId, invoiceNum);
    }

    public void navigateToOrderDetailFragment(String orderInvoice) {
        orderHistoryView.navigateToOrderDetailFragment(orderInvoice);
    }

    public void navigateToAlipayWebPage(OrderDetails orderDetails, String paymentUrl) {
        orderHistoryView.navigateToAliPayWebPage(orderDetails, paymentUrl);
    }

    public void navigateToWechatPayWebPage(OrderDetails orderDetails, String paymentUrl) {
        orderHistoryView.navigateToWechatPayWebPage(orderDetails, paymentUrl);
    }

    public void showDialog() {
        orderHistoryView.showDialog();
    }

    public void onEvent(OrderHistoryEvent orderHistoryEvent) {
        RevolveLog.d("EventBus", "---> OrderHistoryPresenter -->  OrderHistoryEvent");
        // The whole response is handed to the view, which decides how to place the page.
        orderHistoryView.hideLoading();
        orderHistoryView.manageOrderHistoryPage(orderHistoryEvent.response);
    }

    public void onEvent(SettingsSuccessEvent settingsSuccessEvent) {
        orderHistoryView.navigateConfirmationScreen(settingsSuccessEvent.genericSuccessResponse);
    }

    public void onEvent(TokenExpiredEvent tokenExpiredEvent) {
        orderHistoryView.hideLoading();
        // The analytics event is logged before navigating, with fixed labels and no user ID.
        productManager.logEventAsync(deviceID, null, "Order History", "sign in for non-checkout", "bypassLogin",
                "signed in from a previous session", "login required");
        orderHistoryView.navigateToSignInScreen();
    }

    public void onEvent(GenericErrorEvent genericErrorEvent) {
        orderHistoryView.hideLoading();
        // Only an event carrying an exception is reported; a bare error event just stops the
        // loading state.
        if (genericErrorEvent != null && genericErrorEvent.exception != null) {
            setCrashlyticsEvent(genericErrorEvent.exception, genericErrorEvent.request, genericErrorEvent.hashMap, null, orderHistoryView);
        }
    }
}
