/*
 * Supports exchanging an ordered item by fetching the sizes and colours on offer for a line item,
 * loading product details and submitting the exchange. Each request shows loading on the
 * ExchangeView and adds the user id and token when a user is logged in. It then calls
 * ProductManager with the currency value from preferences. The matching onEvent overload hides
 * loading and passes the response to the view. A GenericErrorEvent also hides loading and, when it
 * has an exception, passes it to the inherited setCrashlyticsEvent.
 */
package com.valdetor.presenters;

import com.valdetor.data.eventhandlers.ExchangeEvent;
import com.valdetor.data.eventhandlers.GenericErrorEvent;
import com.valdetor.data.eventhandlers.GetSizesColorEvent;
import com.valdetor.data.eventhandlers.ProductDetailEvent;
import com.valdetor.domain.common.RevolveLog;
import com.valdetor.domain.datamanager.PreferencesManager;
import com.valdetor.domain.datamanager.ProductManager;
import com.valdetor.views.ExchangeView;

/*--- Presenter for ExchangeFragment ---*/
public class ExchangeItemPresenter extends Presenter {

    private ExchangeView historyView;
    private ProductManager productManager;
    private String deviceID;

    public ExchangeItemPresenter(ExchangeView historyView, String deviceId, ProductManager productManager) {
        this.historyView = historyView;
        this.deviceID = deviceId;
        this.productManager = productManager;

    }

    /**
     * call presenter to get the sizes and colours available for exchange
     */
    public void getProductSizeColorDetails(String lineItemID) {
        historyView.showLoading();
        String userId = "";
        String token = "";
        if (PreferencesManager.getInstance().isUserLoggedIn()) {
            userId = PreferencesManager.getInstance().getUserID();
            token = PreferencesManager.getInstance().getToken();
        }
        // Argument order here starts with user id, then device id and token, unlike the other
        // ProductManager calls in this class.
        productManager.getSizesColors(userId, deviceID, token, PreferencesManager.getInstance().getCurrencyValue(), lineItemID);


    }

    /*
     * Event Bus listener for getSizesColor details response
     */
    public void onEvent(GetSizesColorEvent getSizesColorEvent) {
        historyView.hideLoading();
        historyView.showInvoiceDetails(getSizesColorEvent.sizesColourResponse);
    }

    /*
     * Event Bus listener for Error Response Event
     */
    public void onEvent(GenericErrorEvent genericErrorEvent) {
        RevolveLog.d("EventBus", "---> ExchangeItemPresenter -->  GenericErrorEvent ");
        historyView.hideLoading();
        if (genericErrorEvent != null && genericErrorEvent.exception != null) {
            setCrashlyticsEvent(genericErrorEvent.exception, genericErrorEvent.request, genericErrorEvent.hashMap, null, historyView);
        }

    }
    /**
     * making exchange call
     */
    public void getExchangeAsync(String productLineItemId, String productSimpleID, String product_id, String quantity) {
        historyView.showLoading();
        String userId = "";
        String token = "";
        if (PreferencesManager.getInstance().isUserLoggedIn()) {
            userId = PreferencesManager.getInstance().getUserID();
            token = PreferencesManager.getInstance().getToken();
        }

        // The ids and quantity are sent as strings, with a null argument just before quantity; the
        // reply arrives as ExchangeEvent.
        productManager.exchangeAsync(productLineItemId, productSimpleID, product_id, token, deviceID, userId, PreferencesManager.getInstance().getCurrencyValue(), null, quantity);
    }

    /**
     * Event Bus listener for exchange response
     */
    public void onEvent(ExchangeEvent exchangeEvent) {
        historyView.hideLoading();
        // Navigation to the success screen happens on every ExchangeEvent; the response is passed
        // on without checking its result.
        historyView.navigateToExchangeSuccessFragment(exchangeEvent.response);

    }

    /*--- Get Product Details ---*/
    public void getProductDetailsAsync(String deviceID, String code, String gender, String srcType, String preSelectedSizes, String shipmentId) {
        historyView.showLoading();
        String userId = "";
        String token = "";
        if (PreferencesManager.getInstance().isUserLoggedIn()) {
            userId = PreferencesManager.getInstance().getUserID();
            token = PreferencesManager.getInstance().getToken();
        }
        // The deviceID parameter shadows the field, so the caller's value is sent, not the one
        // from construction; pre-selected sizes and shipment id pass through with a fixed false
        // flag.
        productManager.getProductDetailAsync(deviceID, code, gender, token, userId, PreferencesManager.getInstance().getCurrencyValue(), srcType, false, preSelectedSizes, shipmentId);
    }

    /*
     * Event Bus listener for product detail response
     */

    public void onEvent(ProductDetailEvent response) {
        historyView.hideLoading();
        RevolveLog.d("EventBus", "---> ExchangeItemPresenter -->  ProductDetailEvent Event");
        // The product response feeds the same view used for the exchange, after loading is hidden.
        historyView.setData(response.productResponse);
    }
}
