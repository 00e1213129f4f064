/*
 * Handles the product screen's special order, back-in-store, size distribution and add-to-bag
 * requests. Each request method first shows the view's loader, then calls ProductManager. Each
 * matching onEvent handler hides the loader and passes the response to the view; GenericErrorEvent
 * hides it and reports the exception. The requests handle login differently. Size distribution and
 * bag requests send the user ID and token only when a user is logged in. The special order request
 * sends only the token, and back-in-store reads the token without checking login.
 */
package com.valdetor.presenters;

import com.valdetor.data.dto.ProductDetailsDTO;
import com.valdetor.data.eventhandlers.BackInStoreEvent;
import com.valdetor.data.eventhandlers.GenericErrorEvent;
import com.valdetor.data.eventhandlers.ShoppingBagSuccessEvent;
import com.valdetor.data.eventhandlers.SizeDistributionEvent;
import com.valdetor.data.eventhandlers.SpecialOrderEvent;
import com.valdetor.domain.common.FavoriteOperationEnum;
import com.valdetor.domain.common.RevolveLog;
import com.valdetor.domain.common.SuccessBagEventHandlingScreen;
import com.valdetor.domain.datamanager.PreferencesManager;
import com.valdetor.domain.datamanager.ProductManager;
import com.valdetor.views.SpecialOrderView;

/**
 * Presenter for special order : create with constructor (SpecialOrderView object) and ProductManager object
 */
public class SpecialOrderPresenter extends Presenter {
    /**
     * Final, so the presenter stays bound to one view for its lifetime.
     */
    private final SpecialOrderView specialOrderView;
    /**
     * Source of every request made here; its results return as events to the onEvent handlers.
     */
    private ProductManager productManager;

    public SpecialOrderPresenter(SpecialOrderView specialOrderView, ProductManager productManager) {
        this.specialOrderView = specialOrderView;
        this.productManager = productManager;
    }

    /**
     * @param specialSizeValueField selected size
     * @param email                 user email
     * @param productCode           product code
     * @param autoOrderValueField   auto order value
     * @param commenting            user comment
     * @param deviceID              unique device ID
     */
    public void getSpecialOrderAsync(String specialSizeValueField, String email, String productCode, String autoOrderValueField, String commenting, String deviceID) {
        // The loader is hidden by onEvent(SpecialOrderEvent) or by onEvent(GenericErrorEvent).
        showProgressDialog();
        String authToken = "";
        // No user ID is sent with this request; a logged-out user sends an empty token.
        if (PreferencesManager.getInstance().isUserLoggedIn()) {

            authToken = PreferencesManager.getInstance().getToken();
        }
        // The six caller arguments are passed on in the same order, followed by the token and
        // currency.
        this.productManager.getSpecialOrderAsync(specialSizeValueField, email, productCode, autoOrderValueField, commenting, deviceID, authToken, PreferencesManager.getInstance().getCurrencyValue());

    }

    /**
     * @param code pass product code
     */
    public void getBackInStoreAsync(String size, String email, String code, String deviceID) {
        showProgressDialog();
        // The token is read straight from preferences, whatever the login state.
        this.productManager.getBackInStoreAsync(size, email, code, deviceID, PreferencesManager.getInstance().getToken(), PreferencesManager.getInstance().getCurrencyValue());
    }

    /**
     * @param backInStoreEvent response of the back in store request, passed to the view
     */
    public void onEvent(BackInStoreEvent backInStoreEvent) {

        RevolveLog.d("EventBus","---> " + SpecialOrderPresenter.class.getName() + " -->  BackInStoreEvent Event");
        this.specialOrderView.hideLoading();

        // Only the response payload is handed to the view.
        this.specialOrderView.showBackInStoreSuccess(backInStoreEvent.response);
    }

    public void addProductToShoppingBag(String deviceId, int qty, String code, String productSelectedSize, String department) {

        // The loader stays up until onEvent(ShoppingBagSuccessEvent) or a generic error hides it.
        showProgressDialog();

        String userId = "";
        String authToken = "";

        if (PreferencesManager.getInstance().isUserLoggedIn()) {
            userId = PreferencesManager.getInstance().getUserID();
            authToken = PreferencesManager.getInstance().getToken();
        }

        // The selected size goes into oldSize; the token is not part of the DTO and is passed
        // separately to manageProductShoppingBag.
        ProductDetailsDTO productDetailsDTO = new ProductDetailsDTO();
        productDetailsDTO.setDeviceId(deviceId);
        productDetailsDTO.setUserID(userId);
        productDetailsDTO.setToDo(FavoriteOperationEnum.add.toString());
        productDetailsDTO.setCode(code);
        productDetailsDTO.setOldSize(productSelectedSize);
        productDetailsDTO.setQuantity(qty);

        // Adding product to bag quantity wise
        this.productManager.manageProductShoppingBag(productDetailsDTO, -1, FavoriteOperationEnum.add.toString(), false,
                authToken, PreferencesManager.getInstance().getCurrencyValue(), PreferencesManager.getInstance().getRevolveCategory(), false, department, SuccessBagEventHandlingScreen.specialOrder);
    }

    /**
     * @param code pass code in product code
     */
    public void getSizeDistributionAsync(String code, String deviceId) {
        // The loader is hidden by onEvent(SizeDistributionEvent) or by a generic error.
        showProgressDialog();

        String userId = "";
        String authToken = "";

        if (PreferencesManager.getInstance().isUserLoggedIn()) {
            userId = PreferencesManager.getInstance().getUserID();
            authToken = PreferencesManager.getInstance().getToken();
        }

        // Logged-out users send empty strings for user ID and token.
        this.productManager.getSizeDistributionAsync(code, userId, authToken, deviceId, PreferencesManager.getInstance().getCurrencyValue());
    }

    /**
     * @param specialOrderEvent response of the special order request
     */
    public void onEvent(SpecialOrderEvent specialOrderEvent) {
        RevolveLog.d("EventBus","---> SpecialOrderPresenter -->  SpecialOrderEvent Event");
        this.specialOrderView.hideLoading();
        this.specialOrderView.showSpecialOrderSuccess(specialOrderEvent.response);
    }


    /**
     * @param sizeDistributionEvent response of the size distribution request
     */
    public void onEvent(SizeDistributionEvent sizeDistributionEvent) {
        RevolveLog.d("EventBus","---> SpecialOrderPresenter -->  SizeDistributionEvent Event");
        this.specialOrderView.hideLoading();
        this.specialOrderView.showGetSizeSuccess(sizeDistributionEvent.response);
    }

    /**
     * Passes the generic success response to the view's addItemToBag after hiding the loader.
     */
    public void onEvent(ShoppingBagSuccessEvent shoppingBagResponse) {

        RevolveLog.d("EventBus","---> " + SpecialOrderPresenter.class.getName() + " -->  " + ShoppingBagSuccessEvent.class.getName() + " Event");
        this.specialOrderView.hideLoading();

        this.specialOrderView.addItemToBag(shoppingBagResponse.genericSuccessResponse);
    }

    /**
     * Shared by every request method to show the loader before ProductManager is called.
     */
    private void showProgressDialog() {
        this.specialOrderView.showLoading();
    }

    /**
     * @param genericErrorEvent generic error event
     */

    public void onEvent(GenericErrorEvent genericErrorEvent) {

        RevolveLog.d("EventBus","---> SpecialOrderPresenter -->  GenericErrorEvent Event");
        this.specialOrderView.hideLoading();

        // Only errors that carry an exception are reported through the inherited
        // setCrashlyticsEvent.
        if (genericErrorEvent != null && genericErrorEvent.exception != null) {
            setCrashlyticsEvent(genericErrorEvent.exception, genericErrorEvent.request, genericErrorEvent.hashMap, null, this.specialOrderView);
        }
    }
}
