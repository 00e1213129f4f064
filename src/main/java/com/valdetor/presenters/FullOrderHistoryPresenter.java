/*
 * Connects the full order details screen to ProductManager. Each request method shows the view's
 * loading state and reads the user ID and token from PreferencesManager when a user is logged in,
 * using empty strings otherwise, before starting an async call. The onEvent overloads later hide
 * the loading state and pass the result or an error to the view. Reordering shares state across
 * two calls: addProductToBag stores the chosen OrderDetails, and the bag-success handler reads it
 * back through getProductDetail to build the product for the added-to-bag screen. Many other
 * methods only forward a request to the view.
 */
package com.valdetor.presenters;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.valdetor.data.dto.ProductDetailsDTO;
import com.valdetor.data.eventhandlers.CancelExchangeEvent;
import com.valdetor.data.eventhandlers.CancelOrderEvent;
import com.valdetor.data.eventhandlers.GenericErrorEvent;
import com.valdetor.data.eventhandlers.ReturnEvent;
import com.valdetor.data.eventhandlers.ReturnReasonsEvent;
import com.valdetor.data.eventhandlers.ShoppingBagSuccessEvent;
import com.valdetor.data.eventhandlers.ShowSuccessBannerEvent;
import com.valdetor.data.eventhandlers.SizeDistributionEvent;
import com.valdetor.data.eventhandlers.TokenExpiredEvent;
import com.valdetor.data.model.OrderDetails;
import com.valdetor.data.model.ProductDetails;
import com.valdetor.data.model.Size;
import com.valdetor.data.model.SizeCollection;
import com.valdetor.domain.common.FavoriteOperationEnum;
import com.valdetor.domain.common.RevolveLog;
import com.valdetor.domain.common.SuccessBagEventHandlingScreen;
import com.valdetor.domain.common.Utilities;
import com.valdetor.domain.datamanager.PreferencesManager;
import com.valdetor.domain.datamanager.ProductManager;
import com.valdetor.views.FullOrderDetailsView;

import java.util.ArrayList;
import java.util.List;

public class FullOrderHistoryPresenter extends Presenter {
    private Context context;
    private FullOrderDetailsView historyView;
    /**
     * Device ID given at construction, sent with the return, exchange, return-reason and cancel
     * requests. addProductToBag uses its own deviceId argument instead, and the token-expired log
     * uses Utilities.getDeviceId.
     */
    private String deviceID;
    private ProductManager productManager;
    /**
     * Item from the most recent addProductToBag call. It is null until that call runs and is read
     * later by getProductDetail.
     */
    private OrderDetails orderDetail;

    public FullOrderHistoryPresenter(FullOrderDetailsView historyView, String deviceId, ProductManager productManager, Context context) {
        this.historyView = historyView;
        this.deviceID = deviceId;
        this.productManager = productManager;
        this.context = context;
    }

    /**
     * Hides the loading state for a failed request. The exception, request and map go to the
     * inherited setCrashlyticsEvent only when both the event and its exception are non-null, so a
     * null event or exception ends after hideLoading.
     */
    public void onEvent(GenericErrorEvent errorResponse) {
        RevolveLog.d("EventBus", "---> FullOrderHistoryDetailPresenter -->  GenericErrorEvent ");

        historyView.hideLoading();

        if (errorResponse != null && errorResponse.exception != null) {
         setCrashlyticsEvent(errorResponse.exception, errorResponse.request, errorResponse.hashMap,
                    null, historyView);
        }
    }


    public void navigateToTrackOrderScreen(String trackingUrl) {
        historyView.navigateToTrackOrderScreen(trackingUrl);
    }

    /**
     * An expired token hides the loading state, logs the forced sign-in through ProductManager
     * under an order-history-detail label, and only then opens the sign-in screen.
     */
    public void onEvent(TokenExpiredEvent tokenExpiredEvent) {
        RevolveLog.d("EventBus", "---> Full Order History Presenter -->  Token Expire Event");
        historyView.hideLoading();

        productManager.logEventAsync(Utilities.getDeviceId(context), null, "Order History Detail",
                "sign in for non-checkout", "bypassLogin", "signed in from a previous session",
                "login required");

        historyView.navigateToSignInScreen();
    }

    /**
     * Submits a return of the shipment with the chosen reason. The result comes back as a
     * ReturnEvent, whose handler opens the return screen with the response.
     */
    public void getReturnAsync(String sizeGuideData, String reasonselectedSize, String ShipmentID) {
        historyView.showLoading();
        // Guests send an empty user ID and token; both are replaced only when PreferencesManager
        // reports a logged-in user. The other request methods here follow the same rule.
        String userID = "";
        String authToken = "";

        if (PreferencesManager.getInstance().isUserLoggedIn()) {
            userID = PreferencesManager.getInstance().getUserID();
            authToken = PreferencesManager.getInstance().getToken();
        }
        productManager.returnAsync(sizeGuideData, reasonselectedSize, ShipmentID, authToken, deviceID, userID,
                PreferencesManager.getInstance().getCurrencyValue(), null);

    }

    /**
     * Requests an exchange of the shipment into the chosen size, with the same guest fallback as
     * getReturnAsync. It passes a null and an empty string as the final arguments, as they stand.
     */
    public void getExchangeAsync(String sizeGuideData, String SizeselectedSize, String ShipmentID) {
        historyView.showLoading();
        String userID = "";
        String authToken = "";

        if (PreferencesManager.getInstance().isUserLoggedIn()) {
            userID = PreferencesManager.getInstance().getUserID();
            authToken = PreferencesManager.getInstance().getToken();
        }
        productManager.exchangeAsync(sizeGuideData, SizeselectedSize, ShipmentID, authToken, deviceID, userID,
                PreferencesManager.getInstance().getCurrencyValue(), null, "");

    }

    /**
     * Loads the list of return reasons. ReturnReasonsEvent then hides the loading state and hands
     * the whole event, not just a response field, to the view.
     */
    public void getReturnReasonsAsync() {
        historyView.showLoading();
        String userID = "";
        String authToken = "";

        if (PreferencesManager.getInstance().isUserLoggedIn()) {
            userID = PreferencesManager.getInstance().getUserID();
            authToken = PreferencesManager.getInstance().getToken();
        }
        productManager.getReturnReasonsAsync(authToken, deviceID, userID,
                PreferencesManager.getInstance().getCurrencyValue());
    }


    public void onEvent(ReturnReasonsEvent returnReasonsResponse) {

        historyView.hideLoading();

        historyView.setReturnReasonsList(returnReasonsResponse);

    }

    /**
     * Only the event's response field reaches the view as the sizes list.
     */
    public void onEvent(SizeDistributionEvent productSizesResponse) {

        historyView.hideLoading();

        historyView.setSizesList(productSizesResponse.response);

    }

    public void showCustomAlertDialog(String title, String message, int adapterPosition) {
        historyView.showCustomDialog(title, message);

    }

    /**
     * Cancels one sub-order by its ID. The outcome arrives as CancelOrderEvent, which refreshes
     * the view on success.
     */
    public void cancelOrderHistory(String subOrderId, String itemStatus) {
        historyView.showLoading();
        String userID = "";
        String authToken = "";

        if (PreferencesManager.getInstance().isUserLoggedIn()) {
            userID = PreferencesManager.getInstance().getUserID();
            authToken = PreferencesManager.getInstance().getToken();
        }
        productManager.cancelOrderAsync(authToken, deviceID, userID,
                PreferencesManager.getInstance().getCurrencyValue(), subOrderId);
    }

    public void setSizeData(Size size) {
        historyView.setSelectedSize(size);
    }

    public void setReasons(String reason) {
        historyView.setReason(reason);
    }

    /**
     * Opens the return screen with the response from the return request that getReturnAsync
     * started.
     */
    public void onEvent(ReturnEvent returnResponse) {

        historyView.hideLoading();

        historyView.navigateToReturnFragment(returnResponse.response);

    }

    public void setShippingID(String shipmentID) {
        historyView.setShippmentId(shipmentID);

    }


    /**
     * Re-adds a past order item to the bag as a single unit. The item is stored before the async
     * call so the success handler can rebuild the product from it.
     */
    public void addProductToBag(String deviceId, OrderDetails orderDetails, String department) {
        historyView.showLoading();

        String userID = "";
        String authToken = "";
        if (PreferencesManager.getInstance().isUserLoggedIn()) {
            userID = PreferencesManager.getInstance().getUserID();
            authToken = PreferencesManager.getInstance().getToken();
        }
        // Must be set before the bag call completes, because onEvent(ShoppingBagSuccessEvent)
        // reads it through getProductDetail.
        orderDetail = orderDetails;
        ProductDetailsDTO productDetailsDTO = new ProductDetailsDTO();
        productDetailsDTO.setDeviceId(deviceId);
        productDetailsDTO.setUserID(userID);
        productDetailsDTO.setToDo(FavoriteOperationEnum.add.toString());
        productDetailsDTO.setCode(orderDetails.getCode());
        // Size mapping is case-insensitive: "One Size" or "ONE SIZE" becomes "all", "M" stays "M",
        // and a null or empty size leaves the old size unset.
        if (!TextUtils.isEmpty(orderDetails.getSize())) {
            if (orderDetails.getSize().equalsIgnoreCase("One Size")) {
                productDetailsDTO.setOldSize("all");
            } else {
                productDetailsDTO.setOldSize(orderDetails.getSize());
            }

        }
        productDetailsDTO.setQuantity(1);
        // The add operation goes both in the DTO and as its own argument. The department and the
        // beautyReorder screen tag are passed along with the currency and category from
        // PreferencesManager.
        productManager.manageProductShoppingBag(productDetailsDTO, -1
                , FavoriteOperationEnum.add.toString(), false,
                authToken, PreferencesManager.getInstance().getCurrencyValue(),
                PreferencesManager.getInstance().getRevolveCategory()
                , true, department, SuccessBagEventHandlingScreen.beautyReorder);

    }

    /**
     * Reacts to the reorder's bag result, starting with hideLoading.
     */
    public void onEvent(ShoppingBagSuccessEvent event) {

        RevolveLog.d("EventBus", "---> FullOrderPresenter  --->ShoppingBagSuccessEventEvent");
        historyView.hideLoading();
        if (event != null && event.genericSuccessResponse != null && event.genericSuccessResponse.isSuccess()) {
            // Raises the stored bag count by one to match the single unit added, so a count of 3
            // becomes 4.
            PreferencesManager.getInstance().setMyBagCount(PreferencesManager.getInstance().getMyBagCount() + 1);
            historyView.navigateToItemsAddedToBagFragment(getProductDetail());

        } else {
            // A failure shows the response's own error message plus its Gson form. A null event or
            // null response shows nothing beyond hiding the loading state.
            if (event != null && event.genericSuccessResponse != null) {
                historyView.showError(event.genericSuccessResponse.getErrorMsg(), "FullOrderShoppingBagSuccessEvent", new Gson().toJson(event.genericSuccessResponse));
            }
        }
    }

    /**
     * Success refreshes the view. Any other result shows a fixed "Something went wrong" message,
     * with the response serialized by Gson as detail.
     */
    public void onEvent(CancelOrderEvent cancelOrderEvent) {
        historyView.hideLoading();
        if (cancelOrderEvent.genericSuccessResponse.isSuccess()) {

            historyView.updateView();
        } else {
            historyView.showError("Something went wrong","CancelOrderEvent",new Gson().toJson(cancelOrderEvent.genericSuccessResponse));
        }

    }

    /**
     * Builds the ProductDetails for the added-to-bag screen from the stored orderDetail. It
     * therefore needs addProductToBag to have run first.
     */
    public ProductDetails getProductDetail() {
        ProductDetails productDetails = new ProductDetails();

        productDetails.setCode(orderDetail.getCode());
        productDetails.setName(orderDetail.getName());
        productDetails.setBrand(orderDetail.getBrand());
        productDetails.setColor(orderDetail.getColor());
        SizeCollection sizeCollection = new SizeCollection();
        // The size collection is attached with a null size list, so the only size carried is the
        // order's own size, set through setSelectedSize below.
        sizeCollection.setSizes(null);
        productDetails.setSizeCollection(sizeCollection);

        // Single-entry image list holding the order item's image URL.
        List<String> imageList = new ArrayList<>();
        imageList.add(orderDetail.getImageURL());

        productDetails.setImages(imageList);


        productDetails.setPriceDisplay(orderDetail.getPriceDisplay());
        // String.valueOf turns the order's price and retail price into the string form
        // ProductDetails stores.
        productDetails.setPrice(String.valueOf(orderDetail.getPrice()));
        productDetails.setRetailPriceDisplay(orderDetail.getRetailPriceDisplay());
        productDetails.setRetailPrice(String.valueOf(orderDetail.getRetailPrice()));
        // Details an order item does not carry are filled with empty strings or false, while the
        // sale flag is copied from the order.
        productDetails.setAboutDesigner("");
        productDetails.setShareLink("");
        productDetails.setIsFavorite(false);
        productDetails.setFinalSale(false);
        productDetails.setEstimatedDeliveryDate("");
        productDetails.setSizeGuideUrl("");
        productDetails.setOnSale(orderDetail.isOnSale());


        productDetails.setSelectedSize(orderDetail.getSize());

        return productDetails;
    }

    public void setOrderDetails(OrderDetails orderDetails) {
        historyView.setOrderDetails(orderDetails);
    }


    /**
     * Shows a banner with the review confirmation response carried by the event; the loading state
     * is not touched here.
     */
    public void onEvent(ShowSuccessBannerEvent reviewConfirmationResponse) {
        RevolveLog.d("EventBus", "---> Full Order History Presenter -->  ProductReviewSuccessBanner Event");
        historyView.showBanner(reviewConfirmationResponse.reviewConfirmationResponse);
    }

    public void navigateToProductReviewScreen(String link) {
        historyView.navigateToProductReviewScreen(link);
    }

    public void gotoExchangeScreen(OrderDetails orderDetails) {
        historyView.navigateToReturnExchangeFragment(orderDetails);
    }

    /**
     * Cancels a pending exchange, identified by the selected order's shipment ID. The same guest
     * fallback applies to the user ID and token.
     */
    public void cancelExchange(OrderDetails mSelectedOrder) {
        historyView.showLoading();

        String mUserID = "";
        String mAuthToken = "";

        if (PreferencesManager.getInstance().isUserLoggedIn()) {
            mUserID = PreferencesManager.getInstance().getUserID();
            mAuthToken = PreferencesManager.getInstance().getToken();
        }

        productManager.cancelExchange(mAuthToken, deviceID, mUserID,
                PreferencesManager.getInstance().getCurrencyValue(), mSelectedOrder.getShipmentId());
    }

    /**
     * A successful exchange cancellation refreshes the view. A failed one shows the post-cancel
     * dialog rather than an error message.
     */
    public void onEvent(CancelExchangeEvent event) {
        RevolveLog.d("EventBus", "---> Full Order History Presenter -->  CancelExchange Event");
        historyView.hideLoading();
        if (event.response.isSuccess()) {
            historyView.updateView();
        } else {
            historyView.showPostCancelDialog();
        }
    }

    public void showRetrunLabel(String returnLabelURL) {
        historyView.showReturnLabel(returnLabelURL);

    }

    public void setOrderData(OrderDetails orderDetails) {
        historyView.setOrderData(orderDetails);

    }
}
