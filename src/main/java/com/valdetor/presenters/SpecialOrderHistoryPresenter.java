/*
 * Lists the user's special orders page by page and lets the user cancel or remove one. Both
 * request methods show the loader and call ProductManager with the device ID, the currency and,
 * for a logged-in user, their ID and token. Results come back to the onEvent handlers. After a
 * successful removal the view is told first, and then page 1 is fetched again. Errors are
 * reported, and an expired token logs the forced sign-in before opening the sign-in screen.
 * Dialog, navigation and bag count calls go straight to the view.
 */
package com.valdetor.presenters;

import android.content.Context;

import com.valdetor.data.eventhandlers.GenericErrorEvent;
import com.valdetor.data.eventhandlers.ReloadScreenEvent;
import com.valdetor.data.eventhandlers.SpecialOrderHistoryEvent;
import com.valdetor.data.eventhandlers.SpecialOrderRemoveSuccessEvent;
import com.valdetor.data.eventhandlers.TokenExpiredEvent;
import com.valdetor.domain.common.RevolveLog;
import com.valdetor.domain.common.Utilities;
import com.valdetor.domain.datamanager.PreferencesManager;
import com.valdetor.domain.datamanager.ProductManager;
import com.valdetor.views.SpecialOrderHistoryView;

public class SpecialOrderHistoryPresenter extends Presenter {

    private SpecialOrderHistoryView specialOrderHistoryView;
    private ProductManager productManager;
    /**
     * Device ID sent with both the history and the removal requests.
     */
    private String deviceID;
    /**
     * Used only to read the device ID for the token-expiry log event.
     */
    private Context context;

    public SpecialOrderHistoryPresenter(String deviceID, SpecialOrderHistoryView specialOrderHistoryView, ProductManager productManager, Context context) {
        this.specialOrderHistoryView = specialOrderHistoryView;
        this.productManager = productManager;
        this.deviceID = deviceID;
        this.context = context;

    }

    /**
     * Requests one page of the special order history; the result arrives through EventBus
     */
    public void getSpecialOrderHistoryAsync(int maxCount, int page) {
        // The loader stays visible until SpecialOrderHistoryEvent or GenericErrorEvent hides it.
        showProgressDialog();

        String userId = "";
        String authToken = "";

        if (PreferencesManager.getInstance().isUserLoggedIn()) {
            userId = PreferencesManager.getInstance().getUserID();
            authToken = PreferencesManager.getInstance().getToken();
        }

        // The argument order differs from removeSpecialOrder: here the user ID comes before the
        // device ID and token.
        this.productManager.getSpecialOrderHistoryAsync(userId, deviceID, authToken, maxCount, page, PreferencesManager.getInstance().getCurrencyValue());
    }

    /**
     * @param orderId special order Id
     * @param action  action to perform on the order
     */
    public void removeSpecialOrder(String orderId, String action) {
        showProgressDialog();

        String userId = "";
        String authToken = "";

        if (PreferencesManager.getInstance().isUserLoggedIn()) {
            userId = PreferencesManager.getInstance().getUserID();
            authToken = PreferencesManager.getInstance().getToken();
        }
        // The result reaches onEvent(SpecialOrderRemoveSuccessEvent).
        this.productManager.removeSpecialOrderHistory(orderId, userId, action, deviceID, authToken, PreferencesManager.getInstance().getCurrencyValue());
    }

    /**
     * @param specialOrderString string
     */
    public void manageOrderShipped(String specialOrderString) {
        // The order arrives already as a string and is forwarded unchanged.
        this.specialOrderHistoryView.navigateToOrderShipped(specialOrderString);
    }

    // Screen reload request: refreshes the special order history
    public void onEvent(ReloadScreenEvent reloadScreenEvent) {
        // Refreshing is left to the view; no request is made here.
        this.specialOrderHistoryView.updateSpecialOrderHistory();

    }
    public void onEvent(SpecialOrderHistoryEvent specialOrderHistory) {
        RevolveLog.d("EventBus","---> " + SpecialOrderHistoryPresenter.class.getName() + " -->  " + SpecialOrderHistoryEvent.class.getName() + " Event");
        this.specialOrderHistoryView.hideLoading();
        // Only the event's response payload goes to the view.
        this.specialOrderHistoryView.manageSpecialOrderHistoryView(specialOrderHistory.response);
    }

    /**
     * @param specialOrderRemoveSuccess on success the order is updated in the view and the history reloaded,
     *                                  otherwise the error reason is shown
     */

    public void onEvent(SpecialOrderRemoveSuccessEvent specialOrderRemoveSuccess) {
        RevolveLog.d("EventBus","--->" + SpecialOrderHistoryPresenter.class.getName() + " -->  " + SpecialOrderRemoveSuccessEvent.class.getName() + " Event");
        this.specialOrderHistoryView.hideLoading();
        // On success, the loader just hidden is shown again by getSpecialOrderHistoryAsync(100,
        // 1), which asks for page 1 with maxCount 100, so the list reloads from its start.
        if (specialOrderRemoveSuccess.updateOrderStatusResponse.isSuccess()) {
            this.specialOrderHistoryView.cancelRemoveSpecialOrder(specialOrderRemoveSuccess.updateOrderStatusResponse);
            getSpecialOrderHistoryAsync(100, 1);
        } else {
            // Only the reason string is passed; the other two arguments are null.
            this.specialOrderHistoryView.showError(specialOrderRemoveSuccess.updateOrderStatusResponse.getReason(), null, null);
        }
    }

    /**
     * @param title      dialog title
     * @param message    dialog message
     * @param btnMessage button text
     * @param orderId    special order Id
     * @param action     action to perform on the order
     */
    public void cancelOrRemoveDialog(String title, String message, String btnMessage, String orderId, String action) {
        // Forwards all five values to the view without contacting ProductManager.
        this.specialOrderHistoryView.showButton(title, message, btnMessage, orderId, action);
    }

    /**
     * @param genericErrorEvent Generic error event
     */

    public void onEvent(GenericErrorEvent genericErrorEvent) {
        RevolveLog.d("EventBus","---> " + SpecialOrderHistoryPresenter.class.getName() + " -->  " + GenericErrorEvent.class.getName() + " Event");
        this.specialOrderHistoryView.hideLoading();
        // Only errors that carry an exception go to the inherited setCrashlyticsEvent.
        if (genericErrorEvent != null && genericErrorEvent.exception != null) {
            setCrashlyticsEvent(genericErrorEvent.exception, genericErrorEvent.request, genericErrorEvent.hashMap, null, this.specialOrderHistoryView);
        }
    }

    /**
     * Shared by both request methods to show the view's loader.
     */
    private void showProgressDialog() {
        this.specialOrderHistoryView.showLoading();
    }

    /**
     * Passes the bag count refresh straight to the view.
     */
    public void updateBagCount() {

        this.specialOrderHistoryView.updateBagCount();
    }

    // Token expire event subscriber
    public void onEvent(TokenExpiredEvent tokenExpiredEvent) {

        RevolveLog.d("EventBus","---> special order Presenter -->  Token Expire Event");
        this.specialOrderHistoryView.hideLoading();

        // log event
        this.productManager.logEventAsync(Utilities.getDeviceId(this.context), null, "Special Order History", "sign in for non-checkout", "bypassLogin", "signed in from a previous session", "login required");

        // The logged device ID is read from the context rather than the deviceID field; navigation
        // follows the log call.
        this.specialOrderHistoryView.navigateToSignInScreen();
    }
}
