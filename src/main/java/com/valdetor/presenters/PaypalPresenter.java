package com.valdetor.presenters;

import com.valdetor.data.eventhandlers.GenericErrorEvent;
import com.valdetor.data.eventhandlers.PaypalClientIdEvent;
import com.valdetor.domain.datamanager.CheckoutManager;
import com.valdetor.domain.datamanager.PreferencesManager;
import com.valdetor.views.PaypalView;

/**
 * Presenter of the PayPal future-payment flow started from any screen (BaseFragment): fetches the
 * PayPal client configuration, then sends the authorization code PayPal returns to the server.
 * The PaypalReturnEvent of the second step is handled by the presenter of the calling screen.
 */
public class PaypalPresenter extends Presenter {

    private final PaypalView paypalView;
    private final CheckoutManager checkoutManager;
    private final String deviceID;
    private String countryString;

    public PaypalPresenter(PaypalView paypalView, CheckoutManager checkoutManager, String deviceID) {
        this.paypalView = paypalView;
        this.checkoutManager = checkoutManager;
        this.deviceID = deviceID;
    }

    public void getPaypalClientID(String countryString) {
        // kept for the authorization step, which is sent for the same country
        this.countryString = countryString;
        paypalView.showPaypalLoading();
        checkoutManager.getPaypalClientId(deviceID, getUserID(), countryString);
    }

    public void sendAuthorizationToServer(String authCode) {
        paypalView.showLoading();
        checkoutManager.sendAuthCodeToServer(authCode, deviceID, getUserID(), countryString);
    }

    private String getUserID() {
        return PreferencesManager.getInstance().isUserLoggedIn() ? PreferencesManager.getInstance().getUserID() : "";
    }

    public void onEvent(PaypalClientIdEvent paypalClientIdEvent) {
        paypalView.hidePaypalLoading();
        paypalView.savePaypalClientId(paypalClientIdEvent.paypalClientIdResponse);
    }

    public void onEvent(GenericErrorEvent genericErrorEvent) {
        paypalView.hidePaypalLoading();
        if (genericErrorEvent != null && genericErrorEvent.exception != null) {
            setCrashlyticsEvent(genericErrorEvent.exception, genericErrorEvent.request, genericErrorEvent.hashMap, null, paypalView);
        }
    }
}
