/*
 * Callbacks for an order history list: the OrderHistoryResponse, a refresh, confirmation, a
 * dialog, sign-in, and navigation to one order's details or to a payment web page.
 */
package com.valdetor.views;

import com.valdetor.data.model.GenericSuccessResponse;
import com.valdetor.data.model.OrderDetails;
import com.valdetor.data.model.OrderHistoryResponse;

/**
 * this interface is supposed to manage the order_history screen view states
 */

public interface OrderHistoryView extends LoadDataView {
    void manageOrderHistoryPage(OrderHistoryResponse orderHistoryResponse);

    void updateOrderHistory();

    void navigateConfirmationScreen(GenericSuccessResponse genericSuccessResponse);

    void showDialog();

    /**
     * The order id is a String here, while OrderDetailDataView.showCustomDialog takes it as an
     * int.
     */
    void navigateToOrderDetailFragment(String orderId);

    void navigateToWechatPayWebPage(OrderDetails orderDetails, String redirectUrl);

    void navigateToAliPayWebPage(OrderDetails orderDetails, String redirectUrl);

    void navigateToSignInScreen();
}
