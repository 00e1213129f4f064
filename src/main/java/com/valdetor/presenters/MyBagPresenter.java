/*
 * Drives the shopping bag screen: user actions become requests to ProductManager, and their
 * results come back through the onEvent overloads, which update MyBagView. Each request sends the
 * device id, plus the user id and token from the PreferencesManager singleton when the user is
 * logged in. A successful remove or update triggers a refetch of the bag, tagged with the action
 * name and item position. updateBagProduct stores positionInBag and productDetails, which the
 * bag-limit and save-for-later failure handlers later serialize with Gson, so those handlers
 * depend on an earlier updateBagProduct call. CheckoutManager is used only for event logging.
 */
package com.valdetor.presenters;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.valdetor.R;
import com.valdetor.data.dto.ProductDetailsDTO;
import com.valdetor.data.eventhandlers.AddGiftCertToBagEvent;
import com.valdetor.data.eventhandlers.BagToSaveEvent;
import com.valdetor.data.eventhandlers.BeautyRecommendationEvent;
import com.valdetor.data.eventhandlers.CheckTokenForBag;
import com.valdetor.data.eventhandlers.GenericErrorEvent;
import com.valdetor.data.eventhandlers.ManageBagFavEvent;
import com.valdetor.data.eventhandlers.MyBagResponseEvent;
import com.valdetor.data.eventhandlers.PaypalReturnEvent;
import com.valdetor.data.eventhandlers.RefreshScreen;
import com.valdetor.data.eventhandlers.ReloadScreenEvent;
import com.valdetor.data.eventhandlers.ShoppingBagEventForBeautyRecomm;
import com.valdetor.data.eventhandlers.ShoppingBagEventFromBag;
import com.valdetor.data.eventhandlers.ShowToastAddToBagEvent;
import com.valdetor.data.model.CartItem;
import com.valdetor.data.model.MyBagResponse;
import com.valdetor.data.model.ShoppingBagBeautyRecObject;
import com.valdetor.domain.common.FavoriteOperationEnum;
import com.valdetor.domain.common.RevolveLog;
import com.valdetor.domain.common.ScreenNameEnum;
import com.valdetor.domain.common.ShoppingBagActionEnum;
import com.valdetor.domain.common.SuccessBagEventHandlingScreen;
import com.valdetor.domain.common.Utilities;
import com.valdetor.domain.datamanager.CheckoutManager;
import com.valdetor.domain.datamanager.PreferencesManager;
import com.valdetor.domain.datamanager.ProductManager;
import com.valdetor.views.MyBagView;

public class MyBagPresenter extends Presenter {

    private MyBagView myBagView;
    private Context context;
    private String deviceId;
    private MyBagResponse myBagResponse;
    private ProductManager productManager;
    /**
     * Passed to every bag render; starts true, is set false when a favourite move returns only a
     * status message, and is set back to true on a successful move.
     */
    private boolean shouldShowDialog = true;
    /**
     * Last position given to updateBagProduct; failure handlers send it as a string to the
     * reCAPTCHA and restriction screens.
     */
    public int positionInBag;
    private CheckoutManager checkoutManager;
    /**
     * Request built by the last updateBagProduct call; it is null until then, in which case Gson
     * serializes it as "null".
     */
    public ProductDetailsDTO productDetails;

    public MyBagPresenter(MyBagView myBagView, ProductManager productManager, String deviceId, CheckoutManager manager, Context context) {
        this.myBagView = myBagView;
        this.context = context;
        this.productManager = productManager;
        this.checkoutManager = manager;
        this.deviceId = deviceId;
    }

    /**
     * Redraws the cached response with the getData action and position -1, and does nothing until
     * a MyBagResponseEvent or setMyBagResponse has filled the cache.
     */
    public void getMyBagData() {
        if (myBagResponse != null) {
            myBagView.showShoppingBagItems(myBagResponse, ShoppingBagActionEnum.getData.name(), -1, shouldShowDialog);
        }
    }

    public void setMyBagResponse(MyBagResponse myBagResponse) {
        this.myBagResponse = myBagResponse;
    }

    public MyBagResponse getMyBagResponse() {
        return myBagResponse;
    }

    /**
     * A position of -1 means a whole-bag fetch, which shows the spinner unless it came from the
     * toaster. Refetches after an item change pass the item's position and skip it, since the
     * action that started them already showed loading. The result arrives as MyBagResponseEvent.
     */
    public void getShoppingBagData(String action, int productPositionInBag, boolean isFromToaster) {
        if (productPositionInBag == -1 && !isFromToaster)
            showProgressDialog();

        // Guests send empty strings for user id and token; the same pattern repeats in every
        // request method below.
        String userID = "";
        String token = "";

        if (PreferencesManager.getInstance().isUserLoggedIn()) {
            userID = PreferencesManager.getInstance().getUserID();
            token = PreferencesManager.getInstance().getToken();
        }
        productManager.getMyBagItems(deviceId, token, userID, action, productPositionInBag, PreferencesManager.getInstance().getCurrencyValue(), false);
    }

    public void onEvent(RefreshScreen event){
        myBagView.refreshScreen();
    }

    public void onEvent(MyBagResponseEvent event) {
        RevolveLog.d("EventBus", "---> " + MyBagResponseEvent.class.getName() + " -->  " + MyBagResponseEvent.class.getName() + " Event");
        // Caching here is what lets getMyBagData redraw without a network call.
        myBagResponse = event.myBagResponse;
        myBagView.showShoppingBagItems(event.myBagResponse, event.getAction(), event.getProductPositionInBag(), shouldShowDialog);
    }

    /**
     * Sends an add-favourite request for the item's code and size; the outcome returns as
     * ManageBagFavEvent, carrying the same position.
     */
    public void moveProductToFavorites(CartItem cartItem, int productPositionInBag) {
        showProgressDialog();
        String userID = "";
        String token = "";

        if (PreferencesManager.getInstance().isUserLoggedIn()) {
            userID = PreferencesManager.getInstance().getUserID();
            token = PreferencesManager.getInstance().getToken();
        }

        ProductDetailsDTO productDetails = new ProductDetailsDTO();
        productDetails.setDeviceId(deviceId);
        productDetails.setUserID(userID);
        productDetails.setToDo(FavoriteOperationEnum.add.toString());
        productDetails.setCode(cartItem.getCode());
        productDetails.setSize(cartItem.getSize());

        productManager.manageFavouriteAsync(productDetails, productPositionInBag, token, PreferencesManager.getInstance().getCurrencyValue(), null, true, cartItem.getDepartment());

    }

    public void onEvent(ManageBagFavEvent event) {
        RevolveLog.d("EventBus", "---> MyBagPresenter -->  ManageBagFavEvent Event");
        // Branches are tried in order: success removes the row with the dialog and bumps the
        // locally stored favourite count by one; a title shows a popup; statusMessage removes the
        // row silently; statusMsg shows an error. If all four are empty, nothing happens and the
        // spinner stays.
        if (event.manageFavoriteResponse.getSuccess().equalsIgnoreCase("true")) {
            shouldShowDialog = true;
            myBagView.removeBagItem(event.getProductPositionInBag(), true);
            PreferencesManager.getInstance().setMyFavoriteCount(PreferencesManager.getInstance().getMyFavoriteCount() + 1);
        } else if (!TextUtils.isEmpty(event.manageFavoriteResponse.getTitle())) {
            myBagView.hideLoading();
            myBagView.showFavoritesMessage(event.manageFavoriteResponse.getTitle(), event.manageFavoriteResponse.getBody(), event.manageFavoriteResponse.getButton1(), event.manageFavoriteResponse.getButton2(), true, event.getCode());
        } else if (!TextUtils.isEmpty(event.manageFavoriteResponse.getStatusMessage())) {
            shouldShowDialog = false;
            myBagView.removeBagItem(event.getProductPositionInBag(), false);
        }
        else if (!TextUtils.isEmpty(event.manageFavoriteResponse.getStatusMsg())) {
            myBagView.hideLoading();
            myBagView.showErrorDialog(event.manageFavoriteResponse.getStatusMsg());
        }
    }

    /**
     * Identifies the item by code, its current size (sent as oldSize) and serial number.
     * fromFavories suppresses the spinner and makes the later refetch report moveToFavorites
     * instead of remove.
     */
    public void removeShoppingBagItem(CartItem cartItem, int productPositionInBag, boolean fromFavories) {
        if(!fromFavories)
            showProgressDialog();

        String userID = "";
        String token = "";
        if (PreferencesManager.getInstance().isUserLoggedIn()) {
            userID = PreferencesManager.getInstance().getUserID();
            token = PreferencesManager.getInstance().getToken();
        }

        ProductDetailsDTO productDetails = new ProductDetailsDTO();
        productDetails.setDeviceId(deviceId);
        productDetails.setUserID(userID);
        productDetails.setToDo(FavoriteOperationEnum.remove.toString());
        productDetails.setCode(cartItem.getCode());
        productDetails.setOldSize(cartItem.getSize());
        productDetails.setSerialNumber(cartItem.getSerialNumber());

        productManager.manageProductShoppingBag(productDetails, productPositionInBag, ShoppingBagActionEnum.remove.name(), fromFavories, token, PreferencesManager.getInstance().getCurrencyValue(), PreferencesManager.getInstance().getRevolveCategory(), false, cartItem.getDepartment(), SuccessBagEventHandlingScreen.bag);
    }

    public void onEvent(ShoppingBagEventFromBag event) {
        RevolveLog.d("EventBus", "---> MyBagPresenter -->  ShoppingBagSuccessEvent Event");
        if (event.genericSuccessResponse.isSuccess()) {
            PreferencesManager.getInstance().setMyBagCount(event.getShoppingBagCount());
            // valueOf throws IllegalArgumentException for a name that is not an enum constant; any
            // other constant, such as updateGCCode, matches no case and triggers no refetch.
            switch (ShoppingBagActionEnum.valueOf(event.getAction())) {
                case remove:
                    if (!event.isFromFavories())
                        getShoppingBagData(ShoppingBagActionEnum.remove.name(), event.getProductPositionInBag(), false);
                    else
                        getShoppingBagData(ShoppingBagActionEnum.moveToFavorites.name(), event.getProductPositionInBag(), false);
                    break;
                case updateSize:
                    getShoppingBagData(ShoppingBagActionEnum.updateSize.name(), event.getProductPositionInBag(), false);
                    break;
                case updateQuantity:
                    getShoppingBagData(ShoppingBagActionEnum.updateQuantity.name(), event.getProductPositionInBag(), false);
            }
        } else {

            myBagView.hideLoading();
            // The bag-limit payload is the productDetails from the last updateBagProduct. The
            // reCAPTCHA screen always receives updateSize as its action, whatever action failed.
            if (event.genericSuccessResponse.isHasReachedBagLimit()) {

                Gson gson = new Gson();
                String productData = gson.toJson(productDetails);

                if (event.genericSuccessResponse.isReCAPTCHA())
                    myBagView.showReCaptchaScreen(productData, String.valueOf(positionInBag), ShoppingBagActionEnum.updateSize.name());
                else
                    myBagView.navigateToRestrictCartItemScreen(event.genericSuccessResponse.isShowMoveToFav(), event.genericSuccessResponse.getLimitPopupTitle(), event.genericSuccessResponse.getLimitPopupContent(), productData, String.valueOf(positionInBag));
            } else
                RevolveLog.d("Revolve", "" + event.genericSuccessResponse.isSuccess());

        }
    }


    /**
     * Stores the position and the built request in fields before sending, so the limit and save
     * failure handlers can replay them. For example, position 3 is sent as "3" inside the DTO and
     * as 3 to the manager.
     */
    public void updateBagProduct(CartItem cartItem, int productPositionInBag, String action) {

        showProgressDialog();
        positionInBag = productPositionInBag;
        String userID = "";
        String token = "";

        if (PreferencesManager.getInstance().isUserLoggedIn()) {
            userID = PreferencesManager.getInstance().getUserID();
            token = PreferencesManager.getInstance().getToken();
        }
        ProductDetailsDTO productDetails = new ProductDetailsDTO();
        productDetails.setDeviceId(deviceId);
        productDetails.setUserID(userID);
        productDetails.setToDo(FavoriteOperationEnum.update.toString());
        productDetails.setCode(cartItem.getCode());
        productDetails.setOldSize(cartItem.getSize());
        productDetails.setQuantity(cartItem.getQuantity());
        productDetails.setAction(action);
        productDetails.setPositonInBag(String.valueOf(productPositionInBag));

        // Gift certificate edits drop the first two characters of the serial, so "AB123" is sent
        // as "123"; a serial shorter than two characters makes substring throw.
        if (action.equalsIgnoreCase(ShoppingBagActionEnum.updateGCCode.name()))
            productDetails.setSerialNumber(cartItem.getSerialNumber().substring(2));
        else
            productDetails.setSerialNumber(cartItem.getSerialNumber());

        // A new size is set only when the user picked one; otherwise the current size travels as
        // oldSize alone.
        if (!TextUtils.isEmpty(cartItem.getUpdatedSize()))
            productDetails.setSize(cartItem.getUpdatedSize());

        this.productDetails = productDetails;
        productManager.manageProductShoppingBag(productDetails, productPositionInBag, action, false, token, PreferencesManager.getInstance().getCurrencyValue(), PreferencesManager.getInstance().getRevolveCategory(), false, cartItem.getDepartment(), SuccessBagEventHandlingScreen.bag);
    }

    /**
     * The reply returns as CheckTokenForBag, tagged with FromMyBag.
     */
    public void checkTokenStatus(String deviceId, String token, String userID) {
        myBagView.showLoading();
        productManager.checkTokenStatus(deviceId, token, userID, PreferencesManager.getInstance().getCurrencyValue(), ScreenNameEnum.FromMyBag);
    }

    private void showProgressDialog() {
        myBagView.showLoading();
    }


    public void onEvent(ReloadScreenEvent event) {
        myBagView.updateMyBagItems();
    }

    public void onEvent(CheckTokenForBag event) {
        RevolveLog.d("EventBus", "---> MyBagPresenter -->  Token Status Event");
        // Loading is hidden only on failure; on success the view receives the response with the
        // spinner still showing, so it can continue the flow.
        if (!event.genericSuccessResponse.isSuccess())
            myBagView.hideLoading();

        myBagView.checkTokenStatus(event.genericSuccessResponse);
    }

    public void updateGiftCertificate(String code, CartItem cartItem) {
        myBagView.showLoading();
        String userID = "";
        String token = "";

        if (PreferencesManager.getInstance().isUserLoggedIn()) {
            userID = PreferencesManager.getInstance().getUserID();
            token = PreferencesManager.getInstance().getToken();
        }
        // Sends the serial with its first two characters removed, as updateBagProduct does for
        // updateGCCode, plus the literal operation "update".
        productManager.saveGiftCertificate(deviceId, token, code, cartItem.getGiftRecipient(), cartItem.getGiftMsg(), userID, PreferencesManager.getInstance().getCurrencyValue(), cartItem.getSerialNumber().substring(2), "update");
    }

    public void onEvent(AddGiftCertToBagEvent event) {
        myBagView.hideLoading();
        // The bag is refetched with updateGCCode whether or not the save succeeded; position -1
        // shows the spinner again right after it was hidden. The error is shown only for a
        // non-null, unsuccessful response.
        getShoppingBagData(ShoppingBagActionEnum.updateGCCode.name(), -1, false);

        if (event.addGiftCertToBagResponse != null && !event.addGiftCertToBagResponse.getSuccess())
            myBagView.showError("", "AddGiftCertToBagEvent", new Gson().toJson(event.addGiftCertToBagResponse));
    }

    public void onEvent(GenericErrorEvent event) {
        myBagView.hideLoading();
        // Every error hides the loading; it is reported only when an exception is attached.
        if (event != null && event.exception != null){
            setCrashlyticsEvent(event.exception, event.request, event.hashMap, null, myBagView);
        }

    }

    public void onEvent(PaypalReturnEvent paypalReturnEvent) {
        myBagView.hideLoading();
        myBagView.navigateToCheckoutFragment();
    }

    public void proceedWithPaypal() {
        myBagView.proceedWithPaypal();
    }

    public void navigateToPDP(CartItem cartItem) {
        myBagView.navigateToPDP(cartItem);
    }

    public void navigateToGiftCertificate(CartItem cartItem) {
        myBagView.navigateToGiftCertificate(cartItem);
    }



    /**
     * Results arrive as BeautyRecommendationEvent, which passes them to the view without hiding
     * the spinner shown here.
     */
    public void getBeautyRcommendation(){
        showProgressDialog();
        String userID = "";
        String token = "";

        if (PreferencesManager.getInstance().isUserLoggedIn()) {
            userID = PreferencesManager.getInstance().getUserID();
            token = PreferencesManager.getInstance().getToken();
        }
        productManager.getBeautyRecommendations(deviceId, token, userID, PreferencesManager.getInstance().getCurrencyValue());

    }

    public void onEvent(BeautyRecommendationEvent beautyRecommendationEvent) {
        myBagView.loadRecommendations(beautyRecommendationEvent.response);
    }

    /**
     * Unlike the other requests, this uses the device id passed in rather than the stored one. It
     * sends position -1 and tags the result for the beauty recommendation screen instead of the
     * bag screen.
     */
    public void addProductToShoppingBag(String deviceUUID, int quantity, String code, String size, String department) {
        myBagView.showLoading();
        String userID = "";
        String token = "";

        if (PreferencesManager.getInstance().isUserLoggedIn()) {
            userID = PreferencesManager.getInstance().getUserID();
            token = PreferencesManager.getInstance().getToken();
        }
        ProductDetailsDTO productDetails = new ProductDetailsDTO();
        productDetails.setDeviceId(deviceUUID);
        productDetails.setUserID(userID);
        productDetails.setToDo(FavoriteOperationEnum.add.toString());
        productDetails.setCode(code);
        productDetails.setOldSize(size);
        productDetails.setQuantity(quantity);
        productDetails.setPositonInBag("-1");
        productDetails.setAction(FavoriteOperationEnum.add.toString());
        productManager.manageProductShoppingBag(productDetails, -1, FavoriteOperationEnum.add.toString(), false, token, PreferencesManager.getInstance().getCurrencyValue(), PreferencesManager.getInstance().getRevolveCategory(), false, department, SuccessBagEventHandlingScreen.beautyRecommendation);


    }

    /**
     * Handles the outcome of addProductToShoppingBag by hiding loading and showing the toast.
     */
    public void onEvent(ShoppingBagEventForBeautyRecomm bagEventForBeautyRecomm) {
        myBagView.hideLoading();
        myBagView.showSuccessToast(bagEventForBeautyRecomm.genericSuccessResponse);
    }

    public void onEvent(ShowToastAddToBagEvent showToastAddToBagEvent) {
        myBagView.showSuccessToast(showToastAddToBagEvent.genericSuccessResponse);
    }

    public void navigateToPDPToaster(ShoppingBagBeautyRecObject shoppingBagBeautyRecObject) {
        myBagView.navigateToPDPToaster(shoppingBagBeautyRecObject);

    }

    /**
     * Only hands the item to the view; the server call happens in saveBag.
     */
    public void saveForLater(CartItem cartItem, int position) {
        myBagView.saveForLater(cartItem,position);
    }

    /**
     * Moves one bag item, identified by code, size and serial number, to the saved list; the
     * outcome returns as BagToSaveEvent.
     */
    public void saveBag(String code, String size, String serialNumber) {
        myBagView.showLoading();
        String userID = "";
        String token = "";

        if (PreferencesManager.getInstance().isUserLoggedIn()) {
            userID = PreferencesManager.getInstance().getUserID();
            token = PreferencesManager.getInstance().getToken();
        }
        productManager.moveBagToSaved(deviceId, token, userID, code, size, serialNumber, PreferencesManager.getInstance().getCurrencyValue());
    }

    public void onEvent(BagToSaveEvent bagToSaveEvent){
        // On success the view keeps control of loading. On failure, hitting the limit with
        // reCAPTCHA reuses the stored updateBagProduct request and position under the moveToSave
        // action; hitting the limit without reCAPTCHA shows the limit message; any other failure
        // shows the generic save error.
        if(bagToSaveEvent.response.isSuccess())
            myBagView.handleBagToSave(bagToSaveEvent.response);
        else{
            myBagView.hideLoading();
            Gson gson = new Gson();
            String productData = gson.toJson(productDetails);
            if(bagToSaveEvent.response.isHasReachedSaveForLaterLimit()) {
                if (bagToSaveEvent.response.isReCAPTCHA())
                    myBagView.showReCaptchaScreen(productData, String.valueOf(positionInBag), ShoppingBagActionEnum.moveToSave.name());
                else
                    myBagView.showErrorDialog(context.getResources().getString(R.string.save_for_later_limit_error));
            }
            else
                myBagView.showErrorDialog(context.getResources().getString(R.string.save_for_later_error));
        }

    }


    public void showSignInPopup() {
        myBagView.showSignInPopup();
    }

    public void navigateToCheckout(MyBagResponse myBagResponse, boolean fromFav) {
        myBagView.navigateToCheckOut(myBagResponse,fromFav);
    }

    public void loggingEvent(String screen, String module, String action, String state, String details) {
        // Takes the device id from Utilities using the context, not from the deviceId field, and
        // attaches the logged-in user's email.
        checkoutManager.logEventAsync(Utilities.getDeviceId(context), PreferencesManager.getInstance().getUserEmailID(), screen, module, action, state, details);
    }
}
