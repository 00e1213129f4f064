/*
 * Drives the customer care screen by requesting style expert messages, the side bar category list
 * and analytics settings. Each request method reads the login state from the PreferencesManager
 * singleton and calls AccountManager or ProductManager with the user id and token, which stay
 * empty when no user is logged in. Requests and results are linked only by event type: the
 * matching onEvent overload pushes each result into the CustomerCareView. The context is used only
 * to derive the device id for the category and analytics calls.
 */
package com.valdetor.presenters;

import android.content.Context;

import com.valdetor.data.eventhandlers.AnalyticsCustomerCareEvent;
import com.valdetor.data.eventhandlers.GenericErrorEvent;
import com.valdetor.data.eventhandlers.SideBarListEvent;
import com.valdetor.data.eventhandlers.StyleExpertEvent;
import com.valdetor.domain.common.RevolveLog;
import com.valdetor.domain.common.Utilities;
import com.valdetor.domain.datamanager.AccountManager;
import com.valdetor.domain.datamanager.PreferencesManager;
import com.valdetor.domain.datamanager.ProductManager;
import com.valdetor.views.CustomerCareView;

public class CustomerCarePresenter extends Presenter {

    private final CustomerCareView customerCareView;
    private final AccountManager accountManager;
    private final ProductManager productManager;
    private Context context;

    /**
     * Stores the collaborators; the style expert call takes its device id from the caller instead
     * of deriving it from this context.
     */
    public CustomerCarePresenter(CustomerCareView eventView, AccountManager accountManager, ProductManager productManager, Context mContext) {
        this.customerCareView = eventView;
        this.accountManager = accountManager;
        this.productManager = productManager;
        this.context = mContext;
    }

    /**
     * To get the customer care style expert messages
     *
     * @param deviceID : device Id
     */


    public void getStyleExpertMessage(String deviceID) {
        String userId = "";
        String token = "";
        // Credentials are read only for a logged-in user, so a logged-out user's request goes out
        // with empty user id and token.
        if (PreferencesManager.getInstance().isUserLoggedIn()) {
            userId = PreferencesManager.getInstance().getUserID();
            token = PreferencesManager.getInstance().getToken();
        }
        accountManager.getStyleExpertMessages(deviceID, token, userId);

    }

    /*
     * Event Bus listener for style expert messages response
     */
    public void onEvent(StyleExpertEvent styleExpertEvent) {
        // Loading is hidden before the response object is passed to the view unchanged.
        customerCareView.hideLoading();
        customerCareView.setMessages(styleExpertEvent.styleExpertMsgResponse);
    }

    /*
     * Event Bus listener for error response
     */
    public void onEvent(GenericErrorEvent genericErrorEvent) {
        RevolveLog.d("EventBus", "---> CustomerCarePresenter -->  GenericErrorEvent Event");
        customerCareView.hideLoading();

        // Loading is hidden in every case, but the error goes to the inherited setCrashlyticsEvent
        // only when both the event and its exception are non-null.
        if (genericErrorEvent != null && genericErrorEvent.exception != null) {
            setCrashlyticsEvent(genericErrorEvent.exception, genericErrorEvent.request, genericErrorEvent.hashMap, null, customerCareView);
        }

    }

    /**
     * Get preferences Data
     */
    public void getCategoryList() {
        customerCareView.showLoading();
        String userId = "";
        String token = "";
        if (PreferencesManager.getInstance().isUserLoggedIn()) {
            userId = PreferencesManager.getInstance().getUserID();
            token = PreferencesManager.getInstance().getToken();
        }
        // Sends the derived device id, credentials and currency value with three fixed flags
        // (true, false, false); the result comes back as SideBarListEvent.
        productManager.getSideBarListAsync(Utilities.getDeviceId(context), token, userId, PreferencesManager.getInstance().getCurrencyValue(), true, false,false);
    }

    public void onEvent(SideBarListEvent response) {
        RevolveLog.d("EventBus", "---> CustomerCarePresenter -->  CategoryListEvent Event");
        customerCareView.setPreferences(response.sideBarResponse);
    }

    /**
     * Get customer care Analytics Data
     */
    public void getAnalyticsData() {
        customerCareView.showLoading();
        String userId = "";
        String token = "";
        if (PreferencesManager.getInstance().isUserLoggedIn()) {
            userId = PreferencesManager.getInstance().getUserID();
            token = PreferencesManager.getInstance().getToken();
        }
        // Uses the same credential pattern as getCategoryList with a single flag fixed to true;
        // the reply arrives as AnalyticsCustomerCareEvent.
        productManager.getAnalyticsData(Utilities.getDeviceId(context), token, userId, PreferencesManager.getInstance().getCurrencyValue(), true);
    }

    /* Event Bus listener for getAnalyticsData api  */
    public void onEvent(AnalyticsCustomerCareEvent analyticsCustomerCareEvent) {
        customerCareView.enableDisableAnalytics(analyticsCustomerCareEvent.analyticsResponse);

    }
}
