/*
 * Applies promo codes, gift certificates and store credit during checkout, and reloads the bag so
 * the view can fill in applied coupon codes. Each request method shows loading and adds the user
 * id and token from PreferencesManager when a user is logged in. It then hands the call to
 * CheckoutManager or ProductManager with the device id given at construction. The matching onEvent
 * overload hides loading and passes the response to the EditGiftPromoView. A TokenExpiredEvent
 * logs a sign-in event and sends the user to sign-in, and a later RefreshScreenEvent shows loading
 * and asks the view to reload.
 */
package com.valdetor.presenters;

import android.content.Context;

import com.valdetor.data.eventhandlers.ApplyGiftCertificateCodeEvent;
import com.valdetor.data.eventhandlers.ApplyPromoCodeEvent;
import com.valdetor.data.eventhandlers.ApplyStoreCreditCodeEvent;
import com.valdetor.data.eventhandlers.MyBagResponseEvent;
import com.valdetor.data.eventhandlers.RefreshScreenEvent;
import com.valdetor.data.eventhandlers.TokenExpiredEvent;
import com.valdetor.domain.common.RevolveLog;
import com.valdetor.domain.common.Utilities;
import com.valdetor.domain.datamanager.CheckoutManager;
import com.valdetor.domain.datamanager.PreferencesManager;
import com.valdetor.domain.datamanager.ProductManager;
import com.valdetor.views.EditGiftPromoView;

/**
 * Presenter for edit gift/promo fragment
 */
public class EditGiftPromoPresenter extends Presenter {

    private EditGiftPromoView editGiftPromoView;
    private CheckoutManager checkoutManager;
    private ProductManager productManager;
    /**
     * Device id supplied by the caller and sent with every checkout and bag request; the
     * token-expiry log derives its own device id from context instead.
     */
    private String deviceId;
    /**
     * Held only to derive a device id for the token-expiry log.
     */
    private Context context;

    /**
     * constructor of the presenter class
     * @param editGiftPromoView view to talk to
     * @param checkoutManager checkoutManager
     * @param deviceId device Id
     */
    public EditGiftPromoPresenter(EditGiftPromoView editGiftPromoView,CheckoutManager checkoutManager, ProductManager productManager, String deviceId, Context context) {
        this.editGiftPromoView = editGiftPromoView;
        this.checkoutManager = checkoutManager;
        this.deviceId = deviceId;
        this.productManager = productManager;
        this.context = context;
    }


    /**
     * call presenter to verify promo code
     * @param promoCode promo code entered by user
     */
    public void applyPromoCode(String promoCode) {
        editGiftPromoView.showLoading();
        String userId = "";
        String token = "";
        // For a logged-out user the user id and token stay empty strings and are sent as such.
        if(PreferencesManager.getInstance().isUserLoggedIn()) {
            userId = PreferencesManager.getInstance().getUserID();
            token = PreferencesManager.getInstance().getToken();
        }
        // Besides the code and credentials, the currency value and country code from preferences
        // are sent; the outcome comes back as ApplyPromoCodeEvent.
        checkoutManager.applyCheckoutPromoAsync(promoCode, deviceId, token, userId, PreferencesManager.getInstance().getCurrencyValue(), PreferencesManager.getInstance().getCountryCode());
    }

    /**
     * get the my bagResponse
     */
    public void getShoppingBagData(String customAction, int itemIndexPosition) {
        editGiftPromoView.showLoading();
        String userId = "";
        String token = "";
        if(PreferencesManager.getInstance().isUserLoggedIn()) {
            userId = PreferencesManager.getInstance().getUserID();
            token = PreferencesManager.getInstance().getToken();
        }
        // customAction and itemIndexPosition are passed through unchanged alongside an empty
        // string and two false flags; the reply arrives as MyBagResponseEvent and feeds
        // fillCouponCodeData.
        productManager.getMyBagItemsForCheckout(deviceId, token, userId, customAction, itemIndexPosition, PreferencesManager.getInstance().getCurrencyValue(),"", false, PreferencesManager.getInstance().getCountryCode() ,false);
    }


    /**
     * method to check whether gift certificate code is valid or not
     * @param giftCode gift code from user
     */
    public void applyGiftCertificateCodeAsync(String giftCode, boolean shouldNotRefreshCartItem) {
        editGiftPromoView.showLoading();
        String userId = "";
        String token = "";
        if(PreferencesManager.getInstance().isUserLoggedIn()) {
            userId = PreferencesManager.getInstance().getUserID();
            token = PreferencesManager.getInstance().getToken();
        }
        // shouldNotRefreshCartItem is passed to the manager, and the gift certificate handler
        // later reads a field of the same name from ApplyGiftCertificateCodeEvent.
        checkoutManager.applyCheckoutGiftCertificateAsync(giftCode, deviceId, token, userId,  shouldNotRefreshCartItem, PreferencesManager.getInstance().getCurrencyValue());

    }

    /**
     * method to check whether entered store credit is valid or not
     * @param storeCredit store credit from user
     */
    public void applyStoreCreditCodeAsync(String storeCredit) {
        editGiftPromoView.showLoading();
        String userId = "";
        String token = "";
        if(PreferencesManager.getInstance().isUserLoggedIn()) {
            userId = PreferencesManager.getInstance().getUserID();
            token = PreferencesManager.getInstance().getToken();
        }
        // Unlike the promo call, no country code is sent; the result arrives as
        // ApplyStoreCreditCodeEvent.
        checkoutManager.applyCheckoutStoreCreditAsync(storeCredit, deviceId, token, userId, PreferencesManager.getInstance().getCurrencyValue());
    }

    /*
     * Event Bus listener for applyPromoCodeAsync response
     */
    public void onEvent(ApplyPromoCodeEvent applyPromoCodeEvent) {
        RevolveLog.d("EventBus", "---> EditGiftPromoPresenter -->  ApplyPromoCodeEvent Event");
        editGiftPromoView.hideLoading();
        editGiftPromoView.applyPromoCode(applyPromoCodeEvent.applyCodeResponse);
    }

    /*
     * Event Bus listener for shopping bag response
     */
    public void onEvent(MyBagResponseEvent myBagResponseEvent) {
        RevolveLog.d("EventBus", "---> EditGiftPromoPresenter -->  MyBagResponseEvent Event");
        editGiftPromoView.hideLoading();
        editGiftPromoView.fillCouponCodeData(myBagResponseEvent.myBagResponse);
    }

    /*
     * Event Bus listener for ApplyStoreCreditCodeEvent response
     */
    public void onEvent(ApplyStoreCreditCodeEvent applyStoreCreditCodeEvent) {
        RevolveLog.d("EventBus", "---> EditGiftPromoPresenter -->  ApplyStoreCreditCodeEvent Event");
        editGiftPromoView.hideLoading();
        if (!applyStoreCreditCodeEvent.applyCodeResponse.isSuccess()) {
            editGiftPromoView.hideLoading();
        }
        // The response is handed to the view on success and failure alike, so the view decides how
        // to present each outcome.
        editGiftPromoView.applyStoreCreditCode(applyStoreCreditCodeEvent.applyCodeResponse);
    }

    /*
     * Event Bus listener for ApplyGiftCertificateCodeEvent response
     */
    public void onEvent(ApplyGiftCertificateCodeEvent applyGiftCertificateCodeEvent) {
        editGiftPromoView.hideLoading();
        RevolveLog.d("EventBus", "---> EditGiftPromoPresenter -->  ApplyGiftCertificateCodeEvent Event");
        if (!applyGiftCertificateCodeEvent.applyCodeResponse.isSuccess()) {
            editGiftPromoView.hideLoading();
        }
        // The response reaches the view on both outcomes, together with the refresh flag carried
        // by the event.
        editGiftPromoView.applyGiftCertificateCode(applyGiftCertificateCodeEvent.applyCodeResponse, applyGiftCertificateCodeEvent.shouldNotRefreshCartItem);

    }


    /*
     * Event Bus listener for TokenExpiredEvent Event
     */
    public void onEvent(TokenExpiredEvent tokenExpiredEvent) {
        RevolveLog.d("EventBus", "---> EditGiftPromoPresenter -->  Token expired Event");

        editGiftPromoView.hideLoading();
        // Records the forced sign-in with fixed labels for this checkout screen before navigating;
        // the device id here comes from context, not the stored deviceId field.
        productManager.logEventAsync(Utilities.getDeviceId(context), null, "Edit Gift/Promo code", "sign in for checkout", "bypassLogin", "signed in from a previous session", "login required");
        editGiftPromoView.navigateToSigninScreen();

    }

    /*
     * Event Bus listener for refresh screen event
     */
    public void onEvent(RefreshScreenEvent refreshScreenEvent) {
        RevolveLog.d("EventBus", "---> EditGiftPromoPresenter -->  Refresh screen Event");
        // Shows loading before asking the view to rebuild itself after the token-expiry sign-in.
        editGiftPromoView.showLoading();
        editGiftPromoView.refreshScreenAfterSignInOnTokenExp();
    }


}
