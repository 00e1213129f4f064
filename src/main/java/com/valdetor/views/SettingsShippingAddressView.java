/*
 * Callbacks for saved shipping addresses. Its address form navigation takes three arguments,
 * without the message String in MultiShippingView's form.
 */
package com.valdetor.views;

import com.valdetor.data.eventhandlers.AllShippingAddressEvent;

public interface SettingsShippingAddressView extends LoadDataView {
    void showShippingAddress(AllShippingAddressEvent allShippingAddressEvents);

    void navigateToShippingAddressForm(String shippingAddressJson, String userAction, int addressId);

    void logoutShippingView();

    void navigateToSignInScreen();
}
