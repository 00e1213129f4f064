/*
 * Serves the screen for one ordered item. loadOrderDetails hands the JSON given to the constructor
 * straight back to the view; no request is made for it. Return reasons, sizes, return, exchange
 * and cancel go to ProductManager as asynchronous calls, and their results arrive in the onEvent
 * methods. Those events reach this presenter only between register and unregister. Each request
 * sends the stored user ID and token when logged in, otherwise empty strings, plus the device ID
 * and currency setting. Return, exchange and cancel show loading, which their events or
 * GenericErrorEvent hide.
 */
package com.valdetor.presenters;

import com.valdetor.data.eventhandlers.CancelOrderEvent;
import com.valdetor.data.eventhandlers.ExchangeEvent;
import com.valdetor.data.eventhandlers.GenericErrorEvent;
import com.valdetor.data.eventhandlers.ReturnEvent;
import com.valdetor.data.eventhandlers.ReturnReasonsEvent;
import com.valdetor.data.eventhandlers.SizeDistributionEvent;
import com.valdetor.domain.datamanager.PreferencesManager;
import com.valdetor.domain.datamanager.ProductManager;
import com.valdetor.views.OrderHistoryDetailView;

/**
 * Presenter of the detail screen of one ordered item: the item comes with the screen as JSON;
 * return reasons, exchange sizes, return, exchange and cancel go to the server.
 */
public class OrderHistoryDetailPresenter extends Presenter {

    private final OrderHistoryDetailView orderHistoryDetailView;
    /**
     * The item's JSON exactly as the screen received it; this class never parses it.
     */
    private final String details;
    private final String deviceID;
    private final ProductManager productManager;

    public OrderHistoryDetailPresenter(OrderHistoryDetailView orderHistoryDetailView, String details, String deviceID, ProductManager productManager) {
        this.orderHistoryDetailView = orderHistoryDetailView;
        this.details = details;
        this.deviceID = deviceID;
        this.productManager = productManager;
    }

    public void register() {
        registerEventBus();
    }

    public void unregister() {
        unregisterEventBus();
    }

    /**
     * Synchronous: the view gets the stored string immediately.
     */
    public void loadOrderDetails() {
        orderHistoryDetailView.onOrderDetailsLoaded(details);
    }

    /**
     * No loading is shown; the list arrives through the ReturnReasonsEvent handler.
     */
    public void loadReturnReasons() {
        productManager.getReturnReasonsAsync(getToken(), deviceID, getUserID(), PreferencesManager.getInstance().getCurrencyValue());
    }

    /**
     * No loading is shown; the result arrives through the SizeDistributionEvent handler, which
     * passes only its response to the view.
     */
    public void loadSizes(String productCode) {
        productManager.getSizeDistributionWithLabelAsync(productCode, getUserID(), getToken(), deviceID, PreferencesManager.getInstance().getCurrencyValue());
    }

    public void requestReturn(String orderInvoice, String reason, String shipmentId) {
        orderHistoryDetailView.showLoading();
        productManager.returnAsync(orderInvoice, reason, shipmentId, getToken(), deviceID, getUserID(), PreferencesManager.getInstance().getCurrencyValue(), null);
    }

    /**
     * The size argument takes the place the reason has in requestReturn.
     */
    public void requestExchange(String orderInvoice, String size, String shipmentId) {
        orderHistoryDetailView.showLoading();
        productManager.exchangeAsync(orderInvoice, size, shipmentId, getToken(), deviceID, getUserID(), PreferencesManager.getInstance().getCurrencyValue(), null, "");
    }

    /**
     * Only cancelling is sent for a shipment.
     */
    public void updateShipment(String shipmentId, String action) {
        // The action argument is not read; only shipmentId identifies what cancelOrderAsync acts
        // on.
        orderHistoryDetailView.showLoading();
        productManager.cancelOrderAsync(getToken(), deviceID, getUserID(), PreferencesManager.getInstance().getCurrencyValue(), shipmentId);
    }

    /**
     * Logged-out users are sent an empty user ID; getToken below follows the same rule.
     */
    private String getUserID() {
        return PreferencesManager.getInstance().isUserLoggedIn() ? PreferencesManager.getInstance().getUserID() : "";
    }

    private String getToken() {
        return PreferencesManager.getInstance().isUserLoggedIn() ? PreferencesManager.getInstance().getToken() : "";
    }

    public void onEvent(ReturnReasonsEvent event) {
        orderHistoryDetailView.onReturnReasonsLoaded(event);
    }

    public void onEvent(SizeDistributionEvent event) {
        orderHistoryDetailView.onSizesLoaded(event.response);
    }

    public void onEvent(ReturnEvent event) {
        orderHistoryDetailView.hideLoading();
        orderHistoryDetailView.onReturnRequestResult(event.response);
    }

    public void onEvent(ExchangeEvent event) {
        orderHistoryDetailView.hideLoading();
        orderHistoryDetailView.onExchangeResult(event.response);
    }

    /**
     * A cancelled shipment can no longer be cancelled.
     */
    public void onEvent(CancelOrderEvent event) {
        orderHistoryDetailView.hideLoading();
        // A successful reply means the shipment is now cancelled, so the view removes the cancel
        // option. A null response or a failed one shows a generic error whose request label is
        // "CancelOrderEvent", with no response body.
        if (event.genericSuccessResponse != null && event.genericSuccessResponse.isSuccess()) {
            orderHistoryDetailView.onCancelUnavailable();
        } else {
            orderHistoryDetailView.showError("Something went wrong", "CancelOrderEvent", null);
        }
    }

    public void onEvent(GenericErrorEvent genericErrorEvent) {
        orderHistoryDetailView.hideLoading();
        // Loading is always hidden first. Only an event carrying an exception is reported and
        // shown as an error; otherwise nothing else happens.
        if (genericErrorEvent != null && genericErrorEvent.exception != null) {
            setCrashlyticsEvent(genericErrorEvent.exception, genericErrorEvent.request, genericErrorEvent.hashMap, null, orderHistoryDetailView);
        }
    }
}
