/*
 * Callbacks for choosing among an array of BillingInfo entries, with checkout navigation and
 * sign-in recovery.
 */
package com.valdetor.views;

import com.valdetor.data.model.BillingInfo;

public interface MultiBillingView extends LoadDataView {
    void showBillingInformations(BillingInfo[] billingInfo);

    /**
     * Here id precedes type, while SettingsBillingInformationView puts type first.
     */
    void navigateToBillingInfoForm(String id, String type, int position, boolean isMultiRes);

    void navigateToCheckoutFragment();

    void refreshCheckoutScreen();

    void navigateToSignInScreen();

    void refreshScreenAfterSignInOnTokenExp();

}
