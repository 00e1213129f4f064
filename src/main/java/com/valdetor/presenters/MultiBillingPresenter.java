package com.valdetor.presenters;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.valdetor.data.eventhandlers.AllBillingAddressEvent;
import com.valdetor.data.eventhandlers.GenericErrorEvent;
import com.valdetor.data.eventhandlers.RefreshScreenEvent;
import com.valdetor.data.eventhandlers.SetBillingOptionByIdEvent;
import com.valdetor.data.eventhandlers.SettingsSuccessEvent;
import com.valdetor.data.eventhandlers.TokenExpiredEvent;
import com.valdetor.data.model.BillingInfo;
import com.valdetor.domain.common.RevolveLog;
import com.valdetor.domain.common.Utilities;
import com.valdetor.domain.datamanager.CheckoutManager;
import com.valdetor.domain.datamanager.PreferencesManager;
import com.valdetor.views.MultiBillingView;

/**
 * Presenter for the billing address list in checkout. Requests go out through CheckoutManager and
 * their answers come back through the onEvent handlers below. Each showLoading here is therefore
 * matched by a hideLoading in the handler that receives the answer.
 */
public class MultiBillingPresenter extends Presenter {

    private MultiBillingView multiBillingView;
    private CheckoutManager checkoutManager;
    private String deviceID;
    private Context context;

    public MultiBillingPresenter(MultiBillingView multiBillingView, CheckoutManager checkoutManager, String deviceID,
                                 Context context) {
        this.multiBillingView = multiBillingView;
        this.checkoutManager = checkoutManager;
        this.deviceID = deviceID;
        this.context = context;
    }


    /*
    * @Description: This method requests all available billing addresses
    * @Param: No parameters
    * @return: no return type
    */
    public void getBillingInfo() {
        multiBillingView.showLoading();
        String userID = "";
        String token = "";
        // Guests send empty strings, not null, for userID and token. Every request in this class
        // follows the same rule.
        if (PreferencesManager.getInstance().isUserLoggedIn()) {
            userID = PreferencesManager.getInstance().getUserID();
            token = PreferencesManager.getInstance().getToken();
        }
        checkoutManager.getAllBillingAddressAsync(deviceID, token, userID
                , PreferencesManager.getInstance().getCurrencyValue(), true
        );
    }

    /*
    * @Description: This method will call the billing address form on edit button click or on + click
    * @Param: BillingInfo class object that from where we will get the billing address need to be edit
    *         action,tells that what operation need to perform like edit or add
    *         addressId, contain value of the address id need to be edit
    * @return: no return type
    */
    public void editBillingInfo(BillingInfo billingInfo, String action, int addressId) {
        // The address reaches the form as Gson JSON. This entry point always passes false for
        // isAlipayAdded; navigateToAddPaymentOptionFragment lets the caller choose it.
        multiBillingView.navigateToBillingInfoForm(new Gson().toJson(billingInfo), action, addressId, false);
    }

    /*
    * @Description: This method will pass all parameters required for deleting a billing address
    * @Param: addressAction, addressId, bill, ship
    * @return: no return type
    */
    public void deleteBillingInfo(String addressAction, String addressId, String bill, String ship) {
        multiBillingView.showLoading();
        String userID = "";
        String token = "";

        if (PreferencesManager.getInstance().isUserLoggedIn()) {
            userID = PreferencesManager.getInstance().getUserID();
            token = PreferencesManager.getInstance().getToken();
        }

        checkoutManager.deleteBillingAddress(deviceID, token, userID, addressId, addressAction,
                bill, ship, PreferencesManager.getInstance().getCurrencyValue());
    }

    public void onEvent(AllBillingAddressEvent event) {
        RevolveLog.d("EventBus", "---> MultiBillingPresenter -->  AllBillingAddressEvent Event");
        multiBillingView.hideLoading();
        // The loader is hidden before the check. A null event, response or item list stops the
        // spinner but leaves the displayed list unchanged.
        if (event != null && event.allBillingInfoResponse != null && event.allBillingInfoResponse.billingItems != null)
            multiBillingView.showBillingInformations(event.allBillingInfoResponse.billingItems);
    }

    public void onEvent(SettingsSuccessEvent event) {
        RevolveLog.d("EventBus", "---> MultiBillingPresenter -->  SettingsSuccessEvent Event");
        // On success the loader stays visible. getBillingInfo shows it again, and the
        // AllBillingAddressEvent handler hides it once the new list arrives. Only the failure
        // branch has to hide it here. genericSuccessResponse is read without a null check.
        if (event.genericSuccessResponse.isSuccess()) {
            multiBillingView.refreshCheckoutScreen();
            getBillingInfo();
        } else {
            multiBillingView.hideLoading();
            multiBillingView.showError(event.genericSuccessResponse.getErrorMsg(), "MultiBillingSettingsSuccessEvent",
                    new Gson().toJson(event.genericSuccessResponse));

        }
    }

    public void onEvent(GenericErrorEvent event) {
        RevolveLog.d("EventBus", "---> MultiBillingPresenter -->  GenericErrorEvent Event");
        multiBillingView.hideLoading();
        // The loader is hidden for every error, but only errors that carry an exception are
        // reported.
        if (event != null && event.exception != null) {
            setCrashlyticsEvent(event.exception, event.request, event.hashMap, null, multiBillingView);
        }
    }

    /*
    * @Description: This method will open the billing info form with the given data
    * @Param: billingAddress, billing info as JSON
    *         action,tells that what operation need to perform like edit or add
    *         addressId, contain value of the address id
    *         isAlipayAdded, whether Alipay has been added
    * @return: no return type
    */
    public void navigateToAddPaymentOptionFragment(String billingAddress, String action, int addressId, boolean isAlipayAdded) {
        multiBillingView.navigateToBillingInfoForm(billingAddress, action, addressId, isAlipayAdded);
    }

    /*
      * @Description: This method will call to update the selected billing address
      * @Param: addressId tell that which address is chosen as select address
      * @return: no return type
      */
    public void setBillingOptionByIdAsync(String addressId) {
        multiBillingView.showLoading();
        String userID = "";
        String token = "";

        if (PreferencesManager.getInstance().isUserLoggedIn()) {
            userID = PreferencesManager.getInstance().getUserID();
            token = PreferencesManager.getInstance().getToken();
        }

        checkoutManager.setBillingOptionById(deviceID, token, userID, addressId,
                PreferencesManager.getInstance().getCurrencyValue());
    }

    public void onEvent(SetBillingOptionByIdEvent event) {
        RevolveLog.d("EventBus", "---> MultiBillingPresenter -->  SetBillingOptionByIdEvent Event");
        multiBillingView.hideLoading();

        // A failed response with an empty or null message only hides the loader. No error is shown
        // and the user stays on this screen.
        if (event.setBillingOptionByIdResponse != null && event.setBillingOptionByIdResponse.success) {
            multiBillingView.navigateToCheckoutFragment();
        } else if (event.setBillingOptionByIdResponse != null && !TextUtils.isEmpty(event.setBillingOptionByIdResponse.getMsg())) {
            multiBillingView.showError(event.setBillingOptionByIdResponse.getMsg(), "SetBillingOptionByIdEvent",
                    new Gson().toJson(event.setBillingOptionByIdResponse));

        }
    }

    public void onEvent(TokenExpiredEvent event) {
        RevolveLog.d("EventBus", "---> MultiBillingPresenter -->  Token Expire Event");
        multiBillingView.hideLoading();

        // The usage event is logged with a null token before the sign-in screen opens.
        checkoutManager.logEventAsync(Utilities.getDeviceId(context), null, "Multi Billing",
                "sign in for checkout", "bypassLogin", "signed in from a previous session",
                "login required");
        multiBillingView.navigateToSignInScreen();
    }

    public void onEvent(RefreshScreenEvent event) {
        RevolveLog.d("EventBus", "---> MultiBillingPresenter -->  Refresh screen Event");
        // This handler only shows the loader; it stays up until one of the handlers above hides
        // it.
        multiBillingView.showLoading();
        multiBillingView.refreshScreenAfterSignInOnTokenExp();
    }
}
