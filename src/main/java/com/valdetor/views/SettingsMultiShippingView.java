/*
 * Declares exactly the same seven methods as MultiShippingView, yet the two types are unrelated,
 * so neither can stand in for the other unless one class implements both.
 */
package com.valdetor.views;

import com.valdetor.data.eventhandlers.AllShippingAddressEvent;
import com.valdetor.data.model.ProductDetails;

import java.util.List;

public interface SettingsMultiShippingView extends LoadDataView {
    void navigateToShippingAddressForm(String shippingAddressJson, String action, int addressId, String message);

    void navigateToFragment();

    void showUnShippableScreen(List<ProductDetails> unShippableProducts, String hint);


    void showShippingAddress(AllShippingAddressEvent allShippingAddressEvent);

    void navigateToSignInScreen();
    void refreshScreenAfterSignInOnTokenExp();
    void refreshCheckoutScreen();

}
