/*
 * Runs the settings form for adding, editing and deleting a billing address and payment option.
 * Each request method shows the loading indicator, reads the login state, user ID, token and
 * currency from PreferencesManager, and passes them to CheckoutManager. The onEvent overloads take
 * the result events and drive the view: they move between screens, show field errors or messages,
 * or log the failure. Saving a new billing entry takes two steps. saveBillingInformation keeps its
 * payment DTO, action, address ID and payment type in fields and saves the address first, and the
 * SaveShippingAddressEvent handler then uses those fields to save the billing address.
 */
package com.valdetor.presenters;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.valdetor.data.dto.SavePaymentOptionDTO;
import com.valdetor.data.dto.ShippingAddressDTO;
import com.valdetor.data.eventhandlers.AddressDropDownEvent;
import com.valdetor.data.eventhandlers.AddressFormErrorEvent;
import com.valdetor.data.eventhandlers.AutoMappingEvent;
import com.valdetor.data.eventhandlers.GenericErrorEvent;
import com.valdetor.data.eventhandlers.GetCountryStateEvent;
import com.valdetor.data.eventhandlers.PaymentTypesEvent;
import com.valdetor.data.eventhandlers.PaypalReturnEvent;
import com.valdetor.data.eventhandlers.PredictionsEvent;
import com.valdetor.data.eventhandlers.RefreshScreenEvent;
import com.valdetor.data.eventhandlers.ReloadScreenEvent;
import com.valdetor.data.eventhandlers.SavePaymentEvent;
import com.valdetor.data.eventhandlers.SaveShippingAddressEvent;
import com.valdetor.data.eventhandlers.SetBillingOptionByIdEvent;
import com.valdetor.data.eventhandlers.SettingsSuccessEvent;
import com.valdetor.data.eventhandlers.TokenExpiredEvent;
import com.valdetor.domain.common.Constants;
import com.valdetor.domain.common.PaymentTypesEnum;
import com.valdetor.domain.common.RevolveLog;
import com.valdetor.domain.common.Utilities;
import com.valdetor.domain.datamanager.CheckoutManager;
import com.valdetor.domain.datamanager.PreferencesManager;
import com.valdetor.views.SettingsBillingInfoFromView;

/**
 * Holds no list data itself; apart from the two-step save fields below, every value sent comes
 * from method arguments or PreferencesManager at the moment of the call.
 */
public class SettingsBillingInfoFormPresenter extends Presenter {
    private SettingsBillingInfoFromView billingInfoFromView;
    private CheckoutManager checkoutManager;
    private String deviceID;
    /**
     * action, savePaymentOptionDTO, addressID and paymentTypesEnum are written only by
     * saveBillingInformation and read only in onEvent(SaveShippingAddressEvent), so they carry the
     * first step's input into the second; they stay null until saveBillingInformation has run on
     * this instance.
     */
    private String action;
    private SavePaymentOptionDTO savePaymentOptionDTO;
    private String addressID;
    /**
     * Used only to read the device ID when logging a token-expiry event.
     */
    private Context context;
    private PaymentTypesEnum paymentTypesEnum;

    public SettingsBillingInfoFormPresenter(SettingsBillingInfoFromView billingInfoFromView, CheckoutManager checkoutManager, String deviceID, Context context) {
        this.billingInfoFromView = billingInfoFromView;
        this.checkoutManager = checkoutManager;
        this.deviceID = deviceID;
        this.context = context;
    }

    /**
     * The GetCountryStateEvent handler hides the loading indicator shown here and hands the
     * address form response to the view.
     */
    public void getCountryStateListAsync() {
        billingInfoFromView.showLoading();
        // A guest user sends empty strings for user ID and token; only a logged-in user's stored
        // values replace them.
        String userID = "", accessToken = "";

        if (PreferencesManager.getInstance().isUserLoggedIn()) {
            userID = PreferencesManager.getInstance().getUserID();
            accessToken = PreferencesManager.getInstance().getToken();
        }

        checkoutManager.getCountryStateListAsync(deviceID, accessToken,
                userID, PreferencesManager.getInstance().getCurrencyValue(), false);
    }

    /**
     * First step of the two-step save: copies the address fields of saveOption into a
     * ShippingAddressDTO and saves that as an address, keeping id, act, saveOption and
     * paymentTypes in fields for the SaveShippingAddressEvent handler. The DTO's own id comes from
     * saveOption.getId(), not from the id argument, which is kept only as addressID.
     */
    public void saveBillingInformation(String value, SavePaymentOptionDTO saveOption, String id, String bil,
                                       String act, String ship, PaymentTypesEnum paymentTypes) {
        billingInfoFromView.showLoading();
        paymentTypesEnum = paymentTypes;
        savePaymentOptionDTO = saveOption;
        action = act;
        addressID = id;
        ShippingAddressDTO shippingAddressDTO = new ShippingAddressDTO();
        shippingAddressDTO.setId(saveOption.getId());
        shippingAddressDTO.setName(saveOption.getName());
        shippingAddressDTO.setStreet(saveOption.getStreet());
        shippingAddressDTO.setStreet2(saveOption.getStreet2());
        shippingAddressDTO.setStreet2Value(saveOption.getStreet2Value());
        shippingAddressDTO.setCity(saveOption.getCity());
        shippingAddressDTO.setCityValue(saveOption.getCityValue());
        shippingAddressDTO.setState(saveOption.getState());
        shippingAddressDTO.setStateValue(saveOption.getStateValue());
        shippingAddressDTO.setZip(saveOption.getZip());
        shippingAddressDTO.setCountry(saveOption.getCountry());
        shippingAddressDTO.setCountryValue(saveOption.getCountryValue());
        shippingAddressDTO.setTelephone(saveOption.getTelephone());
        shippingAddressDTO.setInternationalID(saveOption.getInternationalID());
        // The date of birth is copied only when it is neither null nor empty, so an empty value
        // leaves the DTO field unset instead of sending "".
        if (!TextUtils.isEmpty(saveOption.getDateOfBirth())) {
            shippingAddressDTO.setDateOfBirth(saveOption.getDateOfBirth());
        }
        String accessToken = "";
        // For a logged-in user the stored email is attached to the address and the token is sent;
        // a guest's address goes without email and with an empty token.
        if (PreferencesManager.getInstance().isUserLoggedIn()) {
            shippingAddressDTO.setEmail(PreferencesManager.getInstance().getUserEmailID());
            accessToken = PreferencesManager.getInstance().getToken();
        }

        // The manager takes ship, bil and act in that order, which differs from the order of this
        // method's parameters.
        checkoutManager.saveShippingAddress(deviceID, accessToken, shippingAddressDTO, ship, bil, act, PreferencesManager.getInstance().getCurrencyValue());

    }

    /**
     * Saves the payment option in a single request, without the address step that
     * saveBillingInformation performs.
     */
    public void saveAndSetBillingOptionAsync(SavePaymentOptionDTO savePaymentOptionData, PaymentTypesEnum paymentTypes) {
        billingInfoFromView.showLoading();
        String userID = "", accessToken = "";

        if (PreferencesManager.getInstance().isUserLoggedIn()) {
            userID = PreferencesManager.getInstance().getUserID();
            accessToken = PreferencesManager.getInstance().getToken();
        }
        checkoutManager.savePaymentOptionAsync(savePaymentOptionData, accessToken,
                userID, PreferencesManager.getInstance().getCurrencyValue(), paymentTypes, deviceID);
    }

    /**
     * Sends the deletion with the given action and bil and ship values; a SettingsSuccessEvent
     * handler below then navigates to the address list on success or shows the error.
     */
    public void deleteBillingInfo(String action, String id, String bil, String ship) {
        billingInfoFromView.showLoading();

        String userID = "", accessToken = "";

        if (PreferencesManager.getInstance().isUserLoggedIn()) {
            userID = PreferencesManager.getInstance().getUserID();
            accessToken = PreferencesManager.getInstance().getToken();
        }

        checkoutManager.deleteBillingAddress(deviceID, accessToken, userID, id, action, bil, ship, PreferencesManager.getInstance().getCurrencyValue());
    }

    /**
     * Logs the form view out; the loading indicator is left unchanged.
     */
    public void onEvent(ReloadScreenEvent reLoadScreen) {
        billingInfoFromView.logoutBillingFormView();
    }

    public void onEvent(GetCountryStateEvent getCountryStateEvent) {
        RevolveLog.d("EventBus", "---> SettingsBillingInfoFormPresenter -->  Country list Event");
        billingInfoFromView.hideLoading();
        billingInfoFromView.fetchCountryList(getCountryStateEvent.addressFormResponse);
    }

    /**
     * Navigates back before logging, so the user leaves the form even if nothing is logged;
     * logging happens only when both the event and its exception are non-null.
     */
    public void onEvent(AddressFormErrorEvent addressFormErrorEvent) {
        RevolveLog.d("EventBus", "---> SettingsBillingInfoFormPresenter -->  AddressFormError Event");
        billingInfoFromView.hideLoading();
        billingInfoFromView.navigateBackScreen();
        if (addressFormErrorEvent != null && addressFormErrorEvent.exception != null) {
            logEventInCrashlytics(addressFormErrorEvent.exception.toString(), addressFormErrorEvent.request, addressFormErrorEvent.hashMap, null);
        }
    }

    /**
     * Checks in order: success goes to the billing address list, a non-empty field error
     * collection marks the fields, and otherwise a non-empty msg0 is shown with the response
     * serialised to JSON. For example, a failed response with an empty error collection and msg0
     * "Card declined" shows "Card declined"; a failed response with no errors and empty msg0 shows
     * nothing beyond hiding the loading indicator.
     */
    public void onEvent(SavePaymentEvent savePaymentEvent) {
        RevolveLog.d("EventBus", "---> SettingsBillingInfoFormPresenter -->  Save Payment Event");
        billingInfoFromView.hideLoading();
        if (savePaymentEvent.applyCodeResponse.isSuccess()) {
            billingInfoFromView.navigateToBillingAddressesFragment(savePaymentEvent);
        } else if (savePaymentEvent.applyCodeResponse.getFieldErrorMessages() != null && savePaymentEvent.applyCodeResponse.getFieldErrorMessages().size() > 0) {
            billingInfoFromView.setErrorMessages(savePaymentEvent.applyCodeResponse.getFieldErrorMessages());
        } else if (savePaymentEvent.applyCodeResponse != null && !TextUtils.isEmpty(savePaymentEvent.applyCodeResponse.getMsg0())) {
            billingInfoFromView.showError(savePaymentEvent.applyCodeResponse.getMsg0(), "SavePaymentSettingsBillingInfoForm"
                    , new Gson().toJson(savePaymentEvent.applyCodeResponse));
        }
    }

    /**
     * Second step of the save. On success the loading indicator stays visible because
     * saveBillingAddress starts another request; the response's msg1 is passed as its second
     * argument alongside the fields stored by saveBillingInformation.
     */
    public void onEvent(SaveShippingAddressEvent shippingAddressEvent) {
        RevolveLog.d("EventBus", "---> SettingsBillingInfoFormPresenter -->  Save Shipping Address Event");
        billingInfoFromView.showLoading();
        if (shippingAddressEvent.saveShippingAddressResponse.getSuccess()) {

            String usrID = "", accessToken = "";
            if (PreferencesManager.getInstance().isUserLoggedIn()) {
                usrID = PreferencesManager.getInstance().getUserID();
                accessToken = PreferencesManager.getInstance().getToken();
            }

            checkoutManager.saveBillingAddress(addressID, shippingAddressEvent.saveShippingAddressResponse.getMsg1(), action, savePaymentOptionDTO, accessToken, usrID,
                    PreferencesManager.getInstance().getCurrencyValue(), paymentTypesEnum, deviceID);
        } else {
            // Only the failure path hides the loading indicator; field errors take precedence over
            // the general msg0 message, which is shown even when empty.
            billingInfoFromView.hideLoading();
            if (shippingAddressEvent.saveShippingAddressResponse.getFieldErrorMessages() != null && shippingAddressEvent.saveShippingAddressResponse.getFieldErrorMessages().size() > 0) {
                billingInfoFromView.setErrorMessages(shippingAddressEvent.saveShippingAddressResponse.getFieldErrorMessages());
            } else {
                billingInfoFromView.showError(shippingAddressEvent.saveShippingAddressResponse.getMsg0()
                        , "SaveShippingAddressSettingsBillingInfoForm"
                        , new Gson().toJson(shippingAddressEvent.saveShippingAddressResponse));
            }
        }
    }

    /**
     * A failed payment-types request, matched case-insensitively against PAYMENT_TYPES_URL, sets
     * the payment type to null so the view still receives a result; any other error is reported
     * through setCrashlyticsEvent only when it carries an exception.
     */
    public void onEvent(GenericErrorEvent genericErrorEvent) {
        RevolveLog.d("EventBus", "---> SettingsBillingInfoFormPresenter -->  GenericErrorEvent");
        billingInfoFromView.hideLoading();
        if (genericErrorEvent != null && genericErrorEvent.request.equalsIgnoreCase(Constants.PAYMENT_TYPES_URL)) {
            billingInfoFromView.setPaymentType(null);
        } else if (genericErrorEvent != null && genericErrorEvent.exception != null) {
            setCrashlyticsEvent(genericErrorEvent.exception, genericErrorEvent.request, genericErrorEvent.hashMap, null, billingInfoFromView);
        }
    }

    /**
     * Success goes back with false, while the PayPal handler below goes back with true; a failure
     * with an empty message shows nothing.
     */
    public void onEvent(SetBillingOptionByIdEvent setBillingOptionByIdEvent) {
        billingInfoFromView.hideLoading();
        if (setBillingOptionByIdEvent.setBillingOptionByIdResponse.success) {
            billingInfoFromView.navigateBack(false);
        } else {
            if (setBillingOptionByIdEvent.setBillingOptionByIdResponse != null && !TextUtils.isEmpty(setBillingOptionByIdEvent.setBillingOptionByIdResponse.getMsg())) {
                billingInfoFromView.showError(setBillingOptionByIdEvent.setBillingOptionByIdResponse.getMsg(), "SetBillingOptionFromSetting"
                        , new Gson().toJson(setBillingOptionByIdEvent.setBillingOptionByIdResponse));
            }
        }
    }

    /**
     * On success the loading indicator is not hidden here before navigating to the address list
     * with no payment event; only the failure path hides it and shows getErrorMsg().
     */
    public void onEvent(SettingsSuccessEvent settingsSuccessEvent) {
        RevolveLog.d("EventBus", "---> SettingsBillingInfoFormPresenter -->  SettingsSuccessEvent Event");
        if (settingsSuccessEvent.genericSuccessResponse.isSuccess()) {
            billingInfoFromView.navigateToBillingAddressesFragment(null);
        } else {
            billingInfoFromView.hideLoading();
            billingInfoFromView.showError(settingsSuccessEvent.genericSuccessResponse.getErrorMsg(), "SettingsBillingInfoForm",
                    new Gson().toJson(settingsSuccessEvent.genericSuccessResponse));
        }
    }

    /**
     * A null response counts as a failure and shows the PayPal merchant error.
     */
    public void onEvent(PaypalReturnEvent paypalReturnEvent) {
        RevolveLog.d("EventBus", "---> SettingsBillingInfoFormPresenter -->  PaypalReturnEvent Event");
        billingInfoFromView.hideLoading();
        if (paypalReturnEvent.paypalReturnResponse != null && paypalReturnEvent.paypalReturnResponse.success) {
            billingInfoFromView.navigateBack(true);
        } else {
            billingInfoFromView.showPaypalmerchantError();
        }
    }

    /**
     * Records a login-required event under the "Setting Billing" screen name before sending the
     * user to sign in.
     */
    public void onEvent(TokenExpiredEvent tokenExpiredEvent) {
        RevolveLog.d("EventBus", "---> SettingsBillingInfoFormPresenter -->  Token Expire Event");
        billingInfoFromView.hideLoading();
        checkoutManager.logEventAsync(Utilities.getDeviceId(context), null, "Setting Billing",
                "sign in for non-checkout", "bypassLogin",
                "signed in from a previous session", "login required");
        billingInfoFromView.navigateToSignInScreen();
    }

    /**
     * Shows loading while the view reloads itself after signing in again.
     */
    public void onEvent(RefreshScreenEvent refreshScreenEvent) {
        RevolveLog.d("EventBus", "---> SettingsBillingInfoFormPresenter -->  Refresh screen Event");
        billingInfoFromView.showLoading();
        billingInfoFromView.refreshScreenAfterSignInOnTokenExp();
    }

    /**
     * Sends no loading indicator, and the AutoMappingEvent handler hides none; the view receives
     * the mapped data for the given country, field and value.
     */
    public void getAutoMapData(String country, String field, String fieldValue) {
        String userID = "";
        String accessToken = "";

        if (PreferencesManager.getInstance().isUserLoggedIn()) {
            userID = PreferencesManager.getInstance().getUserID();
            accessToken = PreferencesManager.getInstance().getToken();
        }

        checkoutManager.getAutoMapDataAsync(deviceID, accessToken,
                userID, PreferencesManager.getInstance().getCurrencyValue(), country, field, fieldValue);
    }

    public void onEvent(AutoMappingEvent event) {
        RevolveLog.d("EventBus", "---> SettingsBillingInfoFormPresenter -->  Auto Mapping Event");
        billingInfoFromView.setMappingData(event.autoMappingResponse);
    }

    /**
     * isState from the event tells the view which drop-down the list belongs to.
     */
    public void onEvent(AddressDropDownEvent event) {
        RevolveLog.d("EventBus", "---> SettingsBillingInfoFormPresenter --> Drop Down Event");
        billingInfoFromView.setDropDown(event.countryLists, event.isState);
    }

    /**
     * Lets the view ask the presenter to navigate back, the same action taken on an address form
     * error.
     */
    public void setError() {
        billingInfoFromView.navigateBackScreen();
    }

    /**
     * Requests drop-down values through getStateDistrictForChina for the given id and val, passing
     * isState through so the AddressDropDownEvent can report it back.
     */
    public void getDropDownData(String id, String val, boolean isState) {
        billingInfoFromView.showLoading();

        String userID = "", accessToken = "";

        if (PreferencesManager.getInstance().isUserLoggedIn()) {
            userID = PreferencesManager.getInstance().getUserID();
            accessToken = PreferencesManager.getInstance().getToken();
        }
        checkoutManager.getStateDistrictForChina(deviceID, accessToken, userID,
                PreferencesManager.getInstance().getCurrencyValue(), id, val, isState);
    }

    /**
     * Successful results arrive as a PaymentTypesEvent; a failure arrives as a GenericErrorEvent
     * for PAYMENT_TYPES_URL, which also ends in setPaymentType, with null.
     */
    public void getPaymentType() {
        billingInfoFromView.showLoading();
        String userID = "", accessToken = "";
        if (PreferencesManager.getInstance().isUserLoggedIn()) {
            userID = PreferencesManager.getInstance().getUserID();
            accessToken = PreferencesManager.getInstance().getToken();
        }
        checkoutManager.getPaymentTypes(deviceID, accessToken, userID,
                PreferencesManager.getInstance().getCurrencyValue(), false);
    }

    /**
     * Hides loading and passes the response to the view unchanged.
     */
    public void onEvent(PaymentTypesEvent paymentTypesEvent) {
        RevolveLog.d("EventBus", "---> SettingsBillingInfoFormPresenter --> Payment type Event");
        billingInfoFromView.hideLoading();
        billingInfoFromView.setPaymentType(paymentTypesEvent.response);
    }

    /**
     * Requests a predictions session with fixed empty and single-space final arguments.
     */
    public void setUpPredictions() {
        billingInfoFromView.showLoading();
        String userID = "", accessToken = "";
        if (PreferencesManager.getInstance().isUserLoggedIn()) {
            userID = PreferencesManager.getInstance().getUserID();
            accessToken = PreferencesManager.getInstance().getToken();
        }

        checkoutManager.setUpPredictions(deviceID, accessToken,
                userID, PreferencesManager.getInstance().getCurrencyValue(), "", " ");
    }

    /**
     * Only a successful response reaches the view; a failure neither hides loading nor shows an
     * error here.
     */
    public void onEvent(PredictionsEvent predictionsEvent) {
        RevolveLog.d("EventBus", "---> CheckoutShippingAddressPresenter -->Predictions Set google session  Event");
        if (predictionsEvent.predictionsResponse.success)
            billingInfoFromView.setGoogleSession(predictionsEvent.predictionsResponse);
    }

    /**
     * Lets the view show or hide the indicator through the presenter.
     */
    public void showLoading() {
        billingInfoFromView.showLoading();
    }

    public void hideLoading() {
        billingInfoFromView.hideLoading();
    }
}
