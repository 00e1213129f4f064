/*
 * Presenter for a screen that lists the user's shipping addresses: it lets the user remove or
 * select one, checks the bag for items that can't ship, and opens the address form to add or edit.
 * Request methods show the view's loading indicator and start an asynchronous call on
 * CheckoutManager or ProductManager. The results come back to the matching onEvent overload,
 * chosen by event type, which hides the indicator or chains another request. User ID and token are
 * read from PreferencesManager only when the user is logged in; otherwise empty strings are sent.
 * Selecting an address relies on call order: changeSelectedShippingAddress stores countryCode, and
 * the SetShippingAddressByIdEvent handler later reads it.
 */
package com.valdetor.presenters;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.valdetor.data.eventhandlers.AllShippingAddressEvent;
import com.valdetor.data.eventhandlers.GenericErrorEvent;
import com.valdetor.data.eventhandlers.MyBagResponseForUnshippableEvent;
import com.valdetor.data.eventhandlers.RefreshScreenEvent;
import com.valdetor.data.eventhandlers.SetShippingAddressByIdEvent;
import com.valdetor.data.eventhandlers.SettingsSuccessEvent;
import com.valdetor.data.eventhandlers.TokenExpiredEvent;
import com.valdetor.data.model.CartItem;
import com.valdetor.data.model.ProductDetails;
import com.valdetor.data.model.ShippingAndBillingAddress;
import com.valdetor.domain.common.RevolveLog;
import com.valdetor.domain.common.SettingsAction;
import com.valdetor.domain.common.Utilities;
import com.valdetor.domain.datamanager.CheckoutManager;
import com.valdetor.domain.datamanager.PreferencesManager;
import com.valdetor.domain.datamanager.ProductManager;
import com.valdetor.views.SettingsMultiShippingView;

import java.util.ArrayList;
import java.util.List;

public class SettingsMultiShippingPresenter extends Presenter {
    private SettingsMultiShippingView multiShippingView;
    private CheckoutManager checkoutManager;
    // device ID for API calls
    private String deviceID;
    // bag checks and event logging
    private ProductManager productManager;

    /**
     * Used only to read the device ID for event logging when the token expires.
     */
    private Context context;
    /**
     * Set by changeSelectedShippingAddress and saved to preferences only when the matching success
     * event arrives; null until the first call. A second call before the first response overwrites
     * it, so whichever response succeeds saves the latest value.
     */
    private String countryCode;


    public SettingsMultiShippingPresenter(SettingsMultiShippingView multiShippingView, CheckoutManager checkoutManager, ProductManager manager, String deviceID, Context context) {
        this.multiShippingView = multiShippingView;
        this.checkoutManager = checkoutManager;
        this.productManager = manager;
        this.deviceID = deviceID;
        this.context = context;
    }


    //get shipping address
    public void getCheckoutShippingAddress() {
        multiShippingView.showLoading();
        // Guests send empty user ID and token rather than null; the list result arrives as
        // AllShippingAddressEvent.
        String userID = "";
        String token = "";
        if (PreferencesManager.getInstance().isUserLoggedIn()) {
            userID = PreferencesManager.getInstance().getUserID();
            token = PreferencesManager.getInstance().getToken();
        }
        checkoutManager.getAllShippingAddressAsync(deviceID, token, userID, PreferencesManager.getInstance().getCurrencyValue(), true);

    }

    /**
     * Remove shipping address
     *
     * @param action
     */
    public void removeShippingAddress(String action, String addressID) {
        multiShippingView.showLoading();
        String userID = "";
        String token = "";
        if (PreferencesManager.getInstance().isUserLoggedIn()) {
            userID = PreferencesManager.getInstance().getUserID();
            token = PreferencesManager.getInstance().getToken();
        }
        // A success or failure comes back as SettingsSuccessEvent, which on success reloads the
        // list.
        checkoutManager.deleteShippingAddress(deviceID, token, userID, addressID, action, PreferencesManager.getInstance().getCurrencyValue());
    }


    /**
     * is a bag check call so if products are in the bag can be shipped
     */
    public void checkForUnshippableItems(String bagAction, int productPositionInBag) {
        multiShippingView.showLoading();
        String userID = "";
        String token = "";
        if (PreferencesManager.getInstance().isUserLoggedIn()) {
            userID = PreferencesManager.getInstance().getUserID();
            token = PreferencesManager.getInstance().getToken();
        }
        String shipCountryCode;
        // A pending cart country code wins over the profile country code: with cart code "" the
        // check falls back to getCountryCode(). The bag result arrives as
        // MyBagResponseForUnshippableEvent.
        if (!TextUtils.isEmpty(PreferencesManager.getInstance().getCountryCodeForCart())) {
            shipCountryCode = PreferencesManager.getInstance().getCountryCodeForCart();
        } else {
            shipCountryCode = PreferencesManager.getInstance().getCountryCode();
        }
        productManager.getMyBagItemsForCheckout(deviceID, token, userID, bagAction, productPositionInBag, PreferencesManager.getInstance().getCurrencyValue(), "", true, shipCountryCode, false);
    }


    //callbacks

    /**
     * Generic error handler
     *
     * @param event - generic error event
     */
    public void onEvent(GenericErrorEvent event) {
        RevolveLog.d("EventBus", "---> SettingsShippingAddressPresenter -->  GenericErrorEvent Event");
        // Loading is hidden in every case; crash reporting runs only when both the event and its
        // exception are non-null.
        multiShippingView.hideLoading();
        if (event != null && event.exception != null)
            setCrashlyticsEvent(event.exception, event.request, event.hashMap, null, multiShippingView);

    }


    /**
     * callback event to get all shipping address
     *
     * @param allShippingAddressEvent
     */
    public void onEvent(AllShippingAddressEvent allShippingAddressEvent) {
        RevolveLog.d("EventBus", "---> SettingsShippingAddressPresenter -->  AllShippingAddressEvent");
        multiShippingView.hideLoading();
        multiShippingView.showShippingAddress(allShippingAddressEvent);
    }

    /**
     * callback event to for remove shipping address
     *
     * @param settingsSuccessEvent
     */
    public void onEvent(SettingsSuccessEvent settingsSuccessEvent) {
        RevolveLog.d("EventBus", "---> SettingsShippingAddressPresenter -->  SettingsSuccessEvent");
        // On success the loading indicator is left up, because getCheckoutShippingAddress shows it
        // again and AllShippingAddressEvent hides it. On failure it is hidden and the raw response
        // is sent to the view as JSON along with the message.
        if (settingsSuccessEvent.genericSuccessResponse.isSuccess()) {
            multiShippingView.refreshCheckoutScreen();
            getCheckoutShippingAddress();
        } else {
            multiShippingView.hideLoading();
            multiShippingView.showError(settingsSuccessEvent.genericSuccessResponse.getErrorMsg(), "SettingsShippingAddress", new Gson().toJson(settingsSuccessEvent.genericSuccessResponse));

        }
    }

    /**
     * callback on response from API added to verify the validation if unsuported product is there or not
     *
     * @param event
     */
    public void onEvent(MyBagResponseForUnshippableEvent event) {

        RevolveLog.d("EventBus", "---> CheckoutShippingAddressPresenter -->  MyBagResponseEvent Event");
        multiShippingView.hideLoading();
        List<ProductDetails> unshippableItemsList = new ArrayList<>();
        ProductDetails productDetails;
        // Only items flagged isCantShipOutsideUS are copied into ProductDetails: a bag of 3 with 1
        // flagged yields a list of 1. An empty list is still passed to the view. The image list
        // holds just the item's single image URL.
        for (CartItem item : event.myBagResponse.getCartItems()) {
            if (item.isCantShipOutsideUS()) {
                productDetails = new ProductDetails();
                productDetails.setBrand(item.getBrandName());
                productDetails.setName(item.getProductName());
                productDetails.setCode(item.getCode());
                productDetails.setSelectedSize(item.getSize());
                productDetails.setPriceDisplay(item.getPrice());
                List<String> sizeList = new ArrayList<>();
                sizeList.add(item.getImageURL());
                productDetails.setImages(sizeList);
                productDetails.setOutOfStock(item.isOutOfStock());
                productDetails.setRetailPriceDisplay(item.getRetailPrice());
                unshippableItemsList.add(productDetails);
            }
        }
        multiShippingView.showUnShippableScreen(unshippableItemsList, event.myBagResponse.getCantShipOutsideUSMsg());
    }


    /**
     * navigate to Shipping address form
     */
    public void navigateToShippingAddressForm(ShippingAndBillingAddress address, String
            action, int addressId, String countryCodeForCart) {


        // The address is passed to the view as a Gson JSON string, not as an object.
        multiShippingView.navigateToShippingAddressForm(new Gson().toJson(address), action, addressId, countryCodeForCart);
    }

    /**
     * navigate to Add Shipping address form
     */
    public void navigateToAddShippingAddressFragment() {
        // Add mode is marked by an empty address JSON, address ID -1 and a null country code,
        // unlike the edit path above.
        multiShippingView.navigateToShippingAddressForm("", SettingsAction.add.name(), -1, null);
    }

    /**
     * navigate to the next fragment
     */
    public void navigateToFragment() {
        multiShippingView.navigateToFragment();
    }

    // set the selected shipping address
    public void changeSelectedShippingAddress(int addressId, String countryCode) {
        multiShippingView.showLoading();
        String userID = "";
        String token = "";
        if (PreferencesManager.getInstance().isUserLoggedIn()) {
            userID = PreferencesManager.getInstance().getUserID();
            token = PreferencesManager.getInstance().getToken();
        }
        // Stored before the request so that the SetShippingAddressByIdEvent handler can persist it
        // once the server confirms.
        this.countryCode = countryCode;
        checkoutManager.setShippingAddressById(deviceID, token, userID, String.valueOf(addressId),
                PreferencesManager.getInstance().getCurrencyValue());
    }

    // callback event for set selected shipping address
    public void onEvent(SetShippingAddressByIdEvent event) {
        multiShippingView.hideLoading();
        // A failed response only hides loading; the country code and screen stay unchanged.
        if (event.setShippingAddressByIdResponse.success) {
            // update the country code
            PreferencesManager.getInstance().setCountryCode(countryCode);
            navigateToFragment();
        }
    }

    //callback events from automatic sign in

    /**
     * callback event for token invalid after sign in
     *
     * @param event
     */
    public void onEvent(TokenExpiredEvent event) {
        RevolveLog.d("EventBus", "---> MultiShippingPresenter -->  Token Expire Event");
        multiShippingView.hideLoading();
        // The device ID is read through Utilities from the context here, not taken from the
        // deviceID field, and the log goes through productManager.
        productManager.logEventAsync(Utilities.getDeviceId(context), null, "Multi shipping", "sign in for checkout", "bypassLogin", "signed in from a previous session", "login required");
        multiShippingView.navigateToSignInScreen();
    }

    /**
     * callback event for refresh screen after sign in
     *
     * @param event
     */
    public void onEvent(RefreshScreenEvent event) {
        RevolveLog.d("EventBus", "---> MultiShippingPresenter -->  Refresh screen Event");
        // Loading is shown and left for the view's refresh flow to clear.
        multiShippingView.showLoading();
        multiShippingView.refreshScreenAfterSignInOnTokenExp();
    }



}
