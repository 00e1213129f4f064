/*
 * Drives the checkout review screen by turning view requests into calls on CheckoutManager or
 * ProductManager and turning the `onEvent` handlers' results back into calls on
 * CheckoutReviewView. Most request methods read the user ID and token from PreferencesManager only
 * when a user is logged in, and otherwise send empty strings. The order-submit path spans several
 * calls that share state through fields. `submitOrderAsync` stores the PayPal flag and CVV, and
 * `callSubmitOrderAsync` reads them later. `validateCVVAsync` and `callOpenContract` store the
 * CVV-prompt and zero-total flags that their event handlers pass back to the view.
 */
package com.valdetor.presenters;

import android.content.Context;
import android.text.TextUtils;

import com.paypal.android.sdk.payments.PayPalConfiguration;
import com.valdetor.R;
import com.valdetor.data.eventhandlers.ApplyRemoveLoyaltyPointsEvent;
import com.valdetor.data.eventhandlers.ApplyTriplePointsEvent;
import com.valdetor.data.eventhandlers.BillingInfoEvent;
import com.valdetor.data.eventhandlers.GenericErrorEvent;
import com.valdetor.data.eventhandlers.GetShippingOptionsEvent;
import com.valdetor.data.eventhandlers.MyBagResponseEvent;
import com.valdetor.data.eventhandlers.OpenContractEvent;
import com.valdetor.data.eventhandlers.PaymentTypesReviewEvent;
import com.valdetor.data.eventhandlers.ReCaptchaRefreshReviewScreenEvent;
import com.valdetor.data.eventhandlers.RefreshReviewScreenEvent;
import com.valdetor.data.eventhandlers.RefreshScreenEvent;
import com.valdetor.data.eventhandlers.RewardPointsEvent;
import com.valdetor.data.eventhandlers.SaveGiftOptionEvent;
import com.valdetor.data.eventhandlers.SaveShippingOptionEvent;
import com.valdetor.data.eventhandlers.ShippingAddressInfoEvent;
import com.valdetor.data.eventhandlers.SubmitOrderEvent;
import com.valdetor.data.eventhandlers.TokenExpiredEvent;
import com.valdetor.data.eventhandlers.ValidateCVVEvent;
import com.valdetor.data.model.BillingInfo;
import com.valdetor.domain.common.RevolveLog;
import com.valdetor.domain.common.ShoppingBagActionEnum;
import com.valdetor.domain.common.Utilities;
import com.valdetor.domain.datamanager.CheckoutManager;
import com.valdetor.domain.datamanager.PreferencesManager;
import com.valdetor.domain.datamanager.ProductManager;
import com.valdetor.views.CheckoutReviewView;

import java.util.ArrayList;

public class CheckoutReviewPresenter extends Presenter {
    /**
     * Receives every result and loading-state change. Each handler forwards to it rather than
     * keeping screen state here.
     */
    private CheckoutReviewView checkoutReviewView;
    private CheckoutManager checkoutManager;
    private Context context;
    private ProductManager productManager;
    private String deviceID;
    /**
     * Written only by `submitOrderAsync` and read by `callSubmitOrderAsync`, which may run later
     * after fingerprint collection. The value from the most recent submit attempt therefore
     * decides whether a PayPal metadata ID is sent.
     */
    private boolean isPaypal;
    /**
     * Written only by `submitOrderAsync` and sent with the order in `callSubmitOrderAsync`.
     * `validateCVVAsync` takes its own CVV argument and does not change this field.
     */
    private String cvv;
    /**
     * Set by `validateCVVAsync` and `callOpenContract` before their requests, so the
     * ValidateCVVEvent and OpenContractEvent handlers can hand the same value back to the view.
     */
    private boolean isAskCVV;
    /**
     * Set alongside `isAskCVV` by the same two methods, and echoed back to the view by the same
     * two handlers.
     */
    private boolean isTotalZero;
    /**
     * Stored by `callOpenContract` and passed to the view with the OpenContractEvent result, so
     * the challenge step keeps the fingerprint it was opened with.
     */
    private String fingerPrint;
    /**
     * Remembered from the last `getShoppingBagData` call so the bag reload after a gift-option
     * save uses the same value. It is null until that method has run once.
     */
    private String allowVerifyEmail;
    /**
     * Separate from `allowVerifyEmail`: it is written only by `getLoyaltyData` and handed to the
     * view with the reward-points result.
     */
    private String getAllowVerifyEmail;

    /**
     * Creates the presenter for the checkout review screen.
     *
     * @param checkoutReviewView checkout review view.
     * @param checkoutManager    checkout manager.
     * @param productManager     product manager.
     * @param deviceID           device id.
     * @param context            context.
     */
    public CheckoutReviewPresenter(CheckoutReviewView checkoutReviewView, CheckoutManager checkoutManager, ProductManager productManager, String deviceID, Context context) {
        // Keeps the collaborators for the presenter's lifetime. `deviceID` is sent with every
        // request, and `context` supplies resources and the PayPal metadata lookup.
        this.checkoutReviewView = checkoutReviewView;
        this.checkoutManager = checkoutManager;
        this.productManager = productManager;
        this.deviceID = deviceID;
        this.context = context;
    }

    /**
     * This method is used to call API getCheckoutShippingAddressAsync.
     */
    public void getCheckoutShippingAddress() {
        checkoutReviewView.showLoading();
        // Guests keep these empty strings, so the request still goes out, only without user
        // credentials. The same pattern repeats in every request method below.
        String userID = "";
        String token = "";
        if (PreferencesManager.getInstance().isUserLoggedIn()) {
            userID = PreferencesManager.getInstance().getUserID();
            token = PreferencesManager.getInstance().getToken();
        }
        // Unlike most requests here, this one also sends the stored country code.
        checkoutManager.getCheckoutShippingAddressAsync(deviceID, token, userID, PreferencesManager.getInstance().getCurrencyValue(), PreferencesManager.getInstance().getCountryCode());
    }

    public void getPaymentTypes() {
        checkoutReviewView.showLoading();
        String userID = "";
        String token = "";
        if (PreferencesManager.getInstance().isUserLoggedIn()) {
            userID = PreferencesManager.getInstance().getUserID();
            token = PreferencesManager.getInstance().getToken();
        }
        // The final `true` flag is passed to the manager as it stands.
        checkoutManager.getPaymentTypes(deviceID, token, userID, PreferencesManager.getInstance().getCurrencyValue(), true);
    }

    public void onEvent(PaymentTypesReviewEvent paymentTypesReviewEvent) {
        // Ends the loading state started in `getPaymentTypes` before the response is handed to the
        // view.
        checkoutReviewView.hideLoading();
        RevolveLog.d("EventBus", "---> CheckoutReviewPresenter -->Payment Types Event");
        checkoutReviewView.setPaymentType(paymentTypesReviewEvent.response);
    }

    /**
     * This method is used to fetch data from shipping address info event.
     *
     * @param shippingAddressInfoEvent shipping address info event.
     */
    public void onEvent(ShippingAddressInfoEvent shippingAddressInfoEvent) {
        RevolveLog.d("EventBus", "---> CheckoutReviewPresenter -->  ShippingAddressInfoEvent Event");
        // Passes the whole event object to the view rather than unpacking a response field.
        checkoutReviewView.showShippingAddress(shippingAddressInfoEvent);
    }

    public void navigateToShippingAddressScreen() {
        checkoutReviewView.navigateToShippingAddressScreen();
    }

    public void navigateToShippingAddressMethodScreen() {
        checkoutReviewView.navigateToShippingAddressMethodScreen();
    }

    public void navigateToMultiBillingScreen(final boolean isDutyInclusivePricingCountry) {
        checkoutReviewView.navigateToMultiBillingScreen(isDutyInclusivePricingCountry);
    }

    public void navigateToEditBillingScreen(String payPalMetaData, String source, int selectedBillingInfoPosition) {
        checkoutReviewView.navigateToEditBillingScreen(payPalMetaData, source, selectedBillingInfoPosition);
    }

    public void navigateToGiftPromoScreen() {
        checkoutReviewView.navigateToGiftPromoScreen();
    }

    public void getSelectBillingInfo() {
        checkoutReviewView.showLoading();
        String userID = "";
        String token = "";
        if (PreferencesManager.getInstance().isUserLoggedIn()) {
            userID = PreferencesManager.getInstance().getUserID();
            token = PreferencesManager.getInstance().getToken();
        }
        // The billing response comes back through the BillingInfoEvent handler.
        checkoutManager.getSelectBillingInfoAsync(deviceID, token, userID, PreferencesManager.getInstance().getCurrencyValue());
    }

    public void getCheckoutShippingOptionsAsync() {
        // Unlike its sibling requests, this one does not show a loading indicator before calling
        // the manager.
        String userID = "";
        String token = "";
        if (PreferencesManager.getInstance().isUserLoggedIn()) {
            userID = PreferencesManager.getInstance().getUserID();
            token = PreferencesManager.getInstance().getToken();
        }
        checkoutManager.getCheckoutShippingOptionsAsync(deviceID, token, userID, PreferencesManager.getInstance().getCurrencyValue());
    }

    /**
     * Passing `showProgressDialog` as false makes the reload silent. The gift-option save handler
     * relies on this by calling with false after the update.
     */
    public void getShoppingBagData(String dataAction, int dataIndex, boolean showProgressDialog, String allowVerifyEmail) {
        if (showProgressDialog) {
            checkoutReviewView.showLoading();
        }
        // Stored before the request so a later reload triggered by SaveGiftOptionEvent can reuse
        // it.
        this.allowVerifyEmail = allowVerifyEmail;
        String userID = "";
        String token = "";
        if (PreferencesManager.getInstance().isUserLoggedIn()) {
            userID = PreferencesManager.getInstance().getUserID();
            token = PreferencesManager.getInstance().getToken();
        }
        // The action name and index say which bag operation to perform. The two `false` flags are
        // fixed for this screen.
        productManager.getMyBagItemsForCheckout(deviceID, token, userID, dataAction, dataIndex, PreferencesManager.getInstance().getCurrencyValue(), allowVerifyEmail, false, PreferencesManager.getInstance().getCountryCode(), false);

    }

    public void saveShippingOptionsAsync(String shippingOptionName) {
        String userID = "";
        String token = "";

        if (PreferencesManager.getInstance().isUserLoggedIn()) {
            userID = PreferencesManager.getInstance().getUserID();
            token = PreferencesManager.getInstance().getToken();
        }
        // The two trailing empty strings are sent as they stand with every shipping-option save.
        checkoutManager.saveShippingOptionsAsync(deviceID, token, shippingOptionName, userID, PreferencesManager.getInstance().getCurrencyValue(),"","");
    }

    /**
     * This method is used to call submitOrderAsync.
     */
    public void submitOrderAsync(boolean isPaypal, String cvv, boolean isAskCVV, boolean isTotalZero, String href) {
        // Keeps `isPaypal` and `cvv` for `callSubmitOrderAsync`, which may run now or only after
        // the view has gathered fingerprint data. `isAskCVV` is not stored here; it is only
        // forwarded.
        checkoutReviewView.showLoading();
        this.isPaypal = isPaypal;
        this.cvv = cvv;
        // An empty or null `href`, a PayPal payment or a zero total submits at once with no
        // fingerprint, init date or contract ID. Otherwise the view first collects fingerprint
        // data from `href`. In that branch `isTotalZero` is known to be false, so a literal false
        // is passed. Example: not PayPal, non-zero total, `href` "x" gives
        // `getFingerPrintData("x", isAskCVV, false)`.
        if (TextUtils.isEmpty(href) || isPaypal || isTotalZero) {
            callSubmitOrderAsync(null, null, null);
        } else {
            checkoutReviewView.getFingerPrintData(href, isAskCVV, false);
        }
    }

    /**
     * The three arguments are null on the immediate path from `submitOrderAsync`. On the
     * fingerprint path they carry whatever the view gathered. The result arrives as
     * SubmitOrderEvent.
     */
    public void callSubmitOrderAsync(String fingerPrint, String initDate, String contractid) {
        checkoutReviewView.showLoading();
        String paymentIdPayPal = "";
        // The PayPal client metadata ID is fetched only for PayPal orders. Card orders send an
        // empty string in its place.
        if (isPaypal) {
            paymentIdPayPal = getMetaDataId();
        }
        String userID = "";
        String token = "";
        if (PreferencesManager.getInstance().isUserLoggedIn()) {
            userID = PreferencesManager.getInstance().getUserID();
            token = PreferencesManager.getInstance().getToken();
        }
        // `cvv` and `isPaypal` come from the fields set by the latest `submitOrderAsync`. If it
        // never ran, they hold Java defaults: null and false.
        checkoutManager.submitCheckoutShippingOrderAsync(deviceID, token, userID, PreferencesManager.getInstance().getCurrencyValue(), paymentIdPayPal, cvv, fingerPrint, initDate, contractid);
    }

    public void validateCVVAsync(String cvv, boolean isAskCVV, boolean isTotalZero) {
        // Both flags are saved before the request because the ValidateCVVEvent handler needs them
        // to continue to the open-contract step.
        this.isAskCVV = isAskCVV;
        this.isTotalZero = isTotalZero;
        checkoutReviewView.showLoading();
        String userID = "";
        String token = "";

        if (PreferencesManager.getInstance().isUserLoggedIn()) {
            userID = PreferencesManager.getInstance().getUserID();
            token = PreferencesManager.getInstance().getToken();
        }
        // This CVV argument is used only for validation. The one sent with the order is the `cvv`
        // field stored by `submitOrderAsync`.
        checkoutManager.validateCVVAsync(deviceID, token, userID, PreferencesManager.getInstance().getCurrencyValue(), cvv);
    }

    /**
     * This method is used to fetch data from billing info event.
     *
     * @param billingInfoEvent billing info event.
     */
    public void onEvent(BillingInfoEvent billingInfoEvent) {
        checkoutReviewView.showBillingInfo(billingInfoEvent.billingInfoResponse);
    }

    /**
     * This method is used to fetch data from shipping options event.
     *
     * @param getShippingOptionsEvent get shipping option event.
     */
    public void onEvent(GetShippingOptionsEvent getShippingOptionsEvent) {
        checkoutReviewView.manageShippingOptions(getShippingOptionsEvent.shippingOptionsResponse);
    }

    /**
     * This method is used to fetch data from Save shipping option event.
     *
     * @param saveShippingOptionEvent save shipping option event.
     */
    public void onEvent(SaveShippingOptionEvent saveShippingOptionEvent) {
        RevolveLog.d("EventBus", "---> CheckoutShippingOptionPresenter -->  SaveShippingOptionEvent Event");
        checkoutReviewView.onSaveShippingOption(saveShippingOptionEvent.saveShippingOptionResponse);
    }

    /**
     * This method is used to fetch data from shopping bag event.
     *
     * @param myBagResponseEvent shopping bag data.
     */
    public void onEvent(MyBagResponseEvent myBagResponseEvent) {
        checkoutReviewView.hideLoading();
        checkoutReviewView.showCartSummary(myBagResponseEvent.myBagResponse);
    }

    /**
     * This method is used to fetch data from ValidateCVVEvent.
     *
     * @param validateCVVEvent validation.
     */
    public void onEvent(ValidateCVVEvent validateCVVEvent) {
        checkoutReviewView.hideLoading();
        // A successful validation moves on to the view's open-contract step with the flags saved
        // in `validateCVVAsync`.
        if (validateCVVEvent != null && validateCVVEvent.genericSuccessResponse != null && validateCVVEvent.genericSuccessResponse.isSuccess()) {
            checkoutReviewView.callOpenContract(isAskCVV, isTotalZero);
        } else if (validateCVVEvent != null && validateCVVEvent.genericSuccessResponse != null && !TextUtils.isEmpty(validateCVVEvent.genericSuccessResponse.getStatusMessage())) {
            checkoutReviewView.showSecurityCodeError(validateCVVEvent.genericSuccessResponse.getStatusMessage());
        }
    }

    /**
     * This method is used to get meta data id from pay pal.
     *
     * @return meta data id.
     */
    public String getMetaDataId() {
        // Asks the PayPal SDK for the client metadata ID tied to this context. This value
        // identifies the device for PayPal payments.
        String paymentIdPayPal = PayPalConfiguration.getClientMetadataId(context);
        RevolveLog.d("FuturePaymentExample", "meta id= " + paymentIdPayPal);
        return paymentIdPayPal;
    }

    public void onEvent(SubmitOrderEvent submitOrderEvent) {
        checkoutReviewView.hideLoading();
        // A null response shows the generic error text, tagged with "SubmitOrderEvent" as its
        // source.
        if (submitOrderEvent.submitOrderResponse == null) {
            RevolveLog.d("Revolve", "Submit order Error");
            checkoutReviewView.showError(context.getResources().getString(R.string.generic_error_message_text), "SubmitOrderEvent", null);
        }
        checkoutReviewView.navigateToConfirmFragment(submitOrderEvent.submitOrderResponse);

    }

    public void onEvent(ReCaptchaRefreshReviewScreenEvent event) {
        // Loading stays visible while the view reruns the guest submit with the `href` carried by
        // the refresh event.
        checkoutReviewView.showLoading();
        checkoutReviewView.callSubmitOrderAsyncForGuest(event.href);
    }

    public void onEvent(GenericErrorEvent genericError) {
        RevolveLog.d("EventBus", "---> CheckoutReviewPresenter -->  GenericErrorEvent Event");
        checkoutReviewView.hideLoading();
        // Only an event that carries an exception is reported, through `setCrashlyticsEvent`
        // inherited from Presenter. No message is shown to the user here; the loading indicator is
        // simply hidden.
        if (genericError != null && genericError.exception != null) {
            setCrashlyticsEvent(genericError.exception, genericError.request, genericError.hashMap, null, checkoutReviewView);
        }

    }

    public void onEvent(RefreshReviewScreenEvent refreshReviewScreenEvent) {
        RevolveLog.d("EventBus", "---> CheckoutReviewPresenter -->  RefreshReviewScreenEvent Event");
        // The event's enum tells the view which part of the review screen to refresh.
        checkoutReviewView.refreshScreen(refreshReviewScreenEvent.reviewScreenEnum);
    }

    public void navigateToVerifyCardScreen(boolean isFromVerifyScreen) {
        checkoutReviewView.navigateToVerifyCardScreen(isFromVerifyScreen);
    }

    public void navigateToMultiShippingScreen() {
        // Leads to the same view navigation as `navigateToShippingAddressScreen`.
        checkoutReviewView.navigateToShippingAddressScreen();
    }

    public void showDetailsPopUp(String header, String msg) {
        checkoutReviewView.showDetailsPopUp(header, msg);
    }

    public void cardlyticsAsync(String revolveInvoice, String totalAmount, String avf, String currentCurrency) {
        // Forwards invoice and amount details straight to the manager, without the user ID or
        // token the other requests send.
        checkoutManager.cardlyticsAsync(revolveInvoice, totalAmount, avf, currentCurrency);
    }

    public void showSecurityCodePopUp(BillingInfo billingInfo, boolean isPaypal, boolean isAskCVV, boolean isTotalZero) {
        checkoutReviewView.showSecurityCodePopup(billingInfo, isPaypal, isAskCVV, isTotalZero);
    }

    public void onEvent(TokenExpiredEvent tokenExpiredEvent) {
        RevolveLog.d("EventBus", "---> CheckoutReviewPresenter -->  Token expired Event");
        checkoutReviewView.hideLoading();
        // Records an analytics event with the device ID from Utilities before sending the user to
        // sign in. A RefreshScreenEvent later triggers the reload.
        productManager.logEventAsync(Utilities.getDeviceId(context), null, "Checkout Review", "sign in for checkout", "bypassLogin", "signed in from a previous session", "login required");
        checkoutReviewView.navigateToSigninScreen();


    }

    public void onEvent(RefreshScreenEvent refreshScreenEvent) {
        RevolveLog.d("EventBus", "---> CheckoutReviewPresenter -->  Refresh screen Event");
        // Loading is shown before the view reloads the screen after a sign-in that followed token
        // expiry.
        checkoutReviewView.showLoading();
        checkoutReviewView.refreshScreenAfterSignInOnTokenExp();

    }

    public void navigateToPrivacyScreen(String pageTitle, String pageName) {
        checkoutReviewView.navigateToPrivacyScreen(pageTitle, pageName);
    }

    public void updateGiftOptions() {
        checkoutReviewView.showLoading();
        String userID = "";
        String token = "";
        if (PreferencesManager.getInstance().isUserLoggedIn()) {
            userID = PreferencesManager.getInstance().getUserID();
            token = PreferencesManager.getInstance().getToken();
        }
        // All four gift fields are sent as empty strings. Once SaveGiftOptionEvent arrives, the
        // bag is reloaded.
        checkoutManager.saveGiftOptionAsync(deviceID, token, "", "", "", "", userID, PreferencesManager.getInstance().getCurrencyValue());
    }

    public void onEvent(SaveGiftOptionEvent saveGiftOptionEvent) {
        RevolveLog.d("EventBus", "---> CheckoutReviewPresenter -->  GiftOptionEvent Event");
        // Reloads the bag silently with the `getData` action, index -1 and the `allowVerifyEmail`
        // remembered from the last bag request. This refreshes the cart summary after the gift
        // options change.
        getShoppingBagData(ShoppingBagActionEnum.getData.name(), -1, false, allowVerifyEmail);
    }

    public void showDialog(String title, String msg, boolean isPromoCheckDialog) {
        checkoutReviewView.showDialog(title, msg, isPromoCheckDialog);
    }


    public void getLoyaltyData(String allowVerifyEmail) {
        // Saved so the RewardPointsEvent handler can pass it to the view together with the loyalty
        // response.
        this.getAllowVerifyEmail = allowVerifyEmail;
        checkoutReviewView.showLoading();
        String userID = "";
        String token = "";
        if (PreferencesManager.getInstance().isUserLoggedIn()) {
            userID = PreferencesManager.getInstance().getUserID();
            token = PreferencesManager.getInstance().getToken();
        }
        checkoutManager.getLoyaltyData(deviceID, token, userID, PreferencesManager.getInstance().getCurrencyValue());
    }

    public void onEvent(RewardPointsEvent rewardPointsEvent) {
        RevolveLog.d("EventBus", "---> CheckoutReviewPresenter -->  Reward Points Event");
        checkoutReviewView.showRewardPoints(rewardPointsEvent.rewardPointsResponse, getAllowVerifyEmail);
    }

    public void redeemRemovePoints(String applyCode, boolean isApplyCalled) {
        checkoutReviewView.showLoading();
        String userID = "";
        String token = "";
        if (PreferencesManager.getInstance().isUserLoggedIn()) {
            userID = PreferencesManager.getInstance().getUserID();
            token = PreferencesManager.getInstance().getToken();
        }
        // `applyCode` and `isApplyCalled` are passed through, so one request serves both applying
        // and removing points.
        checkoutManager.applyRemoveLoyaltyData(deviceID, token, userID, PreferencesManager.getInstance().getCurrencyValue(), applyCode, isApplyCalled);
    }

    public void onEvent(ApplyRemoveLoyaltyPointsEvent applyRemoveLoyaltyPointsEvent) {
        checkoutReviewView.hideLoading();
        RevolveLog.d("EventBus", "---> CheckoutReviewPresenter -->  Reward Points Apply Remove Event");
        // A success response updates the rewards section. Any other result shows the generic error
        // text with empty source tags.
        if (applyRemoveLoyaltyPointsEvent.applyRemoveLoyaltyPointsResponse.isSuccess()) {
            checkoutReviewView.updateDataForRewards(applyRemoveLoyaltyPointsEvent.applyRemoveLoyaltyPointsResponse);
        } else {
            checkoutReviewView.showError(context.getResources().getString(R.string.generic_error_message_text), "", "");
        }
    }

    public void setTriplePointData(boolean isCalledForTriplePoints){
        checkoutReviewView.showLoading();
        String userID = "";
        String token = "";
        if (PreferencesManager.getInstance().isUserLoggedIn()) {
            userID = PreferencesManager.getInstance().getUserID();
            token = PreferencesManager.getInstance().getToken();
        }
        // `isCalledForTriplePoints` is passed through unchanged. The result returns as
        // ApplyTriplePointsEvent.
        checkoutManager.applyTripleLoyaltyData(deviceID, token, userID, PreferencesManager.getInstance().getCurrencyValue(), isCalledForTriplePoints);
    }

    public void onEvent(ApplyTriplePointsEvent applyTriplePointsEvent) {
        checkoutReviewView.hideLoading();
        RevolveLog.d("EventBus", "---> CheckoutReviewPresenter -->  Reward Points Apply Remove Event");
        // This follows the same rule as the loyalty-points handler: success updates the
        // triple-points data, otherwise the generic error is shown.
        if (applyTriplePointsEvent.applyTriplePointsResponse.isSuccess()) {
            checkoutReviewView.updateDataForTriplePoints(applyTriplePointsEvent.applyTriplePointsResponse);
        } else {
            checkoutReviewView.showError(context.getResources().getString(R.string.generic_error_message_text), "", "");
        }
    }

    public void showMessageView() {
        checkoutReviewView.showMessageView();
    }

    public void showMessageDialog(ArrayList<String> restrictionMsgs) {
        checkoutReviewView.showMessageDialog(restrictionMsgs);
    }

    public void showMsgDialog(String header, String msg) {
        checkoutReviewView.showMsgDialog(header, msg);
    }

    public void callOpenContract(String fingerPrint,boolean isAskCVV, boolean isTotalZero) {
        checkoutReviewView.showLoading();
        // All three values are stored before the request because the OpenContractEvent handler
        // hands them back to the view.
        this.isAskCVV = isAskCVV;
        this.isTotalZero = isTotalZero;
        this.fingerPrint = fingerPrint;
        String userID = "";
        String token = "";
        if (PreferencesManager.getInstance().isUserLoggedIn()) {
            userID = PreferencesManager.getInstance().getUserID();
            token = PreferencesManager.getInstance().getToken();
        }
        checkoutManager.callOpenContract(deviceID, token, userID, PreferencesManager.getInstance().getCurrencyValue(), fingerPrint);
    }

    public void onEvent(OpenContractEvent openContractEvent){
        RevolveLog.d("EventBus", "---> CheckoutReviewPresenter -->  Open contract Event");
        // The view receives the event with the flags and fingerprint stored by `callOpenContract`.
        // It uses them to load the redirect challenge and then continue the order.
        checkoutReviewView.loadRedirectChallengeUrl(openContractEvent,isAskCVV, isTotalZero, fingerPrint);
    }

    public void callFingerPrintExtract(String fingerPrintHref, boolean isAskCVV, boolean isTotalZero) {
        // A non-empty `href` sends the view to collect fingerprint data. Otherwise the code falls
        // back to `submitOrderAsync` with a null `href`, which submits at once with no
        // fingerprint. That fallback also resets the stored `isPaypal` to false and `cvv` to null.
        if (!TextUtils.isEmpty(fingerPrintHref)) {
            checkoutReviewView.getFingerPrintData(fingerPrintHref, isAskCVV, isTotalZero);
        } else {
            submitOrderAsync(false, null,isAskCVV,isTotalZero,null);
        }
    }
}
