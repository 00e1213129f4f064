/*
 * Contract for the account settings screen. The presenter reports sign-out, settings-update and
 * email-verification results to it, and can ask it to reload from a ReloadScreenEvent or to move
 * to sign-in.
 */
package com.valdetor.views;

import com.valdetor.data.eventhandlers.ReloadScreenEvent;
import com.valdetor.data.model.GenericSuccessResponse;
import com.valdetor.data.model.SignInResponse;
import com.valdetor.data.model.VerifyEmailResponse;

/**
 * View Class AccountSettingsView
 */
public interface AccountSettingsView extends LoadDataView {

    void showSignOutSuccess(SignInResponse signInResponse);

    void showAccountSettingsSuccess(GenericSuccessResponse genericSuccessResponse);

    void updateAccountSettings(ReloadScreenEvent reloadScreenEvent);

    void navigateToSignInScreen();

    void verifyEmail(VerifyEmailResponse verifyEmailResponse);

    void verificationEmailSuccess();
}
