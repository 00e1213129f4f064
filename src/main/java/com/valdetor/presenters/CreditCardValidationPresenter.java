package com.valdetor.presenters;

import android.content.Context;

import com.google.gson.Gson;
import com.valdetor.data.eventhandlers.AllBillingAddressEvent;
import com.valdetor.data.eventhandlers.CardValidationEvent;
import com.valdetor.data.eventhandlers.GenericErrorEvent;
import com.valdetor.data.eventhandlers.PaymentTypesEvent;
import com.valdetor.data.eventhandlers.PaypalReturnEvent;
import com.valdetor.data.eventhandlers.RefreshScreenEvent;
import com.valdetor.data.eventhandlers.ResendVerificationEmail;
import com.valdetor.data.eventhandlers.SavePaymentEvent;
import com.valdetor.data.eventhandlers.StoreCreditValidationEvent;
import com.valdetor.data.eventhandlers.TokenExpiredEvent;
import com.valdetor.domain.common.Constants;
import com.valdetor.domain.common.PaymentTypesEnum;
import com.valdetor.domain.common.RevolveLog;
import com.valdetor.domain.common.Utilities;
import com.valdetor.domain.datamanager.CheckoutManager;
import com.valdetor.domain.datamanager.PreferencesManager;
import com.valdetor.views.CardValidationView;

import java.util.Arrays;

public class CreditCardValidationPresenter  extends Presenter {

    private CheckoutManager checkoutManager;
    private CardValidationView cardValidationView;
    /**
     * Fixed at construction and reused for every CheckoutManager call except the token-expiry log,
     * which reads the device ID through Utilities instead.
     */
    private String deviceID;
    private Context context;

    public CreditCardValidationPresenter(CardValidationView cardValidationView, CheckoutManager checkoutManager, String deviceID, Context context) {
        this.cardValidationView = cardValidationView;
        this.checkoutManager = checkoutManager;
        this.deviceID = deviceID;
        this.context=context;
    }

    /***
     * Called directly by the view, so get data using DataManager and pass to view to be displayed
     */
    public void getCardDetails() {
        cardValidationView.showLoading();
        String userId="";
        String token="";
        // Guests keep empty user ID and token strings. The same check repeats in each request
        // method below.
        if(PreferencesManager.getInstance().isUserLoggedIn()){
            userId=PreferencesManager.getInstance().getUserID();
            token=PreferencesManager.getInstance().getToken();
        }

        // The stored billing cards come back through onEvent(AllBillingAddressEvent).
        checkoutManager.getAllBillingAddressAsync(deviceID,token,userId, PreferencesManager.getInstance().getCurrencyValue(),true);
    }

    public void verifyPaymentOption(String id, String cardNumber) {
        cardValidationView.showLoading();
        String userId="";
        String token="";
        if(PreferencesManager.getInstance().isUserLoggedIn()){
            userId=PreferencesManager.getInstance().getUserID();
            token=PreferencesManager.getInstance().getToken();
        }
        // The id and card number pass through unchanged. The outcome is handled by
        // onEvent(CardValidationEvent).
        checkoutManager.verifyPaymentOptionAsync(deviceID,token,userId, PreferencesManager.getInstance().getCurrencyValue(),id,cardNumber);
    }


    public void onEvent(AllBillingAddressEvent allBillingAddressEvent) {
        RevolveLog.d("EventBus", "---> CreditCardValidationPresenter -->  AllBillingAddressEvent Event");
        cardValidationView.hideLoading();
        // The event, its response and the billing item array are each null-checked. If any of them
        // is missing, loading is hidden but showCardDetails is not called. Arrays.asList wraps the
        // array as a fixed-size list.
        if (allBillingAddressEvent != null && allBillingAddressEvent.allBillingInfoResponse != null
                && allBillingAddressEvent.allBillingInfoResponse.billingItems != null) {
            cardValidationView.showCardDetails(Arrays.asList(allBillingAddressEvent.allBillingInfoResponse.getBillingItems()));
        }
    }

    public void onEvent(CardValidationEvent cardValidationEvent) {
        RevolveLog.d("EventBus", "---> CreditCardValidationPresenter -->  GenericSuccessResponse Event");
        cardValidationView.hideLoading();
        // Failure shows the server's msg0 text, together with the event name and the response as
        // JSON.
        if(cardValidationEvent.genericSuccessResponse.isSuccess()){
            cardValidationView.navigateToReviewConfirmScreen();
        } else {
            cardValidationView.showError(cardValidationEvent.genericSuccessResponse.getMsg0(),"CardValidationEvent",new Gson().toJson(cardValidationEvent.genericSuccessResponse));
        }
    }

    public void onEvent(StoreCreditValidationEvent storeCreditValidationEvent) {
        RevolveLog.d("EventBus", "---> CreditCardValidationPresenter -->  GenericSuccessResponse Event");
        cardValidationView.hideLoading();
        // Unlike card validation, a failed store credit check shows a message defined by the view,
        // with no server text.
        if(storeCreditValidationEvent.genericSuccessResponse.isSuccess()){
            cardValidationView.navigateToReviewConfirmScreen();
        } else {
            cardValidationView.showErrorMessage();
        }
    }

    public void onEvent(PaypalReturnEvent paypalReturnEvent) {
        RevolveLog.d("EventBus", "---> CheckoutReviewPresenter -->  PaypalReturnEvent Event");
        cardValidationView.hideLoading();

        // A null response counts as failure. The merchant error therefore appears both when the
        // response is missing and when its success flag is false.
        if(paypalReturnEvent.paypalReturnResponse!=null && paypalReturnEvent.paypalReturnResponse.success)
            cardValidationView.navigateToReviewConfirmScreen();
        else
            cardValidationView.showPaypalMerchantError();
    }

    public void navigateToAddPaymentOptionFragment() {
        cardValidationView.navigateToAddNewPaymentFragment();
    }

    public void navigateToPaypalLogin(){
        cardValidationView.navigateToPaypalLogin();
    }

    public void verifyStoreCredit(String verificationCode) {
        cardValidationView.showLoading();
        String userId="";
        String token="";
        if(PreferencesManager.getInstance().isUserLoggedIn()){
            userId=PreferencesManager.getInstance().getUserID();
            token=PreferencesManager.getInstance().getToken();
        }
        // The verification code goes through unchanged, with the same device, user, token and
        // currency values as the other requests.
        checkoutManager.verifyStoreCreditAsync(deviceID,token,userId, PreferencesManager.getInstance().getCurrencyValue(),verificationCode);
    }

    public void resendVerificationAsync(){
        cardValidationView.showLoading();
        String userId="";
        String token="";
        if(PreferencesManager.getInstance().isUserLoggedIn()){
            userId=PreferencesManager.getInstance().getUserID();
            token=PreferencesManager.getInstance().getToken();
        }
        // The result is handled by onEvent(ResendVerificationEmail): success calls
        // verificationEmailSuccess, and failure shows the server's msg0 text.
        checkoutManager.resendVerificationAsync(deviceID,token,userId,PreferencesManager.getInstance().getCurrencyValue());
    }

    public void onEvent(ResendVerificationEmail resendVerificationEmail) {
        RevolveLog.d("EventBus", "---> CreditCardValidationPresenter -->  GenericSuccessResponse Event");
        cardValidationView.hideLoading();
        if(resendVerificationEmail.genericSuccessResponse.isSuccess()){
            cardValidationView.verificationEmailSuccess();
        } else {
            cardValidationView.showError(resendVerificationEmail.genericSuccessResponse.getMsg0(),"ResendVerificationEmail",new Gson().toJson(resendVerificationEmail.genericSuccessResponse));
        }
    }

    public void onEvent(TokenExpiredEvent tokenExpireEvent) {
        RevolveLog.d("EventBus", "---> CreditCardValidationPresenter -->  Token Expire Event");
        cardValidationView.hideLoading();
        // The sign-in requirement is logged before the user is sent to the sign-in screen. This
        // call passes null as its second argument.
        checkoutManager.logEventAsync(Utilities.getDeviceId(context),null,"Card Validation","sign in for checkout","bypassLogin","signed in from a previous session","login required");
        cardValidationView.navigateToSignInScreen();
    }

    public void onEvent(RefreshScreenEvent refreshScreenEvent) {
        RevolveLog.d("EventBus", "---> CreditCardValidationPresenter -->  Refresh screen Event");
        // Unlike the other handlers, this one shows loading and then asks the view to refresh
        // after the sign-in that followed token expiry.
        cardValidationView.showLoading();
        cardValidationView.refreshScreenAfterSignInOnTokenExp();
    }

    public void getPaymentType(){
        cardValidationView.showLoading();
        String userId="";
        String token="";
        if(PreferencesManager.getInstance().isUserLoggedIn()){
            userId=PreferencesManager.getInstance().getUserID();
            token=PreferencesManager.getInstance().getToken();
        }
        // A successful answer reaches onEvent(PaymentTypesEvent). A failure can come back as a
        // GenericErrorEvent whose request equals PAYMENT_TYPES_URL.
        checkoutManager.getPaymentTypes(deviceID,token,userId, PreferencesManager.getInstance().getCurrencyValue(),false);
    }

    public void onEvent(PaymentTypesEvent paymentTypesEvent) {
        RevolveLog.d("EventBus", "---> CreditCardValidationPresenter --> Payment type Event");
        cardValidationView.hideLoading();
        cardValidationView.setPaymentType(paymentTypesEvent.response);
    }

    public void onEvent(GenericErrorEvent genericErrorEvent) {
        RevolveLog.d("EventBus", "---> CreditCardValidationPresenter -->  GenericErrorEvent");
        cardValidationView.hideLoading();
        // The payment-types check runs first. Such failures set a null payment type on the view
        // and never reach setCrashlyticsEvent, even when they carry an exception. The URL
        // comparison ignores case.
        if (genericErrorEvent != null && genericErrorEvent.request.equalsIgnoreCase(Constants.PAYMENT_TYPES_URL)) {
            cardValidationView.setPaymentType(null);
        } else if (genericErrorEvent != null && genericErrorEvent.exception != null) {
            setCrashlyticsEvent(genericErrorEvent.exception, genericErrorEvent.request,genericErrorEvent.hashMap, null, cardValidationView);
        }
    }

    public void savePaymentOption(PaymentTypesEnum paymentTypesEnum) {
        // Unlike the other requests, the token and user ID are read directly without a login
        // check, and the first argument is null.
        checkoutManager.savePaymentOptionAsync(null, PreferencesManager.getInstance().getToken(), PreferencesManager.getInstance().getUserID(),PreferencesManager.getInstance().getCurrencyValue(), paymentTypesEnum, deviceID);

    }

    public void onEvent(SavePaymentEvent savePaymentEvent) {
        RevolveLog.d("EventBus", "---> CreditCardPresenter -->  SavePaymentEvent Event");
        cardValidationView.hideLoading();

        // A failed save shows a fixed English text with an empty event name and payload, rather
        // than any server message.
        if(savePaymentEvent.applyCodeResponse.isSuccess())
        {
            cardValidationView.navigateToReviewConfirmScreen();
        }
        else
        {
            cardValidationView.showError("Something went wrong","","");
        }
    }
}
