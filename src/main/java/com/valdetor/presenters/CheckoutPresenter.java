/*
 * Drives the main checkout screen. It requests the shipping address and billing info through
 * CheckoutManager, sending the logged-in user's id and token or empty strings for a guest, and
 * passes the matching events to CheckoutView. It can also clear a promo code and reports generic
 * errors that carry an exception. On an expired token it logs the event and sends the user to sign
 * in, and a RefreshScreenEvent reloads the screen afterwards.
 */
package com.valdetor.presenters;

import android.content.Context;

import com.valdetor.data.eventhandlers.BillingInfoEvent;
import com.valdetor.data.eventhandlers.GenericErrorEvent;
import com.valdetor.data.eventhandlers.RefreshScreenEvent;
import com.valdetor.data.eventhandlers.ShippingAddressInfoEvent;
import com.valdetor.data.eventhandlers.TokenExpiredEvent;
import com.valdetor.domain.common.RevolveLog;
import com.valdetor.domain.common.Utilities;
import com.valdetor.domain.datamanager.AccountManager;
import com.valdetor.domain.datamanager.CheckoutManager;
import com.valdetor.domain.datamanager.PreferencesManager;
import com.valdetor.views.CheckoutView;

public class CheckoutPresenter extends Presenter{
    private CheckoutManager checkoutManager;
    private  CheckoutView checkoutView;
    private String deviceID;
    private AccountManager accountManager;
    private Context context;

    public CheckoutPresenter(CheckoutView checkoutView, CheckoutManager checkoutManager, String deviceID, AccountManager accountManager, Context context){
        this.checkoutView=checkoutView;
        this.checkoutManager=checkoutManager;
        this.deviceID=deviceID;
        this.accountManager=accountManager;
        this.context=context;
    }
    public void getCheckoutShippingAddress() {
        checkoutView.showLoading();
        String userID="";
        String token="";
        if(PreferencesManager.getInstance().isUserLoggedIn()) {
            userID=PreferencesManager.getInstance().getUserID();
            token= PreferencesManager.getInstance().getToken();
        }
        checkoutManager.getCheckoutShippingAddressAsync(deviceID,token,userID, PreferencesManager.getInstance().getCurrencyValue(), PreferencesManager.getInstance().getCountryCode());
    }
    public void clearPromoCode() {
        String userID="";
        String token="";
        if(PreferencesManager.getInstance().isUserLoggedIn()) {
            userID=PreferencesManager.getInstance().getUserID();
            token= PreferencesManager.getInstance().getToken();
        }
        // Clearing reuses the promo-apply call with a single-space code; this presenter has no
        // ApplyPromoCodeEvent handler, so the response is not shown here.
        checkoutManager.applyCheckoutPromoAsync(" ",deviceID,token,userID, PreferencesManager.getInstance().getCurrencyValue(), PreferencesManager.getInstance().getCountryCode());
    }
    /*Shipping Address Event*/
    public void onEvent(ShippingAddressInfoEvent shippingAddressInfoEvent) {
        RevolveLog.d("EventBus", "---> CheckoutPresenter -->  ShippingAddressInfoEvent Event");
        // The whole event, not just its payload, is handed to the view.
        checkoutView.showShippingAddress(shippingAddressInfoEvent);
    }
    //generic error
    public void onEvent(GenericErrorEvent genericErrorEvent) {
        checkoutView.hideLoading();
        // Errors without an exception only end loading; nothing is reported.
        if (genericErrorEvent!=null && genericErrorEvent.exception!=null) {
            setCrashlyticsEvent(genericErrorEvent.exception,genericErrorEvent.request,genericErrorEvent.hashMap,null,checkoutView);
        }
    }
    public void getSelectBillingInfo() {
        checkoutView.showLoading();
        String userID="";
        String token="";
        if(PreferencesManager.getInstance().isUserLoggedIn()) {
            userID=PreferencesManager.getInstance().getUserID();
            token= PreferencesManager.getInstance().getToken();
        }
        checkoutManager.getSelectBillingInfoAsync(deviceID,token,userID, PreferencesManager.getInstance().getCurrencyValue());
    }
    public void onEvent(BillingInfoEvent billingInfoEvent){
        RevolveLog.d("EventBus", "---> CheckoutPresenter -->  BillingInfoEvent Event");
        // Unlike the payment presenter's handler for the same event, this one leaves the loading
        // state unchanged.
        checkoutView.showBillingInfo(billingInfoEvent.billingInfoResponse);
    }

    //Token expired: log the event and send the user to sign in
    public void onEvent(TokenExpiredEvent token) {
        RevolveLog.d("EventBus", "---> CheckoutPresenter -->  Token expired Event");
        checkoutView.hideLoading();
        // Logs through CheckoutManager with the "Checkout" label, where the payment presenter uses
        // ProductManager and "Payment Method"; the device id comes from context.
        checkoutManager.logEventAsync(Utilities.getDeviceId(context), null, "Checkout", "sign in for checkout", "bypassLogin", "signed in from a previous session", "login required");
        checkoutView.navigateToSigninScreen();
    }

    public void onEvent(RefreshScreenEvent refreshScreen) {
        RevolveLog.d("EventBus", "---> CheckoutPresenter -->  Refresh screen Event");
        checkoutView.showLoading();
        // Shows loading, then asks the view to reload after sign-in; this handler does not hide
        // loading.
        checkoutView.refreshScreenAfterSignInOnTokenExp();
    }
}
