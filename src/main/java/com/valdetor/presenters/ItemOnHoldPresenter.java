package com.valdetor.presenters;

import android.content.Context;

import com.google.gson.Gson;
import com.newrelic.agent.android.instrumentation.GsonInstrumentation;
import com.valdetor.data.dto.ProductDetailsDTO;
import com.valdetor.data.eventhandlers.CancelHoldItemEvent;
import com.valdetor.data.eventhandlers.GenericErrorEvent;
import com.valdetor.data.eventhandlers.HoldItemEvent;
import com.valdetor.data.eventhandlers.ShoppingBagSuccessEvent;
import com.valdetor.data.eventhandlers.TokenExpiredEvent;
import com.valdetor.data.model.HoldItems;
import com.valdetor.data.model.ProductDetails;
import com.valdetor.data.model.SizeCollection;
import com.valdetor.domain.common.FavoriteOperationEnum;
import com.valdetor.domain.common.RevolveLog;
import com.valdetor.domain.common.SuccessBagEventHandlingScreen;
import com.valdetor.domain.common.Utilities;
import com.valdetor.domain.datamanager.PreferencesManager;
import com.valdetor.domain.datamanager.ProductManager;
import com.valdetor.views.ItemOnHoldView;

import java.util.ArrayList;
import java.util.List;

/**
 * Handles interacting with the business layer, formatting, and supplying data to a view for display
 */
public class ItemOnHoldPresenter extends Presenter {

    private ItemOnHoldView itemOnHoldView;
    private String deviceID;
    private ProductManager productManager;
    /**
     * Set by addProductToBag and read by getProductDetail when the bag success event arrives, so
     * getProductDetail needs addProductToBag to have run first or selectedHoldItem is null.
     */
    private HoldItems selectedHoldItem;
    private Context context;

    public ItemOnHoldPresenter(String deviceID, ItemOnHoldView itemOnHoldView, ProductManager productManager, Context context) {
        this.itemOnHoldView = itemOnHoldView;
        this.productManager = productManager;
        this.deviceID = deviceID;
        this.context = context;

    }

    /**
     * This method helps call web service to get the list of items on hold with User Id, Token and
     * Device Id
     */
    public void getItemOnHold() {
        itemOnHoldView.showLoading();
        // When no user is logged in, the request still goes out with an empty user id and token,
        // keyed only by device id and currency.
        String userId = "";
        String auth = "";
        if (PreferencesManager.getInstance().isUserLoggedIn()) {
            userId = PreferencesManager.getInstance().getUserID();
            auth = PreferencesManager.getInstance().getToken();

        }
        // The result comes back asynchronously as a HoldItemEvent, so the loading indicator stays
        // up until onEvent(HoldItemEvent) or an error event hides it.
        productManager.getItemonHoldAsync(userId, auth, deviceID,
                PreferencesManager.getInstance().getCurrencyValue());
    }

    /**
     * @param holdItemEvent getting the event bus method to get success or error response of the web
     *                      service call made to get the list of items on hold
     */
    public void onEvent(HoldItemEvent holdItemEvent) {
        RevolveLog.d("EventBus", "---> ItemOnHoldPresenter -->  HoldItemEvent Event");
        // Loading is hidden before the null check, so a null response clears the indicator without
        // showing either the list or an error.
        itemOnHoldView.hideLoading();
        if (holdItemEvent.itemsOnHoldResponse != null) {
            if (holdItemEvent.itemsOnHoldResponse.success) {
                itemOnHoldView.manageItemsOnHoldList(holdItemEvent.itemsOnHoldResponse);
            } else {
                // The error path passes the server message, a tag naming the event, and the whole
                // response serialized to JSON with Gson.
                itemOnHoldView.showError(holdItemEvent.itemsOnHoldResponse.msg, "HoldItemEvent", GsonInstrumentation.toJson(new Gson(), holdItemEvent.itemsOnHoldResponse));
            }
        }


    }

    /**
     * @param deviceId    Uniquely identifies user's device to the server
     * @param department  department of the item
     * @param holdItemObj hold Item Object
     */
    public void addProductToBag(String deviceId, HoldItems holdItemObj, String department) {
        itemOnHoldView.showLoading();
        String UserId = "";
        String auth = "";
        if (PreferencesManager.getInstance().isUserLoggedIn()) {
            UserId = PreferencesManager.getInstance().getUserID();
            auth = PreferencesManager.getInstance().getToken();

        }
        // Stored before the request goes out so the success handler can build the product detail
        // of this same item.
        selectedHoldItem = holdItemObj;
        ProductDetailsDTO productDetailDto = new ProductDetailsDTO();
        productDetailDto.setDeviceId(deviceId);
        productDetailDto.setUserID(UserId);
        productDetailDto.setToDo(FavoriteOperationEnum.add.toString());
        productDetailDto.setCode(holdItemObj.code);
        // The hold item's size is sent as the old size of the bag entry.
        productDetailDto.setOldSize(holdItemObj.size);
        productDetailDto.setQuantity(1);
        //sending quantity 1 always
        productManager.manageProductShoppingBag(productDetailDto, -1, FavoriteOperationEnum.add.toString(), false, auth, PreferencesManager.getInstance().getCurrencyValue(), PreferencesManager.getInstance().getRevolveCategory(), true, department, SuccessBagEventHandlingScreen.itemOnHold);
    }

    /**
     * @param shoppingBagSuccessEvent genericSuccessResponse
     */
    public void onEvent(ShoppingBagSuccessEvent shoppingBagSuccessEvent) {
        RevolveLog.d("EventBus", "---> ItemsOnHoldPresenter  --->ShoppingBagSuccessEventEvent");
        itemOnHoldView.hideLoading();
        if (shoppingBagSuccessEvent != null && shoppingBagSuccessEvent.genericSuccessResponse != null) {
            if (shoppingBagSuccessEvent.genericSuccessResponse.isSuccess()) {
                // The bag count is raised locally by exactly one, matching the quantity of 1 sent
                // in addProductToBag, and is not re-read from the server.
                PreferencesManager.getInstance().setMyBagCount(PreferencesManager.getInstance().getMyBagCount() + 1);
                // getProductDetail reads selectedHoldItem, which only addProductToBag sets.
                itemOnHoldView.navigateToItemsAddedToBagFragment(getProductDetail());
            } else {
                itemOnHoldView.showError(shoppingBagSuccessEvent.genericSuccessResponse.getErrorMsg(), "ItemsOnHoldShoppingBagSuccessEvent", GsonInstrumentation.toJson(new Gson(), shoppingBagSuccessEvent.genericSuccessResponse));
            }
        }
    }

    /**
     * @param genericErrorEvent getting the event bus method to get the error raised by a failed
     *                          web service call
     */
    public void onEvent(GenericErrorEvent genericErrorEvent) {
        itemOnHoldView.hideLoading();
        if (genericErrorEvent != null && genericErrorEvent.exception != null) {
            setCrashlyticsEvent(genericErrorEvent.exception, genericErrorEvent.request,
                    genericErrorEvent.hashMap, null, itemOnHoldView);
        }
    }

    /**
     * @param cancelHoldItemEvent getting the event bus method to get success or error response of
     *                            the web service call made to remove or cancel the Item from list
     */
    public void onEvent(CancelHoldItemEvent cancelHoldItemEvent) {
        // On success the view is asked to reload and loading is not hidden here; it is hidden only
        // on the failure path.
        if (cancelHoldItemEvent.response != null && cancelHoldItemEvent.response.isSuccess()) {
            itemOnHoldView.reloadScreen();

        } else {
            itemOnHoldView.hideLoading();
            // A null response only hides loading; no message is shown.
            if (cancelHoldItemEvent.response != null) {
                itemOnHoldView.showError(cancelHoldItemEvent.response.getMsg(), "CancelHoldItemEvent", GsonInstrumentation.toJson(new Gson(), cancelHoldItemEvent.response));
            }

        }
    }

    /**
     * @return ProductDetails populated object related to the current Item
     */
    public ProductDetails getProductDetail() {
        // Built only from fields the hold item carries. Everything else is an empty string or
        // false, sizes are null, and the image list holds exactly one URL.
        ProductDetails sellingProductDetails = new ProductDetails();
        sellingProductDetails.setCode(selectedHoldItem.code);
        sellingProductDetails.setName(selectedHoldItem.name);
        sellingProductDetails.setBrand(selectedHoldItem.brand);
        sellingProductDetails.setColor(selectedHoldItem.color);
        SizeCollection sizeCollection = new SizeCollection();
        sizeCollection.setSizes(null);
        sellingProductDetails.setSizeCollection(sizeCollection);
        List<String> imageUrlList = new ArrayList<>();
        imageUrlList.add(selectedHoldItem.imageURL);
        sellingProductDetails.setImages(imageUrlList);
        sellingProductDetails.setPriceDisplay(selectedHoldItem.priceDisplay);
        sellingProductDetails.setPrice(String.valueOf(selectedHoldItem.price));
        sellingProductDetails.setRetailPriceDisplay(selectedHoldItem.retailPriceDisplay);
        sellingProductDetails.setRetailPrice(String.valueOf(selectedHoldItem.retailPrice));
        sellingProductDetails.setAboutDesigner("");
        sellingProductDetails.setShareLink("");
        sellingProductDetails.setIsFavorite(false);
        sellingProductDetails.setFinalSale(false);
        sellingProductDetails.setEstimatedDeliveryDate("");
        sellingProductDetails.setSizeGuideUrl("");
        sellingProductDetails.setOnSale(selectedHoldItem.onSale);
        sellingProductDetails.setSelectedSize(selectedHoldItem.size);

        return sellingProductDetails;

    }

    /**
     * to show confirmation dialog on a button click
     *
     * @param deviceId            device Id
     * @param onHoldItemClicked   Selected Item reference from parent
     * @param actionForscreenName action
     */
    public void showConfirmationDialog(String deviceId, HoldItems onHoldItemClicked, String actionForscreenName) {
        // The dialog receives the item id as a string, so the id must be non-null; deviceId is not
        // passed on.
        itemOnHoldView.showDialog(onHoldItemClicked.id.toString(), actionForscreenName);
    }

    /**
     * to cancel item in case of cancel button click
     *
     * @param id     Item's id
     * @param action Item's action
     */
    public void cancelOrRemoveItem(String id, String action) {
        itemOnHoldView.showLoading();
        String userId = "";
        String token = "";
        if (PreferencesManager.getInstance().isUserLoggedIn()) {
            userId = PreferencesManager.getInstance().getUserID();
            token = PreferencesManager.getInstance().getToken();
        }
        // The outcome arrives as a CancelHoldItemEvent and is handled in
        // onEvent(CancelHoldItemEvent).
        productManager.getCancelHoldItemAsync(id, userId, token, deviceID, PreferencesManager.getInstance().getCurrencyValue(), action);
    }

    public void onEvent(TokenExpiredEvent tokenExpiredEvent) {
        RevolveLog.d("EventBus", "---> Item on hold Presenter -->  Token Expire Event");
        itemOnHoldView.hideLoading();
        // An analytics event is logged before the user is sent to sign in, tagged with this
        // screen's name.
        productManager.logEventAsync(Utilities.getDeviceId(context), null, "Items on hold", "sign in for non-checkout", "bypassLogin", "signed in from a previous session", "login required");
        itemOnHoldView.navigateToSignInScreen();
    }
}
