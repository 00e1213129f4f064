/*
 * Checkout overview contract that shows the shipping address and billing info and handles sign-in
 * again after an expired token.
 */
package com.valdetor.views;

import com.valdetor.data.eventhandlers.ShippingAddressInfoEvent;
import com.valdetor.data.model.BillingInfoResponse;

public interface CheckoutView extends LoadDataView{
    void showShippingAddress(ShippingAddressInfoEvent shippingAddressInfoEvent);

    void showBillingInfo(BillingInfoResponse billingInfoResponse);
    void navigateToSigninScreen();
    void refreshScreenAfterSignInOnTokenExp();
}
