/*
 * Lists BillingInfo entries. Its form navigation takes type before addressID, the reverse of
 * MultiBillingView.
 */
package com.valdetor.views;

import com.valdetor.data.model.BillingInfo;

public interface SettingsBillingInformationView extends LoadDataView {
    void showBillingInformations(BillingInfo[] allBillingInfo);

    void navigateToBillingInfoForm(String type, String addressID, int position);

    void logoutBillingView();

    void navigateToSignInScreen();
}
