/*
 * Callbacks for choosing a shipping address, listing unshippable products with a hint, and
 * refreshing after sign-in on token expiry. SettingsMultiShippingView declares exactly the same
 * methods, but neither type extends the other.
 */
package com.valdetor.views;

import com.valdetor.data.eventhandlers.AllShippingAddressEvent;
import com.valdetor.data.model.ProductDetails;

import java.util.List;

public interface MultiShippingView extends LoadDataView {
    void navigateToShippingAddressForm(String shippingAddressJson, String action, int addressId, String message);

    void navigateToFragment();

    void showUnShippableScreen(List<ProductDetails> unShippableProducts, String hint);


    void showShippingAddress(AllShippingAddressEvent allShippingAddressEvent);

    void navigateToSignInScreen();
    void refreshScreenAfterSignInOnTokenExp();
    void refreshCheckoutScreen();
}
