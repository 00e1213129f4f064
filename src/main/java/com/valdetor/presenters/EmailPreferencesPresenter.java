/*
 * Loads and updates the user's newsletter subscriptions on the email preferences screen.
 * getNewsLetterState and updateNewsLetterState each show loading and call AccountManager with the
 * device id given at construction. For a logged-in user they also send the user id and token. A
 * successful SettingsSuccessEvent triggers a fresh getNewsLetterState, and the
 * EmailPreferencesEvent that follows hides loading and shows the state. Error, reload and
 * token-expiry events hide loading, then report the error, log out from the side bar or send the
 * user to sign in.
 */
package com.valdetor.presenters;

import android.content.Context;

import com.valdetor.R;
import com.valdetor.data.eventhandlers.EmailPreferencesEvent;
import com.valdetor.data.eventhandlers.GenericErrorEvent;
import com.valdetor.data.eventhandlers.ReloadScreenEvent;
import com.valdetor.data.eventhandlers.SettingsSuccessEvent;
import com.valdetor.data.eventhandlers.TokenExpiredEvent;
import com.valdetor.domain.common.RevolveLog;
import com.valdetor.domain.common.Utilities;
import com.valdetor.domain.datamanager.AccountManager;
import com.valdetor.domain.datamanager.PreferencesManager;
import com.valdetor.views.EmailPreferencesView;

/**
 * Presenter for email preferences screen
 */
public class EmailPreferencesPresenter extends Presenter {

    private EmailPreferencesView emailPreferencesView;
    private AccountManager accountManager;
    private String deviceID;
    /**
     * Used to read the newsletter form name resource and to derive the device id for the
     * token-expiry log.
     */
    private Context context;

    /**
     * constructor of the Presenter class
     *
     * @param emailPreferenceView view for the email preferences screen
     * @param accountManager      AccountManager
     * @param deviceId            device id
     */
    public EmailPreferencesPresenter(EmailPreferencesView emailPreferenceView, AccountManager accountManager, String deviceId, Context mContext) {
        this.emailPreferencesView = emailPreferenceView;
        this.accountManager = accountManager;
        this.deviceID = deviceId;
        this.context = mContext;
    }

    /**
     * call presenter to load newslettersstate
     */
    public void getNewsLetterState() {
        emailPreferencesView.showLoading();
        String userId = "";
        String authToken = "";
        if (PreferencesManager.getInstance().isUserLoggedIn()) {
            userId = PreferencesManager.getInstance().getUserID();
            authToken = PreferencesManager.getInstance().getToken();
        }
        accountManager.getNewslettersState(deviceID, authToken, userId);
    }

    public void updateNewsLetterState(String userChoice, String feedBack, String formName, String formName2, boolean unsubscribe) {
        emailPreferencesView.showLoading();
        String userId = "";
        String authToken = "";
        if (PreferencesManager.getInstance().isUserLoggedIn()) {
            userId = PreferencesManager.getInstance().getUserID();
            authToken = PreferencesManager.getInstance().getToken();
        }
        // Sends the user's choice, feedback, two caller form names and the unsubscribe flag, plus
        // a third form name read from the newsletter_form_name string resource.
        accountManager.updateNewslettersState(deviceID, authToken, userId, userChoice, feedBack, formName, formName2, unsubscribe, context.getResources().getString(R.string.newsletter_form_name));

    }

    /*
     * Event Bus listener for reload screen event
     */
    public void onEvent(ReloadScreenEvent reloadScreenEvent) {
        emailPreferencesView.hideLoading();
        emailPreferencesView.logoutFromSideBar(reloadScreenEvent);
    }

    public void onEvent(SettingsSuccessEvent settingsSuccessEvent) {
        // Only a successful response reloads the newsletter state; a failed one hides loading.
        // getNewsLetterState shows loading again, and EmailPreferencesEvent hides it.
        if (settingsSuccessEvent.genericSuccessResponse.isSuccess()) {
            getNewsLetterState();
        } else {
            emailPreferencesView.hideLoading();
        }
        // The response reaches the view on both outcomes, after the state reload has been
        // requested in the success case.
        emailPreferencesView.showSettingsSuccess(settingsSuccessEvent.genericSuccessResponse);

    }

    /*
     * Event Bus listener for newsletter state response
     */
    public void onEvent(EmailPreferencesEvent emailPreferencesEvent) {
        emailPreferencesView.hideLoading();
        emailPreferencesView.showNewsLetterState(emailPreferencesEvent.emailPreferencesResponse);
    }

    /*
     * Event Bus listener for error response
     */
    public void onEvent(GenericErrorEvent genericErrorEvent) {
        emailPreferencesView.hideLoading();
        // Loading is already hidden; the error is reported only when the event and its exception
        // are both non-null.
        if (genericErrorEvent != null && genericErrorEvent.exception != null) {
            setCrashlyticsEvent(genericErrorEvent.exception, genericErrorEvent.request, genericErrorEvent.hashMap, null, emailPreferencesView);
        }
    }

    /*
     * Event Bus listener for TokenExpiredEvent Event
     */
    public void onEvent(TokenExpiredEvent tokenExpiredEvent) {
        RevolveLog.d("EventBus", "---> EmailPreferencePresenter -->  Token Expire Event");

        emailPreferencesView.hideLoading();
        // The device id for this log comes from context rather than the deviceID field, and the
        // labels mark a sign-in outside checkout.
        accountManager.logEventAsync(Utilities.getDeviceId(context), null, "Email Preferences", "sign in for non-checkout", "bypassLogin", "signed in from a previous session", "login required");
        emailPreferencesView.navigateToSignInScreen();

    }
}
