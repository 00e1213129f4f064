/*
 * Sends a request to exchange an item for a new size and hands the result to the view that asked
 * for it. getExchangeAsync shows loading and fires the request through the ProductManager; the
 * outcome arrives later in the ExchangeEvent or GenericErrorEvent handler, and both handlers hide
 * the loading indicator.
 */
package com.valdetor.presenters;

import com.valdetor.data.eventhandlers.ExchangeEvent;
import com.valdetor.data.eventhandlers.GenericErrorEvent;
import com.valdetor.domain.common.RevolveLog;
import com.valdetor.domain.datamanager.PreferencesManager;
import com.valdetor.domain.datamanager.ProductManager;
import com.valdetor.views.ConfirmExchangeView;

public class ConfirmExchangePresenter extends Presenter {
    private ConfirmExchangeView historyView;
    private String deviceID;
    private ProductManager productManager;

    public ConfirmExchangePresenter(ConfirmExchangeView historyView, String deviceID,
                                    ProductManager productManager) {
        this.historyView = historyView;
        this.deviceID = deviceID;
        this.productManager = productManager;
    }

    /**
     * Hides loading on any error, but reports it through setCrashlyticsEvent only when both the
     * event and its exception are non-null.
     */
    public void onEvent(GenericErrorEvent genericErrorEvent) {
        RevolveLog.d("EventBus", "---> ExchangeItemPresenter -->  GenericErrorEvent ");
        historyView.hideLoading();
        if (genericErrorEvent != null && genericErrorEvent.exception != null)
            setCrashlyticsEvent(genericErrorEvent.exception, genericErrorEvent.request, genericErrorEvent.hashMap, null, historyView);
    }

    public void getExchangeAsync(String invoiceNumber, String newSize, String shipmentId, String productCode) {
        historyView.showLoading();
        String userId = "";
        String token ="";
        // Guests send empty strings for user id and token; only a logged-in user's stored
        // credentials go with the request.
        if (PreferencesManager.getInstance().isUserLoggedIn()){
            userId = PreferencesManager.getInstance().getUserID();
            token = PreferencesManager.getInstance().getToken();
        }
        // Nothing is returned here; the answer comes back through the ExchangeEvent handler below.
        productManager.exchangeAsync(invoiceNumber, newSize, shipmentId, token, deviceID, userId,
                PreferencesManager.getInstance().getCurrencyValue(), null,
                productCode);
    }

    /**
     * Receive the exchange event and pass the same to the view
     *
     * @param exchangeEvent the event which contains the data
     */
    public void onEvent(ExchangeEvent exchangeEvent) {
        historyView.hideLoading();
        historyView.navigateToExchangeSuccessFragment(exchangeEvent.response);
    }
}
