/*
 * Drives the settings screen that lists, deletes and edits the user's shipping addresses. Each
 * request method shows the view's loader, then calls CheckoutManager with the device ID, the
 * currency and, when a user is logged in, their ID and token. Replies come back to the onEvent
 * handlers, which hide the loader and update the view. A successful delete triggers a fresh list
 * request, so the loader stays up until AllShippingAddressEvent arrives. A TokenExpiredEvent logs
 * the forced sign-in and sends the user to the sign-in screen.
 */
package com.valdetor.presenters;

import android.content.Context;

import com.google.gson.Gson;
import com.newrelic.agent.android.instrumentation.GsonInstrumentation;
import com.valdetor.data.eventhandlers.AllShippingAddressEvent;
import com.valdetor.data.eventhandlers.GenericErrorEvent;
import com.valdetor.data.eventhandlers.ReloadScreenEvent;
import com.valdetor.data.eventhandlers.SettingsSuccessEvent;
import com.valdetor.data.eventhandlers.TokenExpiredEvent;
import com.valdetor.data.model.ShippingAndBillingAddress;
import com.valdetor.domain.common.RevolveLog;
import com.valdetor.domain.common.Utilities;
import com.valdetor.domain.datamanager.CheckoutManager;
import com.valdetor.domain.datamanager.PreferencesManager;
import com.valdetor.views.SettingsShippingAddressView;

public class SettingsShippingAddressPresenter extends Presenter {

    /**
     * View that receives every loader, list, error and navigation call; it is set once in the
     * constructor.
     */
    private SettingsShippingAddressView settingsShippingAddressView;
    private CheckoutManager checkoutManager;
    /**
     * Device ID passed on every CheckoutManager request made here.
     */
    private String deviceID;
    /**
     * Used only to read the device ID for the token-expiry log event.
     */
    private Context context;



    public SettingsShippingAddressPresenter(SettingsShippingAddressView settingsShippingAddressView, CheckoutManager checkoutManager, String deviceID, Context context) {
        this.settingsShippingAddressView = settingsShippingAddressView;
        this.checkoutManager = checkoutManager;
        this.deviceID = deviceID;
        this.context = context;
    }

    /**
     * Requests all shipping addresses; the result arrives through EventBus
     */
    public void getCheckoutShippingAddress(){

        this.settingsShippingAddressView.showLoading();

        String userId = "";
        String authToken = "";

        // When nobody is logged in, the empty user ID and token set above are sent as they are.
        if (PreferencesManager.getInstance().isUserLoggedIn()) {

            userId = PreferencesManager.getInstance().getUserID();
            authToken = PreferencesManager.getInstance().getToken();
        }
        // The final false is passed unchanged to CheckoutManager; the reply reaches
        // onEvent(AllShippingAddressEvent).
        this.checkoutManager.getAllShippingAddressAsync(this.deviceID, authToken, userId, PreferencesManager.getInstance().getCurrencyValue(), false);
    }

    /**
     * @param action    action sent with the delete request
     * @param addressID shipping address Id
     */
    public void removeShippingAddress(String action, String addressID){

        this.settingsShippingAddressView.showLoading();

        String userId = "";
        String authToken = "";

        if (PreferencesManager.getInstance().isUserLoggedIn()) {

            userId = PreferencesManager.getInstance().getUserID();
            authToken = PreferencesManager.getInstance().getToken();
        }
        // The outcome reaches onEvent(SettingsSuccessEvent), which either reloads the list or
        // shows the error.
        this.checkoutManager.deleteShippingAddress(this.deviceID, authToken, userId, addressID, action, PreferencesManager.getInstance().getCurrencyValue());
    }

    // Screen reload request: resets the shipping view to its logged-out state
    public void onEvent(ReloadScreenEvent reloadScreenEvent) {
        this.settingsShippingAddressView.logoutShippingView();
    }

    // Generic error event subscriber
    public void onEvent(GenericErrorEvent genericErrorEvent) {
        RevolveLog.d("EventBus","---> SettingsShippingAddressPresenter -->  GenericErrorEvent Event");
        this.settingsShippingAddressView.hideLoading();
        // Only errors that carry an exception are reported through the inherited
        // setCrashlyticsEvent; the loader is hidden either way.
        if (genericErrorEvent != null && genericErrorEvent.exception != null) {

            setCrashlyticsEvent(genericErrorEvent.exception, genericErrorEvent.request, genericErrorEvent.hashMap, null, this.settingsShippingAddressView);
        }
    }

    // all shipping address event subscriber
    public void onEvent(AllShippingAddressEvent allShippingAddressEvent) {

        RevolveLog.d("EventBus","---> SettingsShippingAddressPresenter -->  AllShippingAddressEvent");

        this.settingsShippingAddressView.hideLoading();
        // The whole event object, not just a payload field, is handed to the view.
        this.settingsShippingAddressView.showShippingAddress(allShippingAddressEvent);
    }

    // On success the address list is reloaded, otherwise the error message is shown
    public void onEvent(SettingsSuccessEvent settingsSuccessEvent) {

        RevolveLog.d("EventBus","---> SettingsShippingAddressPresenter -->  SettingsSuccessEvent");

        // Success does not hide the loader: getCheckoutShippingAddress shows it again, and
        // onEvent(AllShippingAddressEvent) hides it when the fresh list arrives.
        if (settingsSuccessEvent.genericSuccessResponse.isSuccess()) {

            getCheckoutShippingAddress();

        } else {

            this.settingsShippingAddressView.hideLoading();
            // Besides the error text and screen tag, the whole response is serialized to JSON
            // through the New Relic Gson wrapper and passed along.
            this.settingsShippingAddressView.showError(settingsSuccessEvent.genericSuccessResponse.getErrorMsg(), "SettingsShippingAddress", GsonInstrumentation.toJson(new Gson(), settingsSuccessEvent.genericSuccessResponse));
        }
    }

    /**
     * @param shippingAndBillingAddress address passed to the form as a JSON string
     * @param action                    form action
     * @param id                        address position
     */
    public void navigateToShippingAddressForm(ShippingAndBillingAddress shippingAndBillingAddress, String action, int id){

        // The address reaches the view as a JSON string built with a new Gson instance; action and
        // id pass through unchanged.
        this.settingsShippingAddressView.navigateToShippingAddressForm(GsonInstrumentation.toJson(new Gson(), shippingAndBillingAddress), action, id);
    }

    // Token expire event subscriber
    public void onEvent(TokenExpiredEvent tokenExpiredEvent) {

        RevolveLog.d("EventBus","---> SettingsShippingAddressPresenter -->  Token Expire Event");
        this.settingsShippingAddressView.hideLoading();

        // log event
        this.checkoutManager.logEventAsync(Utilities.getDeviceId(this.context), null, "Setting Shipping Address List", "sign in for non-checkout", "bypassLogin", "signed in from a previous session", "login required");



        // Navigation follows the asynchronous log call, whose device ID is read from the context
        // rather than from the deviceID field.
        this.settingsShippingAddressView.navigateToSignInScreen();
    }
}
