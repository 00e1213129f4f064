/*
 * Presenter for the shipping-address form. It loads country, state and drop-down lists,
 * auto-mapped field values and place predictions, and it verifies, saves and selects addresses
 * through CheckoutManager. Each result returns to the onEvent overload for its event type, which
 * updates the view. Most request methods show the loading indicator, and the matching handlers
 * hide it. User ID and token come from PreferencesManager only when the user is logged in. A
 * pending cart country code is promoted to the main country code, and then cleared, both on a
 * successful save and on every verify response.
 */
package com.valdetor.presenters;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.valdetor.R;
import com.valdetor.data.dto.ShippingAddressDTO;
import com.valdetor.data.eventhandlers.AddressDropDownEvent;
import com.valdetor.data.eventhandlers.AddressFormErrorEvent;
import com.valdetor.data.eventhandlers.AutoMappingEvent;
import com.valdetor.data.eventhandlers.GenericErrorEvent;
import com.valdetor.data.eventhandlers.GetCountryStateEvent;
import com.valdetor.data.eventhandlers.PredictionsEvent;
import com.valdetor.data.eventhandlers.RefreshScreenEvent;
import com.valdetor.data.eventhandlers.ReloadScreenEvent;
import com.valdetor.data.eventhandlers.SaveShippingAddressEvent;
import com.valdetor.data.eventhandlers.SetShippingAddressByIdEvent;
import com.valdetor.data.eventhandlers.ShippingAddressInfoEvent;
import com.valdetor.data.eventhandlers.TokenExpiredEvent;
import com.valdetor.data.eventhandlers.VerifyAddressEvent;
import com.valdetor.domain.common.RevolveLog;
import com.valdetor.domain.common.Utilities;
import com.valdetor.domain.datamanager.CheckoutManager;
import com.valdetor.domain.datamanager.PreferencesManager;
import com.valdetor.views.widgets.SettingsShippingAddressFormView;

public class SettingsShippingAddressFormPresenter extends Presenter {
    private SettingsShippingAddressFormView settingsShippingAddressFormView;
    private CheckoutManager checkoutManager;
    // device ID for API calls
    private String deviceID;
    /**
     * Used for the general error string and for the device ID in token-expiry logging.
     */
    private Context context;


    public SettingsShippingAddressFormPresenter(SettingsShippingAddressFormView settingsShippingAddressFormView, CheckoutManager checkoutManager, String deviceID, Context context) {
        this.settingsShippingAddressFormView = settingsShippingAddressFormView;
        this.checkoutManager = checkoutManager;
        this.deviceID = deviceID;
        this.context = context;
    }

    /**
     * Get country list so that user can change/edit the country
     */
    public void getCountryStateListAsync() {
        settingsShippingAddressFormView.showLoading();
        String userID = "";
        String token = "";
        if (PreferencesManager.getInstance().isUserLoggedIn()) {
            userID = PreferencesManager.getInstance().getUserID();
            token = PreferencesManager.getInstance().getToken();
        }
        // The resulting list arrives as GetCountryStateEvent.
        checkoutManager.getCountryStateListAsync(deviceID, token, userID, PreferencesManager.getInstance().getCurrencyValue(), false);
    }

    /**
     * The token depends on the caller's isLoggedIn flag, not on the stored login state, and no
     * user ID is sent. ship, bill and action are passed through as strings; saveAddress always
     * sends "false" for bill and "" for action.
     */
    public void saveShippingAddress(ShippingAddressDTO shippingAddressDTO, boolean isLoggedIn, String ship, String bill, String action) {
        settingsShippingAddressFormView.showLoading();
        String token = "";
        if (isLoggedIn)
            token = PreferencesManager.getInstance().getToken();
        checkoutManager.saveShippingAddress(deviceID, token, shippingAddressDTO, ship, bill, action, PreferencesManager.getInstance().getCurrencyValue());
    }


    /**
     * save and set shipping address
     *
     * @param shippingAddressDTO
     * @param isLoggedIn
     */
    public void saveAndSetShippingAddress(ShippingAddressDTO shippingAddressDTO, boolean isLoggedIn) {
        // Unlike saveShippingAddress, the token here depends on the stored login state, while the
        // isLoggedIn argument is only forwarded to the manager.
        settingsShippingAddressFormView.showLoading();
        String token = "";
        if (PreferencesManager.getInstance().isUserLoggedIn())
            token = PreferencesManager.getInstance().getToken();
        checkoutManager.saveShippingAddressAsync(deviceID, token, shippingAddressDTO, isLoggedIn, PreferencesManager.getInstance().getCurrencyValue(), null);
    }


    /**
     * callback for reload screen on sign out
     *
     * @param reloadScreenEvent
     */
    public void onEvent(ReloadScreenEvent reloadScreenEvent) {
        // Resets the form when a sign-out reload event arrives.
        settingsShippingAddressFormView.logoutShippingFormView();
    }

    /**
     * callback for list of country get()
     *
     * @param event
     */
    public void onEvent(GetCountryStateEvent event) {
        RevolveLog.d("EventBus", "---> SettingsShippingAddressFormPresenter -->  Country list Event");
        settingsShippingAddressFormView.hideLoading();
        settingsShippingAddressFormView.getCountryList(event.addressFormResponse);
    }


    /**
     * generic address error handler
     *
     * @param event
     */
    public void onEvent(AddressFormErrorEvent event) {
        RevolveLog.d("EventBus", "---> SettingsBillingInfoFormPresenter -->  AddressFormError Event");
        settingsShippingAddressFormView.hideLoading();
        // The view navigates back even when the event carries no exception. Logging uses the
        // exception's string form through logEventInCrashlytics rather than setCrashlyticsEvent.
        settingsShippingAddressFormView.navigateBackScreen();
        if (event != null && event.exception != null)
            logEventInCrashlytics(event.exception.toString(), event.request, event.hashMap, null);

    }


    /**
     * generic  handler
     *
     * @param event
     */
    public void onEvent(GenericErrorEvent event) {
        RevolveLog.d("EventBus", "---> SettingsShippingAddressFormPresenter -->  GenericErrorEvent Event");
        settingsShippingAddressFormView.hideLoading();
        // Loading is hidden in every case; reporting needs both a non-null event and a non-null
        // exception.
        if (event != null && event.exception != null)
            setCrashlyticsEvent(event.exception, event.request, event.hashMap, null, settingsShippingAddressFormView);

    }


    public void onEvent(ShippingAddressInfoEvent event) {
        settingsShippingAddressFormView.hideLoading();
        settingsShippingAddressFormView.setShippingAddressData(event);
    }

    /**
     * save shipping address to api
     *
     * @param event - save Shipping Address Event
     */
    public void onEvent(SaveShippingAddressEvent event) {
        RevolveLog.d("EventBus", "---> SettingsShippingAddressFormPresenter -->  save shipping address Event");
        settingsShippingAddressFormView.hideLoading();
        // The checks run in order: success; then a non-empty field-error list; then msg10, only
        // for a set-and-save response when the user is logged in; then msg0; otherwise the general
        // error string with the response as JSON. For example, a failure with no field errors,
        // isSetAndSaveShippingResponse false and msg0 "X" shows "X". On success a cart code such
        // as "CA" becomes the country code and the cart code is reset to "", so a later save does
        // not promote it again.
        if (event.saveShippingAddressResponse.getSuccess()) {
            if (!TextUtils.isEmpty(PreferencesManager.getInstance().getCountryCodeForCart())) {
                PreferencesManager.getInstance().setCountryCode(PreferencesManager.getInstance().getCountryCodeForCart());
                PreferencesManager.getInstance().setCountryCodeForCart("");
            }
            settingsShippingAddressFormView.navigateToShippingAddressesFragment(event.saveShippingAddressResponse);
        } else if (event.saveShippingAddressResponse.getFieldErrorMessages() != null && event.saveShippingAddressResponse.getFieldErrorMessages().size() > 0)
            settingsShippingAddressFormView.setErrorMessages(event.saveShippingAddressResponse.getFieldErrorMessages());
        else if (event.isSetAndSaveShippingResponse && !TextUtils.isEmpty(event.saveShippingAddressResponse.getMsg10()) && PreferencesManager.getInstance().isUserLoggedIn())
            settingsShippingAddressFormView.showError(event.saveShippingAddressResponse.getMsg10(), null, null);
        else if (!TextUtils.isEmpty(event.saveShippingAddressResponse.getMsg0())) {
            settingsShippingAddressFormView.showError(event.saveShippingAddressResponse.getMsg0(), null, null);
        } else {
            settingsShippingAddressFormView.showError(context.getResources().getString(R.string.general_error), "SaveShippingAddress", new Gson().toJson(event.saveShippingAddressResponse));
        }
    }

    /**
     * set shipping address By Id
     *
     * @param addressId - ID of the Address
     */
    public void setShippingAddressById(String addressId) {
        settingsShippingAddressFormView.showLoading();
        String userID = "";
        String token = "";
        if (PreferencesManager.getInstance().isUserLoggedIn()) {
            userID = PreferencesManager.getInstance().getUserID();
            token = PreferencesManager.getInstance().getToken();
        }
        checkoutManager.setShippingAddressById(deviceID, token, userID, addressId, PreferencesManager.getInstance().getCurrencyValue());
    }

    /**
     * callback event to set shipping address by ID
     *
     * @param event - set Shipping address by Id event
     */
    public void onEvent(SetShippingAddressByIdEvent event) {
        settingsShippingAddressFormView.hideLoading();
        // A failed response only hides loading; the form stays open.
        if (event.setShippingAddressByIdResponse.success) {
            settingsShippingAddressFormView.navigateToReviewScreen();
        }
    }

    //verify address
    public void verifyAddress(ShippingAddressDTO shippingAddressDTO) {
        settingsShippingAddressFormView.showLoading();
        String userID = "";
        String token = "";
        if (PreferencesManager.getInstance().isUserLoggedIn()) {
            userID = PreferencesManager.getInstance().getUserID();
            token = PreferencesManager.getInstance().getToken();
        }
        checkoutManager.verifyAddressAsync(deviceID, token, userID, PreferencesManager.getInstance().getCurrencyValue(), shippingAddressDTO);

    }

    public void onEvent(VerifyAddressEvent event) {
        RevolveLog.d("EventBus", "---> SettingShippingAddressPresenter -->  verify address Event");
        settingsShippingAddressFormView.hideLoading();
        // The promotion runs on every verify response, whatever its content, before the popup is
        // shown.
        if (!TextUtils.isEmpty(PreferencesManager.getInstance().getCountryCodeForCart())) {
            PreferencesManager.getInstance().setCountryCode(PreferencesManager.getInstance().getCountryCodeForCart());
            PreferencesManager.getInstance().setCountryCodeForCart("");
        }
        settingsShippingAddressFormView.showVerifyAddressPopup(event.verifyAddressResponse);
    }

    /**
     * Save Shipping address call
     *
     * @param shippingAddressDTO
     * @param isFromCheckoutEditScreen
     */
    public void saveAddress(ShippingAddressDTO shippingAddressDTO, boolean isFromCheckoutEditScreen, String ship) {
        // Only a guest coming from the checkout edit screen takes the save-and-set path, with
        // isLoggedIn false. Logged-in users on that screen, and all callers from elsewhere, use
        // saveShippingAddress with bill "false" and an empty action.
        if (isFromCheckoutEditScreen) {
            if (PreferencesManager.getInstance().isUserLoggedIn())
                saveShippingAddress(shippingAddressDTO, PreferencesManager.getInstance().isUserLoggedIn(), ship, "false", "");
            else
                saveAndSetShippingAddress(shippingAddressDTO, PreferencesManager.getInstance().isUserLoggedIn());
        } else {
            saveShippingAddress(shippingAddressDTO, PreferencesManager.getInstance().isUserLoggedIn(), ship, "false", "");

        }
    }
    //callback events from automatic sign in

    /**
     * callback event for token invalid after sign in
     *
     * @param event
     */
    public void onEvent(TokenExpiredEvent event) {
        RevolveLog.d("EventBus", "---> SettingShippingAddressPresenter -->  Token Expire Event");
        settingsShippingAddressFormView.hideLoading();
        // Here the event is logged through checkoutManager, under a non-checkout label.
        checkoutManager.logEventAsync(Utilities.getDeviceId(context), null, "Setting Shipping Address", "sign in for non-checkout", "bypassLogin", "signed in from a previous session", "login required");
        settingsShippingAddressFormView.navigateToSignInScreen();
    }

    /**
     * callback event for refresh screen after sign in
     *
     * @param event
     */
    public void onEvent(RefreshScreenEvent event) {
        RevolveLog.d("EventBus", "---> SettingShippingAddressPresenter -->  Refresh screen Event");
        // Loading is shown and left for the view's refresh flow to clear.
        settingsShippingAddressFormView.showLoading();
        settingsShippingAddressFormView.refreshScreenAfterSignInOnTokenExp();
    }

    /**
     * API for Auto mapping
     *
     * @param bfFromField field from user will type it
     * @param returnField the field you want auto mapping data
     * @param bfText      text entered by user
     */

    public void getAutoMapData(String bfFromField, String returnField, String bfText) {
        // No loading indicator is shown for this lookup, and the AutoMappingEvent handler does not
        // hide one.
        String userID = "";
        String token = "";
        if (PreferencesManager.getInstance().isUserLoggedIn()) {
            userID = PreferencesManager.getInstance().getUserID();
            token = PreferencesManager.getInstance().getToken();
        }
        checkoutManager.getAutoMapDataAsync(deviceID, token, userID, PreferencesManager.getInstance().getCurrencyValue(), bfFromField, returnField, bfText);
    }

    /**
     * callback for auto mapping
     *
     * @param event
     */
    public void onEvent(AutoMappingEvent event) {
        RevolveLog.d("EventBus", "---> SettingShippingAddressPresenter -->  Auto Mapping Event");
        // The response goes to the view unchanged, whatever its contents.
        settingsShippingAddressFormView.setMappingData(event.autoMappingResponse);
    }

    /**
     * Drop down event callback
     *
     * @param event
     */
    public void onEvent(AddressDropDownEvent event) {
        RevolveLog.d("EventBus", "---> SettingShippingAddressPresenter --> Drop Down Event");
        // The isState flag from the event tells the view which list it is receiving, and it
        // mirrors the flag passed to getDropDownData.
        settingsShippingAddressFormView.setDropDown(event.countryLists, event.isState);
    }

    /*
     * error callback to return back
     * */
    public void setError() {
        // Only navigates back; the loading state is left as it is.
        settingsShippingAddressFormView.navigateBackScreen();
    }


    /**
     * get drop down data API
     *
     * @param what  - which country
     * @param where - selected display name
     */
    public void getDropDownData(String what, String where, boolean isState) {
        settingsShippingAddressFormView.showLoading();
        String userID = "";
        String token = "";
        if (PreferencesManager.getInstance().isUserLoggedIn()) {
            userID = PreferencesManager.getInstance().getUserID();
            token = PreferencesManager.getInstance().getToken();
        }
        // what, where and isState are forwarded unchanged, and the list arrives as
        // AddressDropDownEvent.
        checkoutManager.getStateDistrictForChina(deviceID, token, userID, PreferencesManager.getInstance().getCurrencyValue(), what, where, isState);
    }

    /**
     * get Predictions for Google Place
     */
    public void setUpPredictions() {
        settingsShippingAddressFormView.showLoading();
        String userID = "";
        String token = "";
        if (PreferencesManager.getInstance().isUserLoggedIn()) {
            userID = PreferencesManager.getInstance().getUserID();
            token = PreferencesManager.getInstance().getToken();
        }
        checkoutManager.setUpPredictions(deviceID, token, userID, PreferencesManager.getInstance().getCurrencyValue(), "", " ");
    }

    /**
     * callback event to set for  Google Place predictions
     *
     * @param event
     */
    public void onEvent(PredictionsEvent event) {
        RevolveLog.d("EventBus", "---> CheckoutShippingAddressPresenter -->"+"Predictions Set google session  Event");
        // Only a successful response reaches the view; a failed one is dropped without any view
        // update.
        if (event.predictionsResponse.success) {
            settingsShippingAddressFormView.setGoogleSession(event.predictionsResponse);
        }
    }

    /**
     * Exposes the view's loading indicator so that callers holding only the presenter can toggle
     * it.
     */
    public void showLoading() {
        settingsShippingAddressFormView.showLoading();
    }

    public void hideLoading() {
        settingsShippingAddressFormView.hideLoading();
    }
}
