/*
 * Callbacks for a screen that shows special-order history. It renders the history response, reacts
 * to order-status updates such as cancel or remove, refreshes the bag count, and navigates to
 * order-shipped or sign-in screens.
 */
package com.valdetor.views;

import com.valdetor.data.model.SpecialOrderHistoryResponse;
import com.valdetor.data.model.UpdateOrderStatusResponse;

public interface SpecialOrderHistoryView  extends LoadDataView{

    void manageSpecialOrderHistoryView(SpecialOrderHistoryResponse specialOrderHistoryResponse);
    void updateSpecialOrderHistory();

    void showButton(String header, String buttonName, String imageUrl, String status, String orderID );

    void cancelRemoveSpecialOrder(UpdateOrderStatusResponse updateOrderStatusResponse);

    void updateBagCount();

    void navigateToOrderShipped(String orderId);

    void navigateToSignInScreen();

}
