/*
 * Contract for email preferences. It shows the newsletter state and the save result, and logs out
 * or moves to sign-in when that is needed.
 */
package com.valdetor.views;

import com.valdetor.data.eventhandlers.ReloadScreenEvent;
import com.valdetor.data.model.EmailPreferencesResponse;
import com.valdetor.data.model.GenericSuccessResponse;

/**
 * View Class EmailPreferencesView
 */
public interface EmailPreferencesView extends LoadDataView {

    void logoutFromSideBar(ReloadScreenEvent screenEvent);

    void showSettingsSuccess(GenericSuccessResponse genericSuccessResponse);

    void showNewsLetterState(EmailPreferencesResponse emailPreferencesResponse);

    void navigateToSignInScreen();
}
