/*
 * Loads and shows the user's store credit balance. getStoreBalance shows the loader and asks
 * ProductManager with the device ID, the currency and, for a logged-in user, their ID and token.
 * onEvent(StoreCreditBalanceEvent) hides the loader and shows the balance. Reload requests are
 * left to the view and errors that carry an exception are reported. An expired token logs the
 * forced sign-in before opening the sign-in screen.
 */
package com.valdetor.presenters;

import android.content.Context;

import com.valdetor.data.eventhandlers.GenericErrorEvent;
import com.valdetor.data.eventhandlers.ReloadScreenEvent;
import com.valdetor.data.eventhandlers.StoreCreditBalanceEvent;
import com.valdetor.data.eventhandlers.TokenExpiredEvent;
import com.valdetor.domain.common.RevolveLog;
import com.valdetor.domain.common.Utilities;
import com.valdetor.domain.datamanager.AccountManager;
import com.valdetor.domain.datamanager.PreferencesManager;
import com.valdetor.domain.datamanager.ProductManager;
import com.valdetor.views.StoreCreditBalanceView;

public class StoreCreditBalancePresenter extends Presenter {

    private StoreCreditBalanceView storeCreditBalanceView;
    private ProductManager productManager;
    private AccountManager accountManager;
    /**
     * Device ID sent with the balance request.
     */
    private String deviceID;
    /**
     * Used only to read the device ID for the token-expiry log event.
     */
    private Context context;

    public StoreCreditBalancePresenter(StoreCreditBalanceView storeCreditBalanceView, ProductManager productManager, AccountManager accountManager, String deviceID, Context context) {

        this.storeCreditBalanceView = storeCreditBalanceView;
        this.productManager = productManager;
        this.accountManager = accountManager;
        this.deviceID = deviceID;
        this.context = context;
    }

    public void getStoreBalance() {
        String userId = "", authToken = "";
        // Logged-out users keep the empty user ID and token.
        if (PreferencesManager.getInstance().isUserLoggedIn()) {
            userId = PreferencesManager.getInstance().getUserID();
            authToken = PreferencesManager.getInstance().getToken();
        }

        // The loader is shown after the login check and stays until a balance or error event hides
        // it.
        this.storeCreditBalanceView.showLoading();

        this.productManager.getStoreCreditBalance(deviceID, authToken, userId, PreferencesManager.getInstance().getCurrencyValue());
    }

    public void onEvent(StoreCreditBalanceEvent storeCreditBalanceEvent) {

        RevolveLog.d("EventBus","---> StoreCreditBalancePresenter -->  StoreCreditBalanceEvent");
        this.storeCreditBalanceView.hideLoading();
        // Only the balance response payload goes to the view.
        this.storeCreditBalanceView.showBalance(storeCreditBalanceEvent.storeCreditBalanceResponse);
    }

    /**
     * @param reloadScreenEvent screen reload request: refreshes the store credit view
     */
    public void onEvent(ReloadScreenEvent reloadScreenEvent) {
        // Refreshing is left to the view; nothing is requested here.
        this.storeCreditBalanceView.updateStoreCreditView();
    }
    /**
     * @param genericErrorEvent generic error data
     */

    public void onEvent(GenericErrorEvent genericErrorEvent) {

        RevolveLog.d("EventBus","---> StoreCreditBalancePresenter -->  GenericErrorEvent");
        this.storeCreditBalanceView.hideLoading();
        // Only errors that carry an exception go to the inherited setCrashlyticsEvent.
        if (genericErrorEvent != null && genericErrorEvent.exception != null) {

            setCrashlyticsEvent(genericErrorEvent.exception, genericErrorEvent.request, genericErrorEvent.hashMap, null, this.storeCreditBalanceView);
        }
    }

    // Token expire event subscriber
    public void onEvent(TokenExpiredEvent tokenExpiredEvent) {

        RevolveLog.d("EventBus","---> StoreCreditBalancePresenter -->  Token Expire Event");
        this.storeCreditBalanceView.hideLoading();

        // log event
        this.productManager.logEventAsync(Utilities.getDeviceId(this.context), null, "Store Credit Balance", "sign in for non-checkout", "bypassLogin", "signed in from a previous session", "login required");

        // The logged device ID comes from the context, not the deviceID field; navigation follows
        // the log call.
        this.storeCreditBalanceView.navigateToSignInScreen();
    }
}
