/*
 * Fetches analytics settings through ProductManager for the GoogleAnalyticsView, sending the user
 * ID and token only for a logged-in user. The AnalyticsEvent response is then passed to the view
 * to enable or disable analytics.
 */
package com.valdetor.presenters;

import com.valdetor.data.eventhandlers.AnalyticsEvent;
import com.valdetor.data.eventhandlers.GenericErrorEvent;
import com.valdetor.domain.common.RevolveLog;
import com.valdetor.domain.datamanager.PreferencesManager;
import com.valdetor.domain.datamanager.ProductManager;
import com.valdetor.views.GoogleAnalyticsView;

public class GoogleAnalyticPresenter extends Presenter {
    private ProductManager productManager;
    private GoogleAnalyticsView googleAnalyticsView;
    private String deviceID;

    public GoogleAnalyticPresenter(GoogleAnalyticsView googleAnalyticsView, ProductManager productManager,
                                   String deviceId) {
        this.googleAnalyticsView = googleAnalyticsView;
        this.productManager = productManager;
        this.deviceID = deviceId;
    }

    public void getAnalyticsData() {
        googleAnalyticsView.showLoading();
        String userID = "";
        String authToken = "";
        if (PreferencesManager.getInstance().isUserLoggedIn()) {
            userID = PreferencesManager.getInstance().getUserID();
            authToken = PreferencesManager.getInstance().getToken();
        }
        // Besides the usual identity and currency arguments, a final false is passed to
        // getAnalyticsData as it stands.
        productManager.getAnalyticsData(deviceID, authToken, userID,
                PreferencesManager.getInstance().getCurrencyValue(),false);
    }

    /**
     * Passes the response to the view as it arrives; this handler makes no hideLoading call.
     */
    public void onEvent(AnalyticsEvent analyticsResponse) {
        googleAnalyticsView.enableDisableAnalytics(analyticsResponse.analyticsResponse);
    }

    /**
     * Error path: hides the loading state, then reports only when the event and its exception are
     * non-null.
     */
    public void onEvent(GenericErrorEvent errorResponse) {
        RevolveLog.d("EventBus","---> GoogleAnalyticsView -->  GenericErrorEvent Event");
        googleAnalyticsView.hideLoading();
        if(errorResponse != null && errorResponse.exception != null)
        setCrashlyticsEvent(errorResponse.exception, errorResponse.request, errorResponse.hashMap, null, googleAnalyticsView);
    }
}
