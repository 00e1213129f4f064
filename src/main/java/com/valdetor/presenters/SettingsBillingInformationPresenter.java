/*
 * Loads and manages the saved billing addresses listed in settings. getBillingInfo and
 * deleteBillingInfo show loading and send requests through CheckoutManager, using the stored user
 * ID, token and currency, with empty strings for guests. The onEvent handlers update the view. A
 * successful SettingsSuccessEvent calls getBillingInfo again, so the list is refetched with the
 * loading indicator still showing. Editing does not call the server: it hands the entry as JSON to
 * the form screen.
 */
package com.valdetor.presenters;

import android.content.Context;

import com.google.gson.Gson;
import com.valdetor.data.eventhandlers.AllBillingAddressEvent;
import com.valdetor.data.eventhandlers.GenericErrorEvent;
import com.valdetor.data.eventhandlers.ReloadScreenEvent;
import com.valdetor.data.eventhandlers.SettingsSuccessEvent;
import com.valdetor.data.eventhandlers.TokenExpiredEvent;
import com.valdetor.data.model.BillingInfo;
import com.valdetor.domain.common.RevolveLog;
import com.valdetor.domain.common.Utilities;
import com.valdetor.domain.datamanager.CheckoutManager;
import com.valdetor.domain.datamanager.PreferencesManager;
import com.valdetor.views.SettingsBillingInformationView;

public class SettingsBillingInformationPresenter extends Presenter {
    private SettingsBillingInformationView billingInformationView;
    private CheckoutManager checkoutManager;
    private String deviceID;
    private Context context;

    public SettingsBillingInformationPresenter(SettingsBillingInformationView billingInformationView, CheckoutManager checkoutManager, String
            deviceID, Context context) {
        this.billingInformationView = billingInformationView;
        this.checkoutManager = checkoutManager;
        this.deviceID = deviceID;
        this.context = context;
    }

    public void getBillingInfo() {
        billingInformationView.showLoading();
        String userID = "", accessToken = "";
        if (PreferencesManager.getInstance().isUserLoggedIn()) {
            userID = PreferencesManager.getInstance().getUserID();
            accessToken = PreferencesManager.getInstance().getToken();
        }
        checkoutManager.getAllBillingAddressAsync(deviceID, accessToken,
                userID, PreferencesManager.getInstance().getCurrencyValue(), false);
    }

    /**
     * Serialises the entry with Gson so the form screen receives it as a string together with the
     * action and id.
     */
    public void editBillingInfo(BillingInfo billingInfo, String action, int id) {
        billingInformationView.navigateToBillingInfoForm(new Gson().toJson(billingInfo), action, id);
    }

    public void deleteBillingInfo(String action, String id, String bil, String ship) {
        billingInformationView.showLoading();

        String userID = "", accessToken = "";
        if (PreferencesManager.getInstance().isUserLoggedIn()) {
            userID = PreferencesManager.getInstance().getUserID();
            accessToken = PreferencesManager.getInstance().getToken();
        }
        // Result arrives as a SettingsSuccessEvent, which reloads the list on success.
        checkoutManager.deleteBillingAddress(deviceID, accessToken, userID, id, action, bil, ship, PreferencesManager.getInstance().getCurrencyValue());
    }

    public void onEvent(ReloadScreenEvent reLoadScreen) {
        billingInformationView.logoutBillingView();
    }

    /**
     * Loading is hidden in every case, but the list is shown only when the event, the response and
     * billingItems are all non-null; otherwise the view keeps its previous content.
     */
    public void onEvent(AllBillingAddressEvent allBillingAddressEvent) {
        billingInformationView.hideLoading();
        if (allBillingAddressEvent != null && allBillingAddressEvent.allBillingInfoResponse != null && allBillingAddressEvent.allBillingInfoResponse.billingItems != null)
            billingInformationView.showBillingInformations(allBillingAddressEvent.allBillingInfoResponse.billingItems);
    }

    /**
     * On success loading stays visible, because getBillingInfo shows it again and starts a new
     * fetch; on failure the error message is shown with the response as JSON.
     */
    public void onEvent(SettingsSuccessEvent settingsSuccessEvent) {

        if (settingsSuccessEvent.genericSuccessResponse.isSuccess()) {
            getBillingInfo();
        } else {
            billingInformationView.hideLoading();
            billingInformationView.showError(settingsSuccessEvent.genericSuccessResponse.getErrorMsg(), "SettingBillingInfo",
                    new Gson().toJson(settingsSuccessEvent.genericSuccessResponse));
        }
    }

    public void onEvent(GenericErrorEvent genericErrorEvent) {
        billingInformationView.hideLoading();
        // An error without an exception only hides loading.
        if (genericErrorEvent != null && genericErrorEvent.exception != null) {
            setCrashlyticsEvent(genericErrorEvent.exception, genericErrorEvent.request, genericErrorEvent.hashMap, null, billingInformationView);
        }
    }

    public void onEvent(TokenExpiredEvent tokenExpiredEvent) {
        RevolveLog.d("EventBus", "---> SettingsBillingInfoFormPresenter -->  Token Expire Event");
        billingInformationView.hideLoading();
        // Same login-required log as the form presenter, but under the "Setting Billing List"
        // screen name.
        checkoutManager.logEventAsync(Utilities.getDeviceId(context), null, "Setting Billing List",
                "sign in for non-checkout", "bypassLogin",
                "signed in from a previous session", "login required");
        billingInformationView.navigateToSignInScreen();
    }
}
