/*
 * Fetches the analytics settings during the splash screen and hands the result to the view.
 * getAnalyticsData calls ProductManager, adding the login details when a user is logged in. An
 * AnalyticsEvent passes its response to the view, while a GenericErrorEvent calls the view's
 * setData instead. No loader is shown here.
 */
package com.valdetor.presenters;

import com.valdetor.data.eventhandlers.AnalyticsEvent;
import com.valdetor.data.eventhandlers.GenericErrorEvent;
import com.valdetor.domain.datamanager.PreferencesManager;
import com.valdetor.domain.datamanager.ProductManager;
import com.valdetor.views.SplashView;

public class SplashPresenter extends Presenter {

    private SplashView splashView;
    private ProductManager productManager;
    private String deviceID;

    public SplashPresenter(SplashView splashView, ProductManager productManager, String deviceID) {
        this.splashView = splashView;
        this.productManager = productManager;
        this.deviceID = deviceID;
    }

    // method to get the analytics data
    public void getAnalyticsData(){

        String userId = "";
        String authToken = "";

        // Logged-out users send empty strings for user ID and token.
        if (PreferencesManager.getInstance().isUserLoggedIn()) {
            userId = PreferencesManager.getInstance().getUserID();
            authToken = PreferencesManager.getInstance().getToken();
        }
        this.productManager.getAnalyticsData(this.deviceID, authToken, userId, PreferencesManager.getInstance().getCurrencyValue(), false);
    }

    /**
     * @param analyticsEvent for enabling and disabling analytics
     */
    public void onEvent(AnalyticsEvent analyticsEvent)
    {
        // Only the analyticsResponse payload reaches the view.
        this.splashView.enableDisableAnalytics(analyticsEvent.analyticsResponse);
    }

    /**
     * @param genericErrorEvent generic error event
     */
    public void onEvent(GenericErrorEvent genericErrorEvent)
    {
        // continue the start-up without the analytics response
        this.splashView.setData();
    }
}
