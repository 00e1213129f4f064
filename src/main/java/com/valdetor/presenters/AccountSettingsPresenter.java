/*
 * Drives the account settings screen. Each save or verify request first shows the view's loading
 * state and then hands the values to AccountManager, whose methods return nothing. The outcomes
 * come back through the onEvent handlers, which hide loading and pass the response to the view.
 * Login state, token, email and currency are read from the PreferencesManager singleton where the
 * caller does not supply them. A token-expired event records a log entry and sends the user to
 * sign-in, and generic errors go to the inherited setCrashlyticsEvent.
 */
package com.valdetor.presenters;

import android.content.Context;

import com.google.gson.Gson;
import com.valdetor.data.eventhandlers.GenericErrorEvent;
import com.valdetor.data.eventhandlers.LogoutSuccessEvent;
import com.valdetor.data.eventhandlers.ReloadScreenEvent;
import com.valdetor.data.eventhandlers.ResendVerificationEmail;
import com.valdetor.data.eventhandlers.SettingsSuccessEvent;
import com.valdetor.data.eventhandlers.TokenExpiredEvent;
import com.valdetor.data.eventhandlers.VerifyEmailEvent;
import com.valdetor.domain.common.RevolveLog;
import com.valdetor.domain.common.Utilities;
import com.valdetor.domain.datamanager.AccountManager;
import com.valdetor.domain.datamanager.PreferencesManager;
import com.valdetor.views.AccountSettingsView;

public class AccountSettingsPresenter extends Presenter{

    private final AccountManager accountManager;
    private final AccountSettingsView accountSettingsView;
    private final Context context;

    public AccountSettingsPresenter(Context context, AccountSettingsView accountSettingsView, AccountManager accountManager) {
        this.accountSettingsView = accountSettingsView;
        this.accountManager = accountManager;
        this.context = context;
    }

    /**
     * Loading is shown before the request so the matching SettingsSuccessEvent or
     * GenericErrorEvent handler has a spinner to hide; the verification code travels together with
     * the new email.
     */
    public void saveEmailChanges(String deviceId, String localToken, String localEmail, String newEmail, String verificationCode) {
        accountSettingsView.showLoading();
        accountManager.saveEmailSettings(deviceId, localToken, localEmail, newEmail, verificationCode);
    }

    public void verifyEmailChanges(String deviceId, String localToken, String localEmail, String newEmail) {
        accountSettingsView.showLoading();
        accountManager.verifyEmailSettings(deviceId, localToken, localEmail, newEmail);
    }

    public void saveNameChanges(String deviceId, String localToken, String userId, String newName) {
        accountSettingsView.showLoading();
        accountManager.saveNameSettings(deviceId, localToken, userId, newName);
    }

    public void savePasswordChanges(String deviceID, String localToken, String userId, String oldPassword, String newPassword, String confirmpassword) {
        accountSettingsView.showLoading();
        accountManager.savePasswordSettings(deviceID, localToken, userId, oldPassword, newPassword, confirmpassword);
    }

    /**
     * One handler serves settings success responses, and it cannot tell which of the save methods
     * above produced the response.
     */
    public void onEvent(SettingsSuccessEvent settingsSuccessEvent) {
        accountSettingsView.hideLoading();
        accountSettingsView.showAccountSettingsSuccess(settingsSuccessEvent.genericSuccessResponse);
    }

    public void onEvent(VerifyEmailEvent verifyEmailEvent) {
        accountSettingsView.hideLoading();
        accountSettingsView.verifyEmail(verifyEmailEvent.verifyEmailResponse);
    }

    /**
     * Unlike the save methods, this shows no loading, and LogoutSuccessEvent hides none; the third
     * argument is always false from this presenter.
     */
    public void logoutAsync(String deviceID, String loggedInMail) {
        accountManager.logoutAsync(deviceID, loggedInMail, false);
    }

    public void onEvent(LogoutSuccessEvent logoutSuccessEvent) {
        accountSettingsView.showSignOutSuccess(logoutSuccessEvent.signInResponse);
    }

    public void onEvent(ReloadScreenEvent reloadScreenEvent) {
        accountSettingsView.updateAccountSettings(reloadScreenEvent);
    }

    /**
     * Loading is hidden for every error, but only errors that carry an exception reach
     * setCrashlyticsEvent; a null event or null exception stops after hiding.
     */
    public void onEvent(GenericErrorEvent event) {
        RevolveLog.d("EventBus", "---> SettingsEmailPresenter -->  GenericErrorEvent Event");
        accountSettingsView.hideLoading();
        if(event!=null && event.exception!=null){
            setCrashlyticsEvent(event.exception,event.request,event.hashMap,null,accountSettingsView);
        }
    }

    public void resendVerificationAsync(String deviceId, String emailAddress) {
        accountSettingsView.showLoading();

        // With no user logged in, the request goes out with empty email and token, while
        // emailAddress, the address to verify, is passed in every case.
        String email = "";
        String token = "";
        if (PreferencesManager.getInstance().isUserLoggedIn()) {
            email = PreferencesManager.getInstance().getUserEmailID();
            token = PreferencesManager.getInstance().getToken();
        }

        accountManager.resendEmailVerificationAsync(deviceId, token, email, PreferencesManager.getInstance().getCurrencyValue(), emailAddress);
    }

    public void onEvent(ResendVerificationEmail event) {
        RevolveLog.d("EventBus", "---> AccountSettingPresenter -->  Resend Email Event");
        accountSettingsView.hideLoading();
        // A null event or response leaves the screen with loading hidden and no message; a failed
        // response shows msg0 with the whole response serialized to JSON.
        if (event != null && event.genericSuccessResponse != null) {
            if (event.genericSuccessResponse.isSuccess()) {
                accountSettingsView.verificationEmailSuccess();
            } else {
                accountSettingsView.showError(event.genericSuccessResponse.getMsg0(), "ResendVerificationEmail", new Gson().toJson(event.genericSuccessResponse));
            }
        }
    }

    public void onEvent(TokenExpiredEvent event) {
        RevolveLog.d("EventBus", "---> AccountSettingPresenter -->  Token Expire Event");
        accountSettingsView.hideLoading();

        // The second argument is null and the descriptive strings are fixed, so every expiry
        // logged here differs only by device id.
        accountManager.logEventAsync(Utilities.getDeviceId(context), null, "Email Setting", "sign in for non-checkout",
                "bypassLogin", "signed in from a previous session", "login required");

        accountSettingsView.navigateToSignInScreen();
    }

    /**
     * Pass-through for screen-specific analytics that fills in the device id from the stored
     * Context and leaves the second slot null, as TokenExpiredEvent does.
     */
    public void loggingEvent(String eventType, String revolvePage, String action, String comment, String localizedMsg) {
        accountManager.logEventAsync(Utilities.getDeviceId(context), null, eventType, revolvePage, action, comment, localizedMsg);
    }
}
