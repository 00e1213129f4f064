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
import com.valdetor.data.eventhandlers.GuestFlowNewAccountEvent;
import com.valdetor.data.eventhandlers.MyBagResponseEvent;
import com.valdetor.data.eventhandlers.PredictionsEvent;
import com.valdetor.data.eventhandlers.RefreshLoginEvent;
import com.valdetor.data.eventhandlers.RefreshScreenEvent;
import com.valdetor.data.eventhandlers.SaveShippingAddressEvent;
import com.valdetor.data.eventhandlers.TokenExpiredEvent;
import com.valdetor.data.eventhandlers.VerifyAddressEvent;
import com.valdetor.data.model.CartItem;
import com.valdetor.data.model.ProductDetails;
import com.valdetor.domain.common.RevolveLog;
import com.valdetor.domain.common.Utilities;
import com.valdetor.domain.datamanager.AccountManager;
import com.valdetor.domain.datamanager.CheckoutManager;
import com.valdetor.domain.datamanager.PreferencesManager;
import com.valdetor.domain.datamanager.ProductManager;
import com.valdetor.views.CheckoutShippingAddressView;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * Checkout Shipping Address Presenter
 */
public class CheckoutShippingAddressPresenter extends Presenter {

    private CheckoutShippingAddressView checkoutShippingAddressView;
    private CheckoutManager checkoutManager;
    private String deviceID;
    private ProductManager productManager;
    private AccountManager accountManager;
    private boolean isFromCountryDropDown;
    private Context context;

    public CheckoutShippingAddressPresenter(CheckoutShippingAddressView checkoutShippingAddressView, CheckoutManager checkoutManager,
                                            ProductManager productManager, AccountManager accountManager, String deviceID, Context context) {
        this.checkoutShippingAddressView = checkoutShippingAddressView;
        this.checkoutManager = checkoutManager;
        this.deviceID = deviceID;
        this.productManager = productManager;
        this.accountManager = accountManager;
        this.context = context;
    }

    /**
     * Guests send an empty user id and token with the bypass flag set to true. A logged-in user
     * sends both and the flag set to false.
     */
    public void getCountryStateListAsync() {
        // The loading indicator shown here is hidden in the GetCountryStateEvent and
        // AddressFormErrorEvent handlers.
        checkoutShippingAddressView.showLoading();
        String userId = "";
        String token = "";
        boolean isBypass = true;
        if (PreferencesManager.getInstance().isUserLoggedIn()) {
            userId = PreferencesManager.getInstance().getUserID();
            token = PreferencesManager.getInstance().getToken();
            isBypass = false;
        }
        checkoutManager.getCountryStateListAsync(deviceID, token, userId, PreferencesManager
                .getInstance().getCurrencyValue(), isBypass);
    }

    public void saveShippingAddress(ShippingAddressDTO shippingAddressDTO, boolean isSetAndSaveShippingResponse) {
        checkoutShippingAddressView.showLoading();
        // Only the token is sent here, and no user id. Guests send an empty token.
        String token = "";
        if (PreferencesManager.getInstance().isUserLoggedIn())
            token = PreferencesManager.getInstance().getToken();
        // Saving also sends the app version string from resources.
        checkoutManager.saveShippingAddressAsync(deviceID, token, shippingAddressDTO, isSetAndSaveShippingResponse,
                PreferencesManager.getInstance().getCurrencyValue(), context.getResources().getString(R.string.app_version));
    }

    /**
     * Check for the unshippable items in the cart
     *
     * @param removeItemType       The item to be deleted or removed from the bag
     * @param productPositionInBag The index of the item to be removed or deleted
     * @param isFromCountry        Flag which indicates whether the call has to be made from country selection or otherwise
     */
    public void checkForUnshippableItems(String removeItemType, int productPositionInBag, boolean isFromCountry) {
        String userId = "";
        String token = "";
        // Remembered before the async call because MyBagResponseEvent carries no marker of which
        // request it answers. If a second call is made before the first response arrives, both
        // responses are routed by the newer value.
        isFromCountryDropDown = isFromCountry;
        if (PreferencesManager.getInstance().isUserLoggedIn()) {
            userId = PreferencesManager.getInstance().getUserID();
            token = PreferencesManager.getInstance().getToken();
        }

        String countryCode;
        // A pending cart country code takes priority over the saved one. It stays set until a
        // successful save or any verify response moves it into the saved country code and clears
        // it.
        if (!TextUtils.isEmpty(PreferencesManager.getInstance().getCountryCodeForCart())) {
            countryCode = PreferencesManager.getInstance().getCountryCodeForCart();
        } else {
            countryCode = PreferencesManager.getInstance().getCountryCode();
        }

        productManager.getMyBagItemsForCheckout(deviceID, token, userId, removeItemType, productPositionInBag,
                PreferencesManager.getInstance().getCurrencyValue(), "",
                false, countryCode, false);
    }

    /**
     * Event handler for the the event that would be posted from
     * {@link CheckoutManager#getCountryStateListAsync}
     *
     * @param getCountryStateEvent the event which contains the information from the above mentioned method.
     */
    public void onEvent(GetCountryStateEvent getCountryStateEvent) {
        RevolveLog.d("EventBus", "---> CheckoutShippingAddressPresenter-->  Country list Event");
        checkoutShippingAddressView.hideLoading();
        checkoutShippingAddressView.getCountryList(getCountryStateEvent.addressFormResponse);
    }

    /**
     * @param addressFormErrorEvent The error event occurred when requesting GetCountryStateEvent
     */
    public void onEvent(AddressFormErrorEvent addressFormErrorEvent) {
        RevolveLog.d("EventBus", "---> CheckoutShippingAddressPresenter -->  AddressFormError Event");
        checkoutShippingAddressView.hideLoading();
        // A failure to load the address form always leaves the screen. The error is logged only
        // when the event carries an exception.
        checkoutShippingAddressView.navigateBack();
        if (addressFormErrorEvent!=null && addressFormErrorEvent.exception!=null)
        logEventInCrashlytics(addressFormErrorEvent.exception.toString(), addressFormErrorEvent.request, addressFormErrorEvent.hashMap, null);
    }

    /**
     * Event handler for the token expire event.
     *
     * @param tokenExpiredEvent event handler.
     */
    public void onEvent(TokenExpiredEvent tokenExpiredEvent) {
        RevolveLog.d("EventBus", "---> CheckoutShippingAddressPresenter-->  Token Expired Event");
        checkoutShippingAddressView.hideLoading();
        // The expiry is logged with a device id looked up from the context, not the stored
        // deviceID field, before the user is sent to sign in.
        productManager.logEventAsync(Utilities.getDeviceId(context), null, "Checkout Shipping Address", "sign in for checkout", "bypassLogin", "signed in from a previous session", "login required");
        checkoutShippingAddressView.navigateToSignInScreen();
    }

    public void onEvent(GenericErrorEvent genericErrorEvent) {
        RevolveLog.d("EventBus", "---> CheckoutShippingAddressPresenter -->  GenericErrorEvent Event");
        checkoutShippingAddressView.hideLoading();
        // Only an event with an exception is reported. Otherwise the handler just hides loading.
        if (genericErrorEvent!=null && genericErrorEvent.exception!=null)
        setCrashlyticsEvent(genericErrorEvent.exception, genericErrorEvent.request, genericErrorEvent.hashMap, null, checkoutShippingAddressView);
    }

    /**
     * Event handler for the the event that would be posted from
     * {@link CheckoutManager#saveShippingAddressAsync}
     *
     * @param saveShippingAddressEvent the event which contains the information from the above mentioned method.
     */
    public void onEvent(SaveShippingAddressEvent saveShippingAddressEvent) {
        RevolveLog.d("EventBus", "---> CheckoutShippingAddressPresenter -->  save shipping address Event");
        checkoutShippingAddressView.hideLoading();
        // Responses are checked in a fixed order: success, then field errors, then the
        // set-and-save message, then the general message, then a generic fallback. A response that
        // has field errors never shows a message popup.
        if (saveShippingAddressEvent.saveShippingAddressResponse.getSuccess()) {
            // The pending cart country code becomes the saved country code only after the server
            // accepts the address. Clearing it makes later lookups fall back to getCountryCode.
            if (!TextUtils.isEmpty(PreferencesManager.getInstance().getCountryCodeForCart())) {
                PreferencesManager.getInstance().setCountryCode(PreferencesManager.getInstance().getCountryCodeForCart());
                PreferencesManager.getInstance().setCountryCodeForCart("");
            }
            checkoutShippingAddressView.navigateToCheckoutShippingOptionFragment(saveShippingAddressEvent.saveShippingAddressResponse);
        } else if (saveShippingAddressEvent.saveShippingAddressResponse.getFieldErrorMessages() != null && saveShippingAddressEvent.saveShippingAddressResponse.
                getFieldErrorMessages().size() > 0) {
            checkoutShippingAddressView.setErrorMessages(saveShippingAddressEvent.saveShippingAddressResponse.getFieldErrorMessages());
        } else if (saveShippingAddressEvent.isSetAndSaveShippingResponse && (!TextUtils.isEmpty(saveShippingAddressEvent.saveShippingAddressResponse.getMsg10()) && PreferencesManager.
                getInstance().isUserLoggedIn())) {
            // Logged-in user with a message in the set-and-save shipping response
            checkoutShippingAddressView.showError(saveShippingAddressEvent.saveShippingAddressResponse.getMsg10(), null, null);
        } else if (!TextUtils.isEmpty(saveShippingAddressEvent.saveShippingAddressResponse.getMsg0())) {
            checkoutShippingAddressView.showError(saveShippingAddressEvent.saveShippingAddressResponse.getMsg0(), null, null);
        } else {
            // Only the generic fallback passes the event name and the whole response serialized
            // with Gson. The other branches pass null for both.
            checkoutShippingAddressView.showError(context.getResources().getString(R.string.error_general_msg), "SaveShippingAddressEvent", new Gson().toJson(saveShippingAddressEvent.saveShippingAddressResponse));
        }
    }

    /**
     * Receive the cart items for a country if it can ship outside US
     *
     * @param myBagResponseEvent The response received from the API
     */
    public void onEvent(MyBagResponseEvent myBagResponseEvent) {
        RevolveLog.d("EventBus", "---> CheckoutShippingAddressPresenter -->  MyBagResponseEvent Event");
        // Routing depends on the flag set by the last checkForUnshippableItems call. Country
        // drop-down responses only refresh the summary. Any other response opens the
        // unshippable-items screen.
        if (isFromCountryDropDown) {
            checkoutShippingAddressView.updateCartSummary(myBagResponseEvent.myBagResponse);
        } else {
            // Only cart items flagged as unable to ship outside the US are copied. An empty result
            // still navigates, with an empty list.
            List<ProductDetails> productDetailsList = new ArrayList<>();
            for (CartItem productDetails : myBagResponseEvent.myBagResponse.getCartItems()) {
                if (productDetails.isCantShipOutsideUS()) {
                    ProductDetails product = new ProductDetails();
                    product.setBrand(productDetails.getBrandName());
                    product.setName(productDetails.getProductName());
                    product.setCode(productDetails.getCode());
                    product.setSelectedSize(productDetails.getSize());
                    product.setPriceDisplay(productDetails.getPrice());
                    // Each copied product gets a single-element image list built from the cart
                    // item's one image URL.
                    List<String> images = new ArrayList<>();
                    images.add(productDetails.getImageURL());
                    product.setImages(images);
                    product.setOutOfStock(productDetails.isOutOfStock());
                    product.setRetailPriceDisplay(productDetails.getRetailPrice());
                    productDetailsList.add(product);
                }
            }
            checkoutShippingAddressView.navigateToFragment(productDetailsList, myBagResponseEvent.myBagResponse.getCantShipOutsideUSMsg());
        }
    }

    /**
     * Post a RefreshLoginEvent
     */
    public void refreshLogin() {
        // Posted on the default bus, so every subscriber registered for RefreshLoginEvent receives
        // it, not only this screen.
        EventBus.getDefault().post(new RefreshLoginEvent());
    }

    /**
     * Event handler for GuestFlowNewAccountEvent
     *
     * @param guestFlowNewAccountEvent event which contains the sign in response
     */
    public void onEvent(GuestFlowNewAccountEvent guestFlowNewAccountEvent) {
        RevolveLog.d("EventBus", "---> CheckoutShippingAddressPresenter -->  SignInSuccessEvent Event");
        checkoutShippingAddressView.updateSignInData(guestFlowNewAccountEvent.signInResponse);
    }

    /**
     * Call sign in api
     *
     * @param userName EmailId
     * @param password Password
     * @param deviceId Device id
     */
    public void performSignIn(String userName, String password, String deviceId) {
        checkoutShippingAddressView.showLoading();
        accountManager.signInAsync(userName, password, deviceId, true);
    }

    /**
     * Call Verify address API
     *
     * @param shippingAddressDTO ShippingAddressDTO data model
     */
    public void verifyAddress(ShippingAddressDTO shippingAddressDTO) {
        checkoutShippingAddressView.showLoading();
        String userId = "";
        String token = "";
        if (PreferencesManager.getInstance().isUserLoggedIn()) {
            userId = PreferencesManager.getInstance().getUserID();
            token = PreferencesManager.getInstance().getToken();
        }
        checkoutManager.verifyAddressAsync(deviceID, token, userId, PreferencesManager.getInstance()
                .getCurrencyValue(), shippingAddressDTO);
    }

    /**
     * Event handler for VerifyAddressEvent
     *
     * @param verifyAddressEvent VerifyAddressEvent data model
     */
    public void onEvent(VerifyAddressEvent verifyAddressEvent) {
        RevolveLog.d("EventBus", "---> CheckoutShippingAddressPresenter -->  verify address Event");
        checkoutShippingAddressView.hideLoading();
        // The pending cart country code is moved into the saved country code whenever a verify
        // response arrives, whatever that response contains. This happens before the user acts on
        // the popup.
        if (!TextUtils.isEmpty(PreferencesManager.getInstance().getCountryCodeForCart())) {
            PreferencesManager.getInstance().setCountryCode(PreferencesManager.getInstance().getCountryCodeForCart());
            PreferencesManager.getInstance().setCountryCodeForCart("");
        }
        checkoutShippingAddressView.showVerifyAddressPopup(verifyAddressEvent.verifyAddressResponse);
    }

    /**
     * Event handler for the RefreshScreenEvent
     *
     * @param refreshScreenEvent RefreshScreenEvent data model
     */
    public void onEvent(RefreshScreenEvent refreshScreenEvent) {
        RevolveLog.d("EventBus", "---> CheckoutShippingAddressPresenter -->  Refresh screen Event");
        // Loading is shown here and not hidden. refreshScreenAfterSignInOnTokenExp is left to
        // clear it.
        checkoutShippingAddressView.showLoading();
        checkoutShippingAddressView.refreshScreenAfterSignInOnTokenExp();
    }

    /**
     * Get AutoMapping data for an address field
     *
     * @param country    the country
     * @param field      the field to map
     * @param fieldValue the value of the field
     */
    public void getAutoMapData(String country, String field, String fieldValue) {
        // No loading indicator is shown for auto mapping, and AutoMappingEvent does not hide one.
        String userId = "";
        String token = "";
        if (PreferencesManager.getInstance().isUserLoggedIn()) {
            userId = PreferencesManager.getInstance().getUserID();
            token = PreferencesManager.getInstance().getToken();
        }
        checkoutManager.getAutoMapDataAsync(deviceID, token, userId, PreferencesManager.getInstance().getCurrencyValue(), country, field, fieldValue);
    }

    /**
     * Set automap data for city/state
     * @param autoMappingEvent response for city/state
     */
    public void onEvent(AutoMappingEvent autoMappingEvent){
        RevolveLog.d("EventBus", "---> CheckoutShippingAddressPresenter -->  Auto Mapping Event");
        checkoutShippingAddressView.setMappingData(autoMappingEvent.autoMappingResponse);
    }

    /**
     * set the state and district data to the spinner
     * @param addressDropDownEvent event which contains the drop down list and whether it is for the state
     */
    public void onEvent(AddressDropDownEvent addressDropDownEvent) {
        RevolveLog.d("EventBus", "---> CheckoutShippingAddressPresenter --> Drop Down Event");
        checkoutShippingAddressView.setDropDown(addressDropDownEvent.countryLists, addressDropDownEvent.isState);
    }

    /**
     * navigate back from the fragment
     */
    public void setError() {
        checkoutShippingAddressView.navigateBack();
    }

    /**
     * clears the backstack
     */
    public void clearStack() {
        checkoutShippingAddressView.clearStack();
    }

    /**
     * Request the state/district data for the spinner
     * @param countryCode the country
     * @param state the selected display name
     * @param isState whether the state list is requested
     */
    public void getDropDownData(String countryCode, String state, boolean isState) {
        checkoutShippingAddressView.showLoading();
        String userId = "";
        String token = "";
        if (PreferencesManager.getInstance().isUserLoggedIn()) {
            userId = PreferencesManager.getInstance().getUserID();
            token = PreferencesManager.getInstance().getToken();
        }
        // isState is passed through and comes back in AddressDropDownEvent, so setDropDown can
        // tell state lists from district lists.
        checkoutManager.getStateDistrictForChina(deviceID, token, userId,
                PreferencesManager.getInstance().getCurrencyValue(), countryCode, state, isState);
    }


    /**
     * set up session for google suggestion dropdown
     */
    public void setUpPredictions() {
        checkoutShippingAddressView.showLoading();
        String userId = "";
        String token = "";
        if (PreferencesManager.getInstance().isUserLoggedIn()) {
            userId = PreferencesManager.getInstance().getUserID();
            token = PreferencesManager.getInstance().getToken();
        }
        checkoutManager.setUpPredictions(deviceID, token, userId, PreferencesManager.getInstance()
                .getCurrencyValue(), "", " ");
    }

    /**
     * Receive the predictions response
     *
     * @param predictionsEvent the event which contains the predictions response
     */
    public void onEvent(PredictionsEvent predictionsEvent) {
        RevolveLog.d("EventBus", "---> CheckoutShippingAddressPresenter -->Predictions Set google session  Event");
        // Only a successful response reaches the view. An unsuccessful one is logged and then
        // ignored.
        if (predictionsEvent.predictionsResponse.success){
            checkoutShippingAddressView.setGoogleSession(predictionsEvent.predictionsResponse);
        }
    }

    public void showLoading(){
        checkoutShippingAddressView.showLoading();
    }

    public void hideLoading(){
        checkoutShippingAddressView.hideLoading();
    }
}
