/*
 * Drives the guest order-history screen. Each request method shows the view's loading indicator
 * and reads the user ID and token from PreferencesManager only when a user is logged in; otherwise
 * both stay empty. It then starts a ProductManager call with the stored device ID and the currency
 * value. The onEvent handlers for the result event types hide the indicator and pass their
 * payloads to GuestOrderHistoryView, and most other public methods forward straight to the view.
 * The only shared state is orderDetail: addProductToBag stores it, and getProductDetail reads it
 * later when a bag success event arrives.
 */
package com.valdetor.presenters;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.valdetor.R;
import com.valdetor.data.dto.ProductDetailsDTO;
import com.valdetor.data.eventhandlers.CancelExchangeEvent;
import com.valdetor.data.eventhandlers.CancelOrderEvent;
import com.valdetor.data.eventhandlers.FullOrderHistoryDetailsEvent;
import com.valdetor.data.eventhandlers.GenericErrorEvent;
import com.valdetor.data.eventhandlers.ReturnEvent;
import com.valdetor.data.eventhandlers.ReturnReasonsEvent;
import com.valdetor.data.eventhandlers.ShoppingBagSuccessEvent;
import com.valdetor.data.eventhandlers.SizeDistributionEvent;
import com.valdetor.data.eventhandlers.TokenExpiredEvent;
import com.valdetor.data.eventhandlers.TrackOrderDetail;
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
import com.valdetor.views.GuestOrderHistoryView;

import java.util.ArrayList;
import java.util.List;

public class GuestOrderHistoryPresenter extends Presenter {
    private GuestOrderHistoryView guestOrderHistoryView;
    private String deviceID;
    private ProductManager productManager;
    private Context context;
    /**
     * Set by addProductToBag and read by getProductDetail, so getProductDetail relies on
     * addProductToBag having run first.
     */
    private OrderDetails orderDetail;

    public GuestOrderHistoryPresenter(GuestOrderHistoryView guestOrderHistoryView, String deviceID, ProductManager productManager, Context context) {
        this.guestOrderHistoryView = guestOrderHistoryView;
        this.deviceID = deviceID;
        this.productManager = productManager;
        this.context = context;

    }

    /**
     * Shows the invoice without checking the response's success flag, unlike the TrackOrderDetail
     * handler below.
     */
    public void onEvent(FullOrderHistoryDetailsEvent orderHistoryEvent) {
        guestOrderHistoryView.hideLoading();
        guestOrderHistoryView.showInvoiceDetails(orderHistoryEvent.fullOrderHistoryDetailsResponse);
    }

    public void onEvent(TrackOrderDetail trackOrderDetail) {
        guestOrderHistoryView.hideLoading();
        // An error is shown only when the status message is non-empty and the response failed. A
        // failed response with an empty message still reaches showInvoiceDetails, as does any
        // successful one.
        if (!TextUtils.isEmpty(trackOrderDetail.fullOrderHistoryDetailsResponse.getStatusMsg()) &&
                !trackOrderDetail.fullOrderHistoryDetailsResponse.isSuccess()) {
            guestOrderHistoryView.
                    showError(trackOrderDetail.fullOrderHistoryDetailsResponse.getStatusMsg(), "GuestOrderHistory", null);
        } else {
            guestOrderHistoryView.showInvoiceDetails(trackOrderDetail.fullOrderHistoryDetailsResponse);
        }

    }

    /**
     * Show the crashlytics event
     *
     * @param event
     */

    public void onEvent(GenericErrorEvent event) {
        RevolveLog.d("EventBus", "---> GuestOrderHistoryDetailPresenter -->  GenericErrorEvent ");
        // The loader is hidden even for a null event, but the crash report is sent only when an
        // exception is attached.
        guestOrderHistoryView.hideLoading();
        if (event != null && event.exception != null) {
            setCrashlyticsEvent(event.exception, event.request, event.hashMap, null, guestOrderHistoryView);
        }
    }


    /**
     * Re-adds a past order item to the bag with quantity 1. Logged-out callers send an empty user
     * ID and token.
     */
    public void addProductToBag(String deviceId, OrderDetails orderDetail, String department) {
        guestOrderHistoryView.showLoading();
        String userID = "";
        String token = "";
        if (PreferencesManager.getInstance().isUserLoggedIn()) {
            userID = PreferencesManager.getInstance().getUserID();
            token = PreferencesManager.getInstance().getToken();
        }
        // Stored before the request so the ShoppingBagSuccessEvent handler can build the added
        // product from it.
        this.orderDetail = orderDetail;
        ProductDetailsDTO productDetailsDTO = new ProductDetailsDTO();
        productDetailsDTO.setDeviceId(deviceId);
        productDetailsDTO.setUserID(userID);
        productDetailsDTO.setToDo(FavoriteOperationEnum.add.toString());
        productDetailsDTO.setCode(orderDetail.getCode());
        // The size is mapped case-insensitively: "One Size" or "ONE SIZE" becomes "all", "M" stays
        // "M", and a null or empty size leaves the old size unset.
        if(!TextUtils.isEmpty(orderDetail.getSize()))
        {
            if(orderDetail.getSize().equalsIgnoreCase("One Size"))
            {
                productDetailsDTO.setOldSize("all");
            }
            else
            {
                productDetailsDTO.setOldSize(orderDetail.getSize());
            }
        }
        productDetailsDTO.setQuantity(1);
        productManager.manageProductShoppingBag(productDetailsDTO, -1, FavoriteOperationEnum.add.toString(),
                false, token, PreferencesManager.getInstance().getCurrencyValue(),
                PreferencesManager.getInstance().getRevolveCategory(), true, department,
                SuccessBagEventHandlingScreen.beautyReorder);
    }

    public void onEvent(ShoppingBagSuccessEvent event) {
        RevolveLog.d("EventBus", "---> FullOrderPresenter  --->ShoppingBagSuccessEventEvent");
        guestOrderHistoryView.hideLoading();
        if (event != null && event.genericSuccessResponse != null && event.genericSuccessResponse.isSuccess()) {
            // The local bag count rises by exactly one, matching the quantity of 1 set in
            // addProductToBag.
            PreferencesManager.getInstance().setMyBagCount(PreferencesManager.getInstance().getMyBagCount() + 1);
            guestOrderHistoryView.navigateToItemsAddedToBagFragment(getProductDetail());

        } else if (event != null && event.genericSuccessResponse != null) {
            guestOrderHistoryView.showError(event.genericSuccessResponse.getErrorMsg(), "FullOrderShoppingBagSuccessEvent",new Gson().toJson(event.genericSuccessResponse));
        }
    }

    public void navigateToTrackOrderScreen(String trackingURL) {
        guestOrderHistoryView.navigateToTrackOrderScreen(trackingURL);
    }


    public void onEvent(TokenExpiredEvent event) {
        RevolveLog.d("EventBus", "--->Guest Order History Presenter -->  Token Expire Event");
        guestOrderHistoryView.hideLoading();
        // Logs the forced sign-in through ProductManager with a null user ID before sending the
        // user to the sign-in screen.
        productManager.logEventAsync(Utilities.getDeviceId(context), null,
                "Guest Order History", "sign in for non-checkout",
                "bypassLogin", "signed in from a previous session", "login required");
        guestOrderHistoryView.navigateToSignInScreen();
    }

    /**
     * Loads one guest order from the given URL. The token is empty unless a user is logged in, and
     * no user ID is sent.
     */
    public void getOrderDetails(String url)
    {
        guestOrderHistoryView.showLoading();
        String token="";
        if (PreferencesManager.getInstance().isUserLoggedIn()) {
            token = PreferencesManager.getInstance().getToken();
        }
        productManager.getOrderHistoryGuestAsync(deviceID,token, PreferencesManager.getInstance().getCurrencyValue(),url);
    }

    public void navigateToCreateAccountScreen() {
        guestOrderHistoryView.navigateToCreateAccountScreen();
    }

    /**
     * Starts a return for one shipment with the chosen reason. The guest token is sent alongside
     * the logged-in token, which is empty for guests.
     */
    public void getReturnAsync(String orderInvoice, String selectedReason, String shipmentId,String guestToken) {
        guestOrderHistoryView.showLoading();
        String userID = "";
        String token = "";
        if (PreferencesManager.getInstance().isUserLoggedIn()) {
            userID = PreferencesManager.getInstance().getUserID();
            token = PreferencesManager.getInstance().getToken();
        }
        productManager.returnAsync(orderInvoice, selectedReason, shipmentId, token, deviceID,
                userID, PreferencesManager.getInstance().getCurrencyValue(),guestToken);
    }


    /**
     * Uses the same credential handling as getReturnAsync, but requests an exchange to the
     * selected size. The final argument is always an empty string.
     */
    public void getExchangeAsync(String orderInvoice, String selectedSize, String shipmentId,String guestToken) {
        guestOrderHistoryView.showLoading();
        String userID = "";
        String token = "";
        if (PreferencesManager.getInstance().isUserLoggedIn()) {
            userID = PreferencesManager.getInstance().getUserID();
            token = PreferencesManager.getInstance().getToken();
        }
        productManager.exchangeAsync(orderInvoice, selectedSize, shipmentId, token, deviceID,
                userID, PreferencesManager.getInstance().getCurrencyValue(),guestToken,"");
    }

    /**
     * Get return reason
     */
    public void getReturnReasonsAsync() {
        guestOrderHistoryView.showLoading();
        String userID = "";
        String token = "";
        if (PreferencesManager.getInstance().isUserLoggedIn()) {
            userID = PreferencesManager.getInstance().getUserID();
            token = PreferencesManager.getInstance().getToken();
        }
        // No order data is needed here; only credentials, device ID and currency are sent.
        productManager.getReturnReasonsAsync(token,
                deviceID, userID, PreferencesManager.getInstance().getCurrencyValue());
    }

    public void onEvent(ReturnReasonsEvent returnReasonsResponse) {
        guestOrderHistoryView.hideLoading();
        guestOrderHistoryView.setReturnReasonsList(returnReasonsResponse);
    }

    /**
     * Only the event's response field goes to the view, whereas the return-reasons handler above
     * passes the whole event.
     */
    public void onEvent(SizeDistributionEvent productSizesResponse) {
        guestOrderHistoryView.hideLoading();
        guestOrderHistoryView.setSizesList(productSizesResponse.response);
    }

    public void showCustomAlertDialog(String title, String msg, int adapterPosition) {
        guestOrderHistoryView.showCustomDialog(title, msg);
    }

    public void cancelOrderHistory(String orderId, String action) {
        guestOrderHistoryView.showLoading();
        String userID = "";
        String token = "";
        if (PreferencesManager.getInstance().isUserLoggedIn()) {
            userID = PreferencesManager.getInstance().getUserID();
            token = PreferencesManager.getInstance().getToken();
        }
        // The order is identified only by orderId, together with the usual logged-in-or-empty
        // credentials and the currency.
        productManager.cancelOrderAsync(token, deviceID, userID,
                PreferencesManager.getInstance().getCurrencyValue(),orderId);
    }

    public void setSizeData(Size size)
    {
        guestOrderHistoryView.setSelectedSize(size);
    }

    public void setReasons(String selectedData) {
        guestOrderHistoryView.setReason(selectedData);
    }

    public void onEvent(ReturnEvent returnResponse) {
        guestOrderHistoryView.hideLoading();
        guestOrderHistoryView.navigateToReturnFragment(returnResponse.response);
    }

    public void setShippingID(String shipmentId) {
        guestOrderHistoryView.setShippmentId(shipmentId);
    }

    /**
     * Builds the product shown after adding to the bag from the stored order. Numeric prices
     * become strings through String.valueOf, and the single image URL becomes a one-element list.
     * The size collection holds no sizes, and fields an order lacks get empty strings or false.
     */
    public ProductDetails getProductDetail()
    {
        ProductDetails productDetails=new ProductDetails();
        productDetails.setCode(orderDetail.getCode());
        productDetails.setName(orderDetail.getName());
        productDetails.setBrand(orderDetail.getBrand());
        productDetails.setColor(orderDetail.getColor());
        SizeCollection sizeCollection=new SizeCollection();
        sizeCollection.setSizes(null);
        productDetails.setSizeCollection(sizeCollection);
        List<String>images=new ArrayList<>();
        images.add(orderDetail.getImageURL());
        productDetails.setImages(images);
        productDetails.setPriceDisplay(orderDetail.getPriceDisplay());
        productDetails.setPrice(String.valueOf(orderDetail.getPrice()));
        productDetails.setRetailPriceDisplay(orderDetail.getRetailPriceDisplay());
        productDetails.setRetailPrice(String.valueOf(orderDetail.getRetailPrice()));
        productDetails.setAboutDesigner("");
        productDetails.setShareLink("");
        productDetails.setIsFavorite(false);
        productDetails.setFinalSale(false);
        productDetails.setEstimatedDeliveryDate("");
        productDetails.setSizeGuideUrl("");
        productDetails.setOnSale(orderDetail.isOnSale());
        // The ordered size is kept as it is, so "One Size" is not mapped to "all" here as it is in
        // the bag request.
        productDetails.setSelectedSize(orderDetail.getSize());
        return  productDetails;
    }

    public void onEvent(CancelOrderEvent cancelOrderEvent) {
        guestOrderHistoryView.hideLoading();
        // genericSuccessResponse is read without a null check, so the event must carry one.
        // Success refreshes the view; anything else opens the post-cancel dialog.
        if(cancelOrderEvent.genericSuccessResponse.isSuccess()) {
            guestOrderHistoryView.updateView();
        }
        else
        {
            guestOrderHistoryView.showPostCancelDialog();
        }
    }

    public void setOrderDetails(OrderDetails orderDetails) {
        guestOrderHistoryView.setOrderDetails(orderDetails);
    }

    public void navigateToProductReviewScreen(String writeReviewLink) {
        guestOrderHistoryView.navigateToProductReviewScreen(writeReviewLink);
    }

    public void gotoExchangeScreen(OrderDetails orderDetails) {
        guestOrderHistoryView.navigateToReturnExchangeFragment(orderDetails);
    }

    /**
     * API call of cancel exchange api
     *
     * @param orderDetails
     */
    public void cancelExchange(OrderDetails orderDetails) {
        guestOrderHistoryView.showLoading();
        String userID = "";
        String token = "";
        if (PreferencesManager.getInstance().isUserLoggedIn()) {
            userID = PreferencesManager.getInstance().getUserID();
            token = PreferencesManager.getInstance().getToken();
        }
        // Only the order's shipment ID is sent to identify the exchange to cancel.
        productManager.cancelExchange(token, deviceID, userID,
                PreferencesManager.getInstance().getCurrencyValue(), orderDetails.getShipmentId());

    }

    public void onEvent(CancelExchangeEvent event) {
        RevolveLog.d("EventBus", "---> Guest Order History Presenter -->  CancelExchange Event");
        // A failed response shows the localized generic error string from resources, not a server
        // message, with an empty tag and empty detail.
        if (event.response.isSuccess()) {
            guestOrderHistoryView.updateView();
        } else {
            guestOrderHistoryView.showError(context.getResources().getString(R.string.generic_error_message_text), "", "");
        }
    }

    public void showRetrunLabel(String returnLabelURL) {
        guestOrderHistoryView.showReturnLabel(returnLabelURL);
    }

    public void setOrderData(OrderDetails orderDetails) {
        guestOrderHistoryView.setOrderData(orderDetails);
    }
}
