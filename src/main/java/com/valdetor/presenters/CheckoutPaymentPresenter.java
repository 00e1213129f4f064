/*
 * Drives the checkout payment screen. Each request method reads the login state, currency and
 * sometimes the country code from PreferencesManager, optionally shows loading, and hands the call
 * to CheckoutManager or ProductManager, which return nothing. Results come back through the
 * onEvent handlers, which pass each response to CheckoutPaymentView and decide whether to hide the
 * loading indicator. Responses are matched to requests by event type only, so a handler cannot
 * tell which call produced its event. One chain spans several handlers: setCheapestShippingOption
 * fetches options, the GetShippingOptionsEvent handler saves one, and the SaveShippingOptionEvent
 * handler reloads the bag so MyBagResponseEvent can show the cart summary.
 */
package com.valdetor.presenters;

import android.content.Context;

import com.valdetor.data.dto.SavePaymentOptionDTO;
import com.valdetor.data.eventhandlers.AddressDropDownEvent;
import com.valdetor.data.eventhandlers.AddressFormErrorEvent;
import com.valdetor.data.eventhandlers.ApplyGiftCertificateCodeEvent;
import com.valdetor.data.eventhandlers.ApplyPromoCodeEvent;
import com.valdetor.data.eventhandlers.ApplyStoreCreditCodeEvent;
import com.valdetor.data.eventhandlers.AutoMappingEvent;
import com.valdetor.data.eventhandlers.BillingInfoEvent;
import com.valdetor.data.eventhandlers.GenericErrorEvent;
import com.valdetor.data.eventhandlers.GetCountryStateEvent;
import com.valdetor.data.eventhandlers.GetShippingOptionsEvent;
import com.valdetor.data.eventhandlers.MyBagResponseEvent;
import com.valdetor.data.eventhandlers.PaymentTypesEvent;
import com.valdetor.data.eventhandlers.PaypalReturnEvent;
import com.valdetor.data.eventhandlers.PredictionsEvent;
import com.valdetor.data.eventhandlers.RefreshScreenEvent;
import com.valdetor.data.eventhandlers.SavePaymentEvent;
import com.valdetor.data.eventhandlers.SaveShippingOptionEvent;
import com.valdetor.data.eventhandlers.TokenExpiredEvent;
import com.valdetor.domain.common.Constants;
import com.valdetor.domain.common.PaymentTypesEnum;
import com.valdetor.domain.common.RevolveLog;
import com.valdetor.domain.common.ShoppingBagActionEnum;
import com.valdetor.domain.common.Utilities;
import com.valdetor.domain.datamanager.CheckoutManager;
import com.valdetor.domain.datamanager.PreferencesManager;
import com.valdetor.domain.datamanager.ProductManager;
import com.valdetor.views.CheckoutPaymentView;

/**
 * The five fields are set once in the constructor and never reassigned; every method works through
 * them or through the PreferencesManager singleton.
 */
public class CheckoutPaymentPresenter extends Presenter{
    private CheckoutManager checkoutManager;
    private ProductManager productManager;
    private CheckoutPaymentView checkoutPaymentView;
    /**
     * Sent as the device identifier on each manager request; the token-expiry handler instead
     * derives one from context through Utilities.getDeviceId.
     */
    private String deviceID;
    /**
     * Read only by the TokenExpiredEvent handler, to derive the device id passed to logEventAsync.
     */
    private Context context;
    public CheckoutPaymentPresenter (CheckoutPaymentView checkoutPaymentView,CheckoutManager checkoutManager,ProductManager productManager,String deviceID,Context context){
        this.checkoutPaymentView=checkoutPaymentView;
        this.checkoutManager=checkoutManager;
        this.productManager=productManager;
        this.deviceID=deviceID;
        this.context=context;
    }
    //get the country List
    public void getCountryStateListAsync() {
        checkoutPaymentView.showLoading();
        String userID="";
        String token="";
        // A guest session keeps userID and token as empty strings, so the request still goes out
        // without account credentials; every request method below repeats this pattern.
        if(PreferencesManager.getInstance().isUserLoggedIn()) {
            userID=PreferencesManager.getInstance().getUserID();
            token= PreferencesManager.getInstance().getToken();
        }

        // The response arrives as a GetCountryStateEvent and is passed to showCountryList.
        checkoutManager.getCountryStateListAsync(deviceID,token,userID, PreferencesManager.getInstance().getCurrencyValue(),false);
    }
    //Apply Gift Certificate code
    public void applyGiftCertificateCodeAsync(String code, boolean shouldNotRefreshCartItem) {
        checkoutPaymentView.showLoading();
        String userID="";
        String token="";
        if(PreferencesManager.getInstance().isUserLoggedIn()) {
            userID=PreferencesManager.getInstance().getUserID();
            token= PreferencesManager.getInstance().getToken();
        }
        // shouldNotRefreshCartItem travels to the manager and comes back on
        // ApplyGiftCertificateCodeEvent, where it is handed to the view along with the response.
        checkoutManager.applyCheckoutGiftCertificateAsync(code,deviceID,token,userID,shouldNotRefreshCartItem, PreferencesManager.getInstance().getCurrencyValue());
    }
    //Apply Store-Credit code
    public void applyStoreCreditCodeAsync(String storeCredit) {
        checkoutPaymentView.showLoading();
        String userID="";
        String token="";
        if(PreferencesManager.getInstance().isUserLoggedIn()) {
            userID=PreferencesManager.getInstance().getUserID();
            token= PreferencesManager.getInstance().getToken();
        }

        checkoutManager.applyCheckoutStoreCreditAsync(storeCredit,deviceID,token,userID, PreferencesManager.getInstance().getCurrencyValue());
    }
    //Apply Promo code

    public void applyPromoCodeAsync(String promo) {
        checkoutPaymentView.showLoading();
        String userID="";
        String token="";
        if(PreferencesManager.getInstance().isUserLoggedIn()) {
            userID=PreferencesManager.getInstance().getUserID();
            token= PreferencesManager.getInstance().getToken();
        }

        // Unlike the gift-certificate and store-credit calls, the promo call also sends the stored
        // country code.
        checkoutManager.applyCheckoutPromoAsync(promo,deviceID,token,userID, PreferencesManager.getInstance().getCurrencyValue(), PreferencesManager.getInstance().getCountryCode());
    }
    //get billing info
    public void getSelectBillingInfo() {
        // No loading is shown here, yet the BillingInfoEvent handler hides it, so any indicator
        // left by an earlier call ends when billing info arrives.
        String userID="";
        String token="";
        if(PreferencesManager.getInstance().isUserLoggedIn()) {
            userID=PreferencesManager.getInstance().getUserID();
            token= PreferencesManager.getInstance().getToken();
        }
        checkoutManager.getSelectBillingInfoAsync(deviceID,token,userID, PreferencesManager.getInstance().getCurrencyValue());

    }
    /**
     * bagAction is an enum name string such as ShoppingBagActionEnum.getData.name(); the shipping
     * chain passes -1 as productPositionInBag, and the result arrives as MyBagResponseEvent.
     */
    public void getShoppingBagData(String bagAction, int productPositionInBag) {
        String userID="";
        String token="";
        if(PreferencesManager.getInstance().isUserLoggedIn()) {
            userID=PreferencesManager.getInstance().getUserID();
            token= PreferencesManager.getInstance().getToken();
        }
        // This call goes to ProductManager rather than CheckoutManager; the empty string and both
        // false flags are passed as constants.
        productManager.getMyBagItemsForCheckout(deviceID,token,userID, bagAction,productPositionInBag, PreferencesManager.getInstance().getCurrencyValue(),"",false, PreferencesManager.getInstance().getCountryCode(),false);
    }
    //Save Payment Option
    public void savePaymentOptionAsync(SavePaymentOptionDTO savePaymentOption, PaymentTypesEnum paymentTypesEnum) {
        checkoutPaymentView.showLoading();
        String userID="";
        String token="";
        if(PreferencesManager.getInstance().isUserLoggedIn()) {
            userID=PreferencesManager.getInstance().getUserID();
            token= PreferencesManager.getInstance().getToken();
        }
        // Argument order differs from the sibling calls: token and userID follow the DTO and
        // deviceID comes last. The SavePaymentEvent handler then hides loading and moves to the
        // review step.
        checkoutManager.savePaymentOptionAsync(savePaymentOption,token,userID, PreferencesManager.getInstance().getCurrencyValue(),paymentTypesEnum,deviceID);
    }
    // Set the cheapest shipping option
    public void setCheapestShippingOption() {
        String userID="";
        String token="";
        if(PreferencesManager.getInstance().isUserLoggedIn()) {
            userID=PreferencesManager.getInstance().getUserID();
            token= PreferencesManager.getInstance().getToken();
        }
        checkoutManager.getCheckoutShippingOptionsAsync(deviceID,token,userID, PreferencesManager.getInstance().getCurrencyValue());
    }
    //Save ShippingOptions
    public void saveShippingOptionsAsync(String shippingOption) {
        String userID="";
        String token="";
        if(PreferencesManager.getInstance().isUserLoggedIn()) {
            userID=PreferencesManager.getInstance().getUserID();
            token= PreferencesManager.getInstance().getToken();
        }
        // shippingOption sits between token and userID here, and the two trailing empty strings
        // are passed as constants.
        checkoutManager.saveShippingOptionsAsync(deviceID,token,shippingOption,userID, PreferencesManager.getInstance().getCurrencyValue(),"","");
    }
    /*Called when the country/state list response arrives; shows the country list.  */
    public void onEvent(GetCountryStateEvent getCountryStateEvent) {
        RevolveLog.d("EventBus", "---> CheckoutPaymentPresenter -->  GetCountryStateEvent Event");
        checkoutPaymentView.showCountryList(getCountryStateEvent.addressFormResponse);
    }
    public void onEvent(ApplyStoreCreditCodeEvent applyStoreCreditCodeEvent) {
        RevolveLog.d("EventBus", "---> CheckoutPaymentPresenter -->  ApplyStoreCreditCodeEvent Event");
        // Loading is hidden only when the apply fails. On success it stays visible, and the
        // response goes to the view in both cases.
        if(!applyStoreCreditCodeEvent.applyCodeResponse.isSuccess()) {
            checkoutPaymentView.hideLoading();
        }
        checkoutPaymentView.applyStoreCreditCode(applyStoreCreditCodeEvent.applyCodeResponse);
    }
    public void onEvent(ApplyGiftCertificateCodeEvent applyGiftCertificateCodeEvent) {
        RevolveLog.d("EventBus", "---> CheckoutPaymentPresenter -->  ApplyGiftCertificateCodeEvent Event");
        // Same rule as for store credit: loading is hidden only on failure, and the response is
        // passed on either way.
        if(!applyGiftCertificateCodeEvent.applyCodeResponse.isSuccess()) {
            checkoutPaymentView.hideLoading();
        }
        checkoutPaymentView.applyGiftCertificateCode(applyGiftCertificateCodeEvent.applyCodeResponse,applyGiftCertificateCodeEvent.shouldNotRefreshCartItem);
    }
    public void onEvent(ApplyPromoCodeEvent applyPromoCodeEvent) {
        RevolveLog.d("EventBus", "---> CheckoutPaymentPresenter -->  ApplyPromoCodeEvent Event");
        // Same failure-only hiding of loading as the other code handlers.
        if(!applyPromoCodeEvent.applyCodeResponse.isSuccess()) {
            checkoutPaymentView.hideLoading();
        }
        checkoutPaymentView.applyPromoCode(applyPromoCodeEvent.applyCodeResponse);
    }
    public void onEvent(BillingInfoEvent billingInfoEvent) {
        RevolveLog.d("EventBus", "---> CheckoutPaymentPresenter -->  BillingInfoEvent Event");
        checkoutPaymentView.hideLoading();
        checkoutPaymentView.showBillingInfo(billingInfoEvent.billingInfoResponse);
    }
    public void onEvent(SavePaymentEvent savePaymentEvent) {
        RevolveLog.d("EventBus", "---> CheckoutPaymentPresenter -->  SavePaymentEvent Event");
        checkoutPaymentView.hideLoading();
        // The false flag and non-null response set this path apart from the PaypalReturnEvent
        // handler, which passes null and true to the same method.
        checkoutPaymentView.navigateToReviewFragment(savePaymentEvent.applyCodeResponse,false);
    }
    public void onEvent(MyBagResponseEvent myBagResponseEvent){
        RevolveLog.d("EventBus", "---> CheckoutPaymentPresenter -->  MyBagResponseEvent Event");
        checkoutPaymentView.showCartSummary(myBagResponseEvent.myBagResponse);
    }

    //generic error
    public void onEvent(GenericErrorEvent genericErrorEvent) {
        RevolveLog.d("EventBus", "---> CheckoutPaymentPresenter -->  GenericErrorEvent Event");
        checkoutPaymentView.hideLoading();
        // A failed payment-types request is answered with setPaymentType(null) and is not
        // reported. Any other error is reported through setCrashlyticsEvent only when it carries
        // an exception; otherwise it just ends loading.
        if(genericErrorEvent!=null && genericErrorEvent.request.equalsIgnoreCase(Constants.PAYMENT_TYPES_URL)) {
           checkoutPaymentView.setPaymentType(null);
        } else if (genericErrorEvent!=null && genericErrorEvent.exception!=null) {
            setCrashlyticsEvent(genericErrorEvent.exception,genericErrorEvent.request,genericErrorEvent.hashMap,null,checkoutPaymentView);
        }

    }
    //addressformerror event

    public void onEvent(AddressFormErrorEvent addressFormErrorEvent) {
        RevolveLog.d("EventBus", "---> CheckoutPaymentPresenter -->  AddressFormError Event");
        checkoutPaymentView.hideLoading();
        // Navigation back happens whether or not the event carries an exception, and only the
        // exception's text, not the object, goes to logEventInCrashlytics.
        checkoutPaymentView.navigateBack();
        if(addressFormErrorEvent!=null && addressFormErrorEvent.exception!=null) {
            logEventInCrashlytics(addressFormErrorEvent.exception.toString(), addressFormErrorEvent.request, addressFormErrorEvent.hashMap, null);
        }

    }
    /*Handles the paypal return event
    * */
    public void onEvent(PaypalReturnEvent paypalReturnEvent){
        RevolveLog.d("EventBus", "---> CheckoutPaymentPresenter -->  PaypalReturnEvent Event");
        checkoutPaymentView.hideLoading();
        // A missing response counts as failure, the same as success being false, and leads to the
        // merchant error.
        if(paypalReturnEvent.paypalReturnResponse!=null && paypalReturnEvent.paypalReturnResponse.success){
            checkoutPaymentView.navigateToReviewFragment(null,true);
        }else{
            checkoutPaymentView.showPaypalMerchantError();
        }

    }
    /*Get ShippingOptions Success Event*/
    public void onEvent(GetShippingOptionsEvent getShippingOptionsEvent) {
        RevolveLog.d("EventBus", "---> CheckoutPaymentPresenter -->  GetShippingOptionsEvent Event");
        // Saves the first element of shippingOptionsResponse without comparing prices here, so
        // which option counts as cheapest rests on the order of that array.
        saveShippingOptionsAsync(getShippingOptionsEvent.shippingOptionsResponse[0].getShippingOption());
    }
    /*Save ShippingOptions Success Event*/
    public void onEvent(SaveShippingOptionEvent saveShippingOptionEvent) {
        RevolveLog.d("EventBus", "---> CheckoutPaymentPresenter -->  SaveShippingOptionEvent Event");
        // Reloads the bag with the getData action and position -1, so the result reaches
        // showCartSummary through MyBagResponseEvent.
        getShoppingBagData(ShoppingBagActionEnum.getData.name(), -1);
    }
    //Token expired: log the event and send the user to sign in
    public void onEvent(TokenExpiredEvent token) {
        RevolveLog.d("EventBus", "---> CheckoutPaymentPresenter -->  Token expired Event");
        checkoutPaymentView.hideLoading();
        // Records the forced sign-in through ProductManager, using a device id derived from
        // context rather than the deviceID field. The null second argument and the text labels are
        // passed as constants.
        productManager.logEventAsync(Utilities.getDeviceId(context), null, "Payment Method", "sign in for checkout", "bypassLogin", "signed in from a previous session", "login required");
        checkoutPaymentView.navigateToSigninScreen();
    }

    public void onEvent(RefreshScreenEvent refreshScreen) {
        RevolveLog.d("EventBus", "---> CheckoutPaymentPresenter -->  Refresh screen Event");
        checkoutPaymentView.showLoading();
        // Loading is shown before the view reloads; this handler does not hide it.
        checkoutPaymentView.refreshScreenAfterSignInOnTokenExp();
    }
    public void getAutoMapData(String country, String field, String fieldValue) {
        String userID="";
        String token="";
        if(PreferencesManager.getInstance().isUserLoggedIn()) {
            userID=PreferencesManager.getInstance().getUserID();
            token= PreferencesManager.getInstance().getToken();
        }
        // The result returns as AutoMappingEvent, whose handler passes it to setMappingData
        // without changing the loading state.
        checkoutManager.getAutoMapDataAsync(deviceID,token,userID, PreferencesManager.getInstance().getCurrencyValue(),country,field,fieldValue);
    }
    public void onEvent(AutoMappingEvent autoMappingEvent) {
        RevolveLog.d("EventBus", "---> CheckoutPaymentPresenter -->  Auto Mapping Event");
        checkoutPaymentView.setMappingData(autoMappingEvent.autoMappingResponse);
    }
    public void onEvent(AddressDropDownEvent addressDropDownEvent) {
        RevolveLog.d("EventBus", "---> CheckoutPaymentPresenter --> Drop Down Event");
        // isState comes back on the event, so one handler can serve both kinds of dropdown that
        // getDropDownData requests.
        checkoutPaymentView.setDropDown(addressDropDownEvent.countryLists,addressDropDownEvent.isState);
    }
    /**
     * Only navigates the view back, the same step the AddressFormErrorEvent handler takes.
     */
    public void setError() {
        checkoutPaymentView.navigateBack();
    }
    public void clearStack() {
        checkoutPaymentView.clearStack();
    }
    public void getDropDownData(String country, String selectedDisplayName, boolean isState) {
        checkoutPaymentView.showLoading();
        String userID="";
        String token="";
        if(PreferencesManager.getInstance().isUserLoggedIn()) {
            userID=PreferencesManager.getInstance().getUserID();
            token= PreferencesManager.getInstance().getToken();
        }
        checkoutManager.getStateDistrictForChina(deviceID,token,userID, PreferencesManager.getInstance().getCurrencyValue(),country,selectedDisplayName,isState);
    }
    //get the payment types
    public void getPaymentTypes() {
        checkoutPaymentView.showLoading();
        String userID="";
        String token="";
        if(PreferencesManager.getInstance().isUserLoggedIn()) {
            userID=PreferencesManager.getInstance().getUserID();
            token= PreferencesManager.getInstance().getToken();
        }
        checkoutManager.getPaymentTypes(deviceID,token,userID, PreferencesManager.getInstance().getCurrencyValue(),false);
    }
    public void onEvent(PaymentTypesEvent paymentTypesEvent) {
        RevolveLog.d("EventBus", "---> CheckoutPaymentPresenter -->Payment Types Event");
        // The response goes to the view as it arrives; when the request fails, the
        // GenericErrorEvent handler passes null to the same setPaymentType.
        checkoutPaymentView.setPaymentType(paymentTypesEvent.response);
    }
    public void setUpPredictions() {
        checkoutPaymentView.showLoading();
        String userID="";
        String token="";
        if(PreferencesManager.getInstance().isUserLoggedIn()) {
            userID=PreferencesManager.getInstance().getUserID();
            token= PreferencesManager.getInstance().getToken();
        }
        // The last two string arguments are passed as constants.
        checkoutManager.setUpPredictions(deviceID,token,userID, PreferencesManager.getInstance().getCurrencyValue(),"", " ");
    }
    public void onEvent(PredictionsEvent predictionEvent) {
        RevolveLog.d("EventBus", "---> CheckoutShippingAddressPresenter -->Predictions Set google session  Event");
        // Failed responses are dropped without telling the view.
        if(predictionEvent.predictionsResponse.success) {
            checkoutPaymentView.setGoogleSession(predictionEvent.predictionsResponse);
        }
    }
    /**
     * Pass-throughs that let callers toggle the view's loading indicator without holding the view.
     */
    public void showLoading() {
        checkoutPaymentView.showLoading();
    }
    public void hideLoading() {
        checkoutPaymentView.hideLoading();
    }
}
