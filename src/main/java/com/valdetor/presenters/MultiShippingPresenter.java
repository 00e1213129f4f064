/*
 * Runs the checkout shipping-address screen by sending requests through CheckoutManager and
 * ProductManager and reacting to the matching onEvent handlers, which hide the loading indicator
 * and drive the view. Each request method shows loading first, reads login credentials and
 * currency from PreferencesManager, and returns without a result; the outcome arrives later as an
 * event. The countryCode field links changeSelectedShippingAddress to the
 * SetShippingAddressByIdEvent handler, so the address change must be requested before its success
 * event is handled. A successful settings change reloads the address list, and a token-expiry
 * event logs the sign-in prompt and sends the user to sign in.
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
import com.valdetor.views.MultiShippingView;

import java.util.ArrayList;
import java.util.List;

public class MultiShippingPresenter extends Presenter {

    private MultiShippingView multiShippingView;
    private CheckoutManager checkoutManager;
    private ProductManager productManager;
    private String deviceID;
    private Context context;
    /**
     * Holds the country code of the most recently requested address; it is written to preferences
     * only when the address change succeeds.
     */
    private String countryCode;

    public MultiShippingPresenter(MultiShippingView multiShippingView, CheckoutManager checkoutManager, ProductManager productManager,
                                  String deviceID, Context context) {
        this.multiShippingView = multiShippingView;
        this.checkoutManager = checkoutManager;
        this.productManager = productManager;
        this.deviceID = deviceID;
        this.context = context;
    }

    /**
     * This method requests all shipping addresses
     **/
    public void getCheckoutShippingAddress() {
        multiShippingView.showLoading();
        // Guests keep empty userID and token, so the request is sent with the device ID and
        // currency alone.
        String userID = "";
        String token = "";
        if (PreferencesManager.getInstance().isUserLoggedIn()) {
            userID = PreferencesManager.getInstance().getUserID();
            token = PreferencesManager.getInstance().getToken();
        }

        checkoutManager.getAllShippingAddressAsync(deviceID, token, userID,
                PreferencesManager.getInstance().getCurrencyValue(), true
        );
    }


    /**
     * This method will remove the address from list
     * and this method will require action,addressId
     */
    public void removeShippingAddress(String action, String addressId) {
        multiShippingView.showLoading();
        // Same credential rule as the other requests: empty strings unless a user is logged in.
        String userID = "";
        String token = "";
        if (PreferencesManager.getInstance().isUserLoggedIn()) {
            userID = PreferencesManager.getInstance().getUserID();
            token = PreferencesManager.getInstance().getToken();
        }
        checkoutManager.deleteShippingAddress(deviceID, token, userID, addressId, action,
                PreferencesManager.getInstance().getCurrencyValue());
    }

    /**
     * This method gets the bag items to check for unshippable items,
     * using the cart country code if set, otherwise the stored country code
     */
    public void checkForUnshippableItems(String bagAction, int productPositionInBag) {
        multiShippingView.showLoading();

        String userId = "";
        String token = "";

        if (PreferencesManager.getInstance().isUserLoggedIn()) {
            userId = PreferencesManager.getInstance().getUserID();
            token = PreferencesManager.getInstance().getToken();
        }

        // The cart-specific country code wins when it is non-empty; for example, an empty cart
        // code with a stored code of "US" sends "US".
        String countryCodeUS;
        if (!TextUtils.isEmpty(PreferencesManager.getInstance().getCountryCodeForCart())) {
            countryCodeUS = PreferencesManager.getInstance().getCountryCodeForCart();
        } else {
            countryCodeUS = PreferencesManager.getInstance().getCountryCode();
        }

        // The bag action and item position are passed through unchanged, together with the country
        // code chosen above.
        productManager.getMyBagItemsForCheckout(deviceID, token, userId, bagAction, productPositionInBag,
                PreferencesManager.getInstance().getCurrencyValue(), "", true, countryCodeUS, false);
    }

    public void onEvent(GenericErrorEvent event) {
        RevolveLog.d("EventBus", "---> SettingsShippingAddressPresenter -->  GenericErrorEvent Event");
        multiShippingView.hideLoading();

        // Loading is hidden for every error, but only errors that carry an exception are reported,
        // along with their request and parameters.
        if (event != null && event.exception != null)
            setCrashlyticsEvent(event.exception, event.request, event.hashMap, null, multiShippingView);
    }

    public void onEvent(AllShippingAddressEvent event) {
        RevolveLog.d("EventBus", "---> SettingsShippingAddressPresenter -->  AllShippingAddressEvent");
        multiShippingView.hideLoading();
        // The whole event is passed to the view, which is left to extract the address list.
        multiShippingView.showShippingAddress(event);
    }

    public void onEvent(SettingsSuccessEvent event) {
        RevolveLog.d("EventBus", "---> SettingsShippingAddressPresenter -->  SettingsSuccessEvent");

        // On success loading stays visible, because getCheckoutShippingAddress shows it again and
        // the AllShippingAddressEvent handler hides it after the reload.
        if (event.genericSuccessResponse.isSuccess()) {
            multiShippingView.refreshCheckoutScreen();
            getCheckoutShippingAddress();
        } else {
            // On failure the server's error message and the full response as JSON go to the view
            // under this screen tag.
            multiShippingView.hideLoading();
            multiShippingView.showError(event.genericSuccessResponse.getErrorMsg(), "SettingsShippingAddress",
                    new Gson().toJson(event.genericSuccessResponse));

        }
    }

    public void onEvent(MyBagResponseForUnshippableEvent event) {
        RevolveLog.d("EventBus", "---> CheckoutShippingAddressPresenter -->  MyBagResponseEvent Event");
        multiShippingView.hideLoading();

        // Only cart items flagged as unable to ship outside the US are copied; for example, three
        // items with one flagged yield a one-entry list, and zero flagged items still open the
        // screen with an empty list.
        List<ProductDetails> unShippableList = new ArrayList<>();

        for (CartItem cartItem : event.myBagResponse.getCartItems()) {
            if (cartItem.isCantShipOutsideUS()) {
                ProductDetails productDetails = new ProductDetails();
                productDetails.setBrand(cartItem.getBrandName());
                productDetails.setName(cartItem.getProductName());
                productDetails.setCode(cartItem.getCode());
                productDetails.setSelectedSize(cartItem.getSize());
                productDetails.setPriceDisplay(cartItem.getPrice());

                // Each cart item has a single image URL, so it is wrapped in a one-element list to
                // fit ProductDetails.
                List<String> images = new ArrayList<>();
                images.add(cartItem.getImageURL());
                productDetails.setImages(images);
                productDetails.setOutOfStock(cartItem.isOutOfStock());
                productDetails.setRetailPriceDisplay(cartItem.getRetailPrice());

                unShippableList.add(productDetails);
            }
        }

        // The server-supplied message is shown with the list so the user sees why these items are
        // blocked.
        multiShippingView.showUnShippableScreen(unShippableList, event.myBagResponse.getCantShipOutsideUSMsg());

    }

    /**
     * This method navigates to the shipping address form page
     * and passes address data, action, addressId and message
     */
    public void navigateToShippingAddressForm(ShippingAndBillingAddress shippingAndBillingAddress, String action, int addressId, String message) {
        // The address is serialized to JSON so the form receives it as a plain string.
        multiShippingView.navigateToShippingAddressForm(new Gson().toJson(shippingAndBillingAddress), action, addressId, message);
    }

    //This to navigate in case when there are no address added in list
    public void navigateToAddShippingAddressFragment() {
        // An empty address, the add action, an ID of -1 and no message mark the form as creating a
        // new address rather than editing one.
        multiShippingView.navigateToShippingAddressForm("", SettingsAction.add.name(), -1, null);
    }

    //Navigates away from the shipping page
    public void navigateToFragment() {
        multiShippingView.navigateToFragment();
    }

    public void changeSelectedShippingAddress(int addressId, String countryCode) {
        multiShippingView.showLoading();

        String userId = "";
        String token = "";

        if (PreferencesManager.getInstance().isUserLoggedIn()) {
            userId = PreferencesManager.getInstance().getUserID();
            token = PreferencesManager.getInstance().getToken();
        }
        // Stored because the success handler needs it, and the response event does not carry the
        // country.
        this.countryCode = countryCode;
        // The int ID is sent as a string to match the manager's parameter.
        checkoutManager.setShippingAddressById(deviceID, token, userId, String.valueOf(addressId),
                PreferencesManager.getInstance().getCurrencyValue());
    }

    public void onEvent(SetShippingAddressByIdEvent event) {
        multiShippingView.hideLoading();
        // Preferences change and navigation happen only on success; a failed change just hides
        // loading and shows no error.
        if (event.setShippingAddressByIdResponse.success) {
            PreferencesManager.getInstance().setCountryCode(countryCode);
            navigateToFragment();
        }
    }

    public void onEvent(TokenExpiredEvent event) {
        RevolveLog.d("EventBus", "---> MultiShippingPresenter -->  Token Expire Event");
        multiShippingView.hideLoading();

        // The device ID here is read again from the Context rather than taken from the deviceID
        // field.
        productManager.logEventAsync(Utilities.getDeviceId(context), null, "Multi shipping", "sign in for checkout",
                "bypassLogin", "signed in from a previous session",
                "login required");
        multiShippingView.navigateToSignInScreen();
    }

    public void onEvent(RefreshScreenEvent event) {
        RevolveLog.d("EventBus", "---> MultiShippingPresenter -->  Refresh screen Event");
        // Loading is shown before the view reloads after re-sign-in, and the reload's own response
        // handler hides it.
        multiShippingView.showLoading();
        multiShippingView.refreshScreenAfterSignInOnTokenExp();
    }
}
