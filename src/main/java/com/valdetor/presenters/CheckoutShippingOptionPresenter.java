package com.valdetor.presenters;

import android.content.Context;

import com.valdetor.data.eventhandlers.GenericErrorEvent;
import com.valdetor.data.eventhandlers.GetShippingOptionsEvent;
import com.valdetor.data.eventhandlers.GiftOptionEvent;
import com.valdetor.data.eventhandlers.MyBagResponseEvent;
import com.valdetor.data.eventhandlers.RefreshReviewScreenEvent;
import com.valdetor.data.eventhandlers.RefreshScreenEvent;
import com.valdetor.data.eventhandlers.SaveGiftOptionEvent;
import com.valdetor.data.eventhandlers.SaveShippingOptionEvent;
import com.valdetor.data.eventhandlers.ShippingAddressInfoEvent;
import com.valdetor.data.eventhandlers.TokenExpiredEvent;
import com.valdetor.domain.common.RevolveLog;
import com.valdetor.domain.common.Utilities;
import com.valdetor.domain.datamanager.CheckoutManager;
import com.valdetor.domain.datamanager.PreferencesManager;
import com.valdetor.domain.datamanager.ProductManager;
import com.valdetor.views.CheckoutShippingOptionView;

/**
 * Checkout Shipping Option Presenter
 */
public class CheckoutShippingOptionPresenter extends Presenter {
    private final CheckoutShippingOptionView checkoutShippingOptionView;
    private final CheckoutManager checkoutManager;
    private final ProductManager productManager;
    private String deviceID;
    /**
     * Both flags hold the value from the most recent save call and are handed back with the
     * matching response. A newer call made before the earlier response arrives replaces the value
     * that response is delivered with.
     */
    private boolean isFromShippingOptionClick, isFromGiftClick;
    private Context context;

    public CheckoutShippingOptionPresenter(CheckoutShippingOptionView checkoutShippingOptionView, CheckoutManager checkoutManager, ProductManager productManager, String deviceID, Context context) {
        this.checkoutShippingOptionView = checkoutShippingOptionView;
        this.checkoutManager = checkoutManager;
        this.deviceID = deviceID;
        this.productManager = productManager;
        this.context = context;
    }

    /**
     * Make a call to {@link CheckoutManager#getCheckoutShippingOptionsAsync}
     */
    public void getCheckoutShippingOptionsAsync() {
        showProgressDialog();
        String userId = "";
        String token = "";
        if (PreferencesManager.getInstance().isUserLoggedIn()) {
            userId = PreferencesManager.getInstance().getUserID();
            token = PreferencesManager.getInstance().getToken();
        }
        checkoutManager.getCheckoutShippingOptionsAsync(deviceID, token, userId,
                PreferencesManager.getInstance().getCurrencyValue());
    }

    /**
     * Make a call to {@link CheckoutManager#saveShippingOptionsAsync}
     *
     * @param selectedShippingOption    The shipping option chosen by the user
     * @param recipientsName            The recipient name
     * @param recipientsId              The recipient id entered by the user
     * @param isFromShippingOptionClick The flag passed back to the view with the response
     */
    public void saveShippingOptionsAsync(String selectedShippingOption, String recipientsName, String recipientsId, boolean isFromShippingOptionClick) {
        showProgressDialog();
        this.isFromShippingOptionClick = isFromShippingOptionClick;
        String userId = "";
        String token = "";
        if (PreferencesManager.getInstance().isUserLoggedIn()) {
            userId = PreferencesManager.getInstance().getUserID();
            token = PreferencesManager.getInstance().getToken();
        }
        // Argument order differs from the other manager calls: token comes before the selected
        // option, and user id comes after it.
        checkoutManager.saveShippingOptionsAsync(deviceID, token, selectedShippingOption, userId,
                PreferencesManager.getInstance().getCurrencyValue(), recipientsName, recipientsId);
    }

    /**
     * Get the gift option
     */
    public void getGitfOption(){
        // No loading indicator is shown while the gift option is fetched.
        String userId = "";
        String token = "";
        if (PreferencesManager.getInstance().isUserLoggedIn()){
            userId = PreferencesManager.getInstance().getUserID();
            token = PreferencesManager.getInstance().getToken();
        }
        checkoutManager.getGiftOptionAsync(deviceID, token, userId, PreferencesManager.getInstance().getCurrencyValue());
    }

    /**
     * Save the gift option
     *
     * @param wrapType the gift wrap type
     * @param to gift recipient
     * @param from gift sender
     * @param msg gift message
     * @param isFromGiftClick Flag that shows the loading while saving and is passed back to the view with the response
     */
    public void saveGiftOptionAsync(String wrapType, String to, String from, String msg, boolean isFromGiftClick){
        this.isFromGiftClick = isFromGiftClick;
        // Loading is shown only for a user-initiated gift save.
        if (isFromGiftClick)
            showProgressDialog();
        String userId = "";
        String token = "";
        if (PreferencesManager.getInstance().isUserLoggedIn()){
            userId = PreferencesManager.getInstance().getUserID();
            token = PreferencesManager.getInstance().getToken();
        }
        // User id follows the gift fields here, rather than preceding them as in the other calls.
        checkoutManager.saveGiftOptionAsync(deviceID, token, wrapType, to, from, msg,
                userId, PreferencesManager.getInstance().getCurrencyValue());
    }

    /**
     * Get the checkout shipping address
     */
    public void getCheckoutShippingAddress(){
        checkoutShippingOptionView.showLoading();
        String userId = "";
        String token = "";
        if (PreferencesManager.getInstance().isUserLoggedIn()){
            userId = PreferencesManager.getInstance().getUserID();
            token = PreferencesManager.getInstance().getToken();
        }
        // Uses the saved country code, not the pending cart country code.
        checkoutManager.getCheckoutShippingAddressAsync(deviceID, token, userId, PreferencesManager.getInstance().getCurrencyValue(),
                PreferencesManager.getInstance().getCountryCode());
    }

    /**
     * Show the progress dialog while server call
     */
    private void showProgressDialog() {
         checkoutShippingOptionView.showLoading();
    }

    /**
     * Get the shipping options in an event and send the same to view
     *
     * @param getShippingOptionsEvent The event which contains the data
     */
    public void onEvent(GetShippingOptionsEvent getShippingOptionsEvent) {
        RevolveLog.d("EventBus", "---> CheckoutShippingOptionPresenter -->  GetShippingOptionsEvent Event");
        // Does not hide loading. The view handles it in manageShippingOptions.
        checkoutShippingOptionView.manageShippingOptions(getShippingOptionsEvent.shippingOptionsResponse);
    }

    /**
     * Get the save shipping options response and send to the view
     *
     * @param saveShippingOptionEvent The event which contains the information
     */
    public void onEvent(SaveShippingOptionEvent saveShippingOptionEvent) {
        RevolveLog.d("EventBus", "---> CheckoutShippingOptionPresenter -->  SaveShippingOptionEvent Event");
        // Returns the click flag stored by the latest saveShippingOptionsAsync call, not one
        // carried by the event.
        checkoutShippingOptionView.onSaveShippingOption(saveShippingOptionEvent.saveShippingOptionResponse, isFromShippingOptionClick);
    }

    /**
     * Sent the {@link GiftOptionEvent} raised from {@link CheckoutManager#getGiftOptionAsync}
     * @param giftOptionEvent the event which contains the info
     */
    public void onEvent(GiftOptionEvent giftOptionEvent){
        RevolveLog.d("EventBus", "---> CheckoutShippingOptionPresenter -->  GiftOptionEvent Event");
        checkoutShippingOptionView.onGetGiftOption(giftOptionEvent.giftOption);
    }

    /**
     * Sent the {@link SaveGiftOptionEvent} raised from {@link CheckoutManager#saveGiftOptionAsync}
     * @param saveGiftOptionEvent the event which contains the info
     */
    public void onEvent(SaveGiftOptionEvent saveGiftOptionEvent){
        RevolveLog.d("EventBus", "---> CheckoutShippingOptionPresenter -->  SaveGiftOptionEvent Event");
        // When the save was user-initiated, hiding the loading is left to the view, which receives
        // the flag. Otherwise no loading was shown by this call, but it is hidden anyway.
        if (!isFromGiftClick)
            checkoutShippingOptionView.hideLoading();
        checkoutShippingOptionView.onSaveGiftOption(saveGiftOptionEvent.saveGiftOptionResponse, isFromGiftClick);
    }

    /**
     * Event handler for generic error event
     * @param genericErrorEvent The error event occurred when requesting for shipping options
     */
    public void onEvent(GenericErrorEvent genericErrorEvent) {
        RevolveLog.d("EventBus", "---> CheckoutShippingOptionPresenter -->  GenericErrorEvent Event");
        checkoutShippingOptionView.hideLoading();
        // Reports only when an exception is present. Loading is hidden either way.
        if (genericErrorEvent!=null && genericErrorEvent.exception!=null)
        setCrashlyticsEvent(genericErrorEvent.exception, genericErrorEvent.request, genericErrorEvent.hashMap, null, checkoutShippingOptionView);
    }

    /**
     * Share the shipping address info with the view
     * @param shippingAddressInfoEvent The event which contains the shipping address info
     */
    public void onEvent(ShippingAddressInfoEvent shippingAddressInfoEvent){
        RevolveLog.d("EventBus", "---> CheckoutShippingOptionPresenter -->  ShippingAddressInfoEvent Event");
        checkoutShippingOptionView.showShippingAddress(shippingAddressInfoEvent);
    }

    /**
     * Receive the event for the screen to be refreshed which has been submitted in the last screen
     * @param refreshReviewScreenEvent The event which contains the screen to be refreshed
     */
    public void onEvent(RefreshReviewScreenEvent refreshReviewScreenEvent){
        RevolveLog.d("EventBus", "---> CheckoutShippingOptionPresenter -->  RefreshReviewScreenEvent Event");
        checkoutShippingOptionView.refreshScreen(refreshReviewScreenEvent.reviewScreenEnum);
    }

    /**
     * Get cart items
     *
     * @param removeItemType       The item to be deleted or removed from the bag
     * @param productPositionInBag The index of the item to be removed or deleted
     */
    public void getCartItemSummary(String removeItemType, int productPositionInBag) {
        String userId = "";
        String token = "";
        if (PreferencesManager.getInstance().isUserLoggedIn()) {
            userId = PreferencesManager.getInstance().getUserID();
            token = PreferencesManager.getInstance().getToken();
        }
        // The cart summary is always priced for the saved country code, with no fallback to a
        // pending cart country.
        productManager.getMyBagItemsForCheckout(deviceID, token, userId, removeItemType, productPositionInBag,
                PreferencesManager.getInstance().getCurrencyValue(), "",
                false, PreferencesManager.getInstance().getCountryCode(), false);
    }

    /**
     * Receive the cart summary
     *
     * @param myBagResponseEvent response received from the API
     */
    public void onEvent(MyBagResponseEvent myBagResponseEvent) {
        RevolveLog.d("EventBus", "---> CheckoutShippingOptionPresenter -->  MyBagResponseEvent Event");
        checkoutShippingOptionView.showCartSummary(myBagResponseEvent.myBagResponse);
    }

    /**
     * Event handler for the token expire event.
     *
     * @param tokenExpiredEvent event handler.
     */
    public void onEvent(TokenExpiredEvent tokenExpiredEvent) {
        RevolveLog.d("EventBus", "---> CheckoutShippingOptionPresenter -->  Token Expire Event");
        checkoutShippingOptionView.hideLoading();
        // The expiry is logged with a device id looked up from the context before the user is sent
        // to sign in.
        productManager.logEventAsync(Utilities.getDeviceId(context), null, "Checkout Shipping Options", "sign in for checkout", "bypassLogin", "signed in from a previous session", "login required");
        checkoutShippingOptionView.navigateToSignInScreen();
    }

    /**
     * Event handler for the RefreshScreenEvent
     *
     * @param refreshScreenEvent RefreshScreenEvent data model
     */
    public void onEvent(RefreshScreenEvent refreshScreenEvent) {
        RevolveLog.d("EventBus", "---> CheckoutShippingOptionPresenter -->  Refresh screen Event");
        // Loading is left showing for refreshScreenAfterSignInOnTokenExp to clear.
        checkoutShippingOptionView.showLoading();
        checkoutShippingOptionView.refreshScreenAfterSignInOnTokenExp();
    }

}
