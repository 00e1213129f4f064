/*
 * Takes an email address, checks its format and asks the presenter to send a password reset for it
 * along with the device id. The presenter answers through forgotPasswordSuccess: on success the
 * screen switches to a confirmation state that hides the email input and turns the main button
 * into a sign-in button, and on failure it shows an error dialog with the server message.
 * Returning to sign-in depends on login state. A logged-in user is logged out and sent to a fresh
 * create-account screen, while for anyone else this fragment is simply removed. The presenter's
 * event bus registration follows the fragment: it is registered when the presenter is built and
 * when the fragment is shown again, and unregistered when the fragment is hidden or detached.
 */
package com.valdetor.views.fragments;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.crashlytics.android.Crashlytics;
import com.google.android.material.textfield.TextInputLayout;
import com.google.gson.Gson;
import com.newrelic.agent.android.NewRelic;
import com.valdetor.data.eventhandlers.RefreshLoginEvent;
import com.valdetor.data.eventhandlers.ResetSideBarEvent;
import com.valdetor.data.eventhandlers.UpdateCountsEvent;
import com.valdetor.data.model.SignInResponse;
import com.valdetor.domain.R;
import com.valdetor.domain.common.RegexValidator;
import com.valdetor.domain.common.Utilities;
import com.valdetor.domain.datamanager.AccountManager;
import com.valdetor.domain.datamanager.PreferencesManager;
import com.valdetor.domain.googleanalytics.GoogleAnalyticsLogEvents;
import com.valdetor.domain.widgets.CustomEditText;
import com.valdetor.presenters.ForgotPasswordPresenter;
import com.valdetor.views.ForgotPasswordView;
import com.valdetor.views.activities.RevolveActivity;
import com.valdetor.views.listeners.OnLogoutListener;

import de.greenrobot.event.EventBus;

public class ForgotPasswordFragment extends BaseFragment implements View.OnClickListener, ForgotPasswordView {

    /**
     * Root view set in onCreateView; initialize finds every child widget through it, so it must be
     * inflated before initialize runs.
     */
    private View view;
    private Button forgotPasswordButton;
    private TextView forgotPasswordTextView, forgotPasswordInfoTextView, forgotPasswordNeedHelpTextView;
    private Button backToSignINButton;
    private CustomEditText emailEditText;
    private TextInputLayout emailInputLayout;
    private ForgotPasswordPresenter forgotPasswordPresenter;
    /**
     * Hosting activity cast in onAttach and cleared in onDetach, so it may be null by the time
     * navigateToSignInPage runs.
     */
    private OnLogoutListener logoutListener;

    public static Fragment newInstance() {
        return new ForgotPasswordFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.forgot_password_view, container, false);
        initialize();
        return view;
    }

    @Override
    void initializePresenter() {
        // Each presenter gets its own AccountManager and is registered on the event bus as soon as
        // it is created.
        AccountManager accountManager = new AccountManager();
        forgotPasswordPresenter = new ForgotPasswordPresenter(this, accountManager);
        //Register EventBus for this classes
        forgotPasswordPresenter.registerEventBus();
    }

    @Override
    void initialize() {
        // Records the screen name for crash logs, performance monitoring and an analytics screen
        // view before any views are wired.
        Crashlytics.log(ForgotPasswordFragment.class.getName());
        NewRelic.setInteractionName(ForgotPasswordFragment.class.getName());
        new GoogleAnalyticsLogEvents()
                .sendScreenViewsToGA("ForgotPasswordScreen");

        emailEditText = (CustomEditText) view.findViewById(R.id.emailAddressEditText);
        emailInputLayout = (TextInputLayout) view.findViewById(R.id.emailInputLayout);

        forgotPasswordTextView = (TextView) view.findViewById(R.id.forgotPasswordTextView);
        forgotPasswordInfoTextView = (TextView) view.findViewById(R.id.forgotPasswordInfoTextView);
        forgotPasswordNeedHelpTextView = (TextView) view.findViewById(R.id.forgotPasswordNeedHelpTextView);

        forgotPasswordButton = (Button) view.findViewById(R.id.forgotPasswordButton);
        backToSignINButton = (Button) view.findViewById(R.id.backToSignINButton);

        // Shows the stored customer care number; tapping it passes this same text to the dialer in
        // onClick.
        forgotPasswordNeedHelpTextView.setText(PreferencesManager.getInstance().getCustomerCareContactNumber());
        forgotPasswordNeedHelpTextView.setOnClickListener(this);

        forgotPasswordButton.setOnClickListener(this);

        // For a logged-in user the back button stays hidden and gets no click listener; the
        // listener is attached only when the button is shown.
        if (PreferencesManager.getInstance().isUserLoggedIn()) {
            backToSignINButton.setVisibility(View.GONE);
        } else {
            backToSignINButton.setVisibility(View.VISIBLE);
            backToSignINButton.setOnClickListener(this);
        }

        //Showing Error box when text is changed in the Edit Text.
        emailEditText.editTextChangeListener(R.drawable.custom_edittext_background, emailInputLayout,
                ContextCompat.getDrawable(context, R.drawable.ic_yellow_warning));
        emailEditText.onFocusChangeListener(ContextCompat.getDrawable(context, R.drawable.ic_yellow_warning));
        emailEditText.onTouchListener();

        // Submits the form when the enter key is pressed
        emailEditText.setOnKeyListener(new View.OnKeyListener() {
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // If the event is a key-down event on the "enter" button
                if ((event.getAction() == KeyEvent.ACTION_DOWN) &&
                        (keyCode == KeyEvent.KEYCODE_ENTER)) {
                    // Submission runs on key-down only; the matching key-up is still consumed by
                    // returning true so it is not handled further, and any other key returns false
                    // so normal typing works.
                    validateAndForgotPassword();
                    return true;
                } else if ((event.getAction() == KeyEvent.ACTION_UP) &&
                        (keyCode == KeyEvent.KEYCODE_ENTER)) {
                    return true;
                } else {
                    return false;
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.backToSignINButton:
                backToSignInScreen();
                break;
            case R.id.forgotPasswordButton:
                // After a successful request the email field is GONE and the button reads sign in,
                // so the same button then leads back to sign-in instead of submitting again.
                if (emailEditText.getVisibility() == View.VISIBLE)
                    validateAndForgotPassword();
                else
                    backToSignInScreen();
                break;
            case R.id.forgotPasswordNeedHelpTextView:
                Utilities.displayDialer(context, forgotPasswordNeedHelpTextView.getText().toString());
                break;
        }
    }

    private void backToSignInScreen() {
        // A logged-in user goes through a full logout; otherwise the fragment is removed by its
        // class-name tag, which it must have been added under.
        if (PreferencesManager.getInstance().isUserLoggedIn()) {
            navigateToSignInPage();
        } else {
            ((RevolveActivity) context).removeFragment
                    (getFragmentManager().findFragmentByTag(ForgotPasswordFragment.class.getName()));
        }
    }

    /**
     * Logs out the current user and
     * goes to the Create Account Screen
     */
    public void navigateToSignInPage() {
        //Log out the current user
        forgotPasswordPresenter.logoutAsync(Utilities.getDeviceId(context), PreferencesManager.getInstance().getUserID());
        // logoutAsync is only started here, so the listener, events and navigation below run
        // without waiting for its result.
        if (logoutListener != null) {
            logoutListener.onLogout();
        }
        // Posts refresh events so other screens update login state, counts and the side bar after
        // the logout.
        EventBus.getDefault().post(new RefreshLoginEvent());
        EventBus.getDefault().post(new UpdateCountsEvent());
        EventBus.getDefault().post(new ResetSideBarEvent(false, true));

        // getFragmentManager is null once detached. Otherwise everything down to and including the
        // HomePageFragment entry is popped, then a create-account screen with every flag false is
        // added.
        if (getFragmentManager() != null) {
            getFragmentManager().popBackStack(HomePageFragment.class.getName(), FragmentManager.POP_BACK_STACK_INCLUSIVE);
            manageFragment(CreateAccountFragment.newInstance(false, false, false, false, false, false, null,
                    null, false, false, false, false), CreateAccountFragment.class.getName(),
                    HomePageFragment.class.getName());
        }
    }

    private void validateAndForgotPassword() {
        Utilities.hideSoftKeyboard((RevolveActivity) context, emailEditText);
        String email = emailEditText.getText().toString();

        // An empty entry fails before the regex check; either failure shows the email error on the
        // input layout and sends nothing.
        if (TextUtils.isEmpty(email) || !RegexValidator.isValidEmailFormat(email)) {
            emailEditText.setErrorText(getString(R.string.email_error), R.drawable.edit_text_error_background, emailInputLayout);
        } else {
            Utilities.hideSoftKeyboard((RevolveActivity) context, emailEditText);
            // A failure while resetting the field's look is printed and ignored, so the request
            // below is still sent.
            try {
                emailEditText.changeEditTextColor(R.drawable.custom_edittext_background, emailInputLayout,
                        ContextCompat.getDrawable(context, R.drawable.ic_yellow_warning));
            } catch (Exception e) {
                e.printStackTrace();
            }
            forgotPasswordPresenter.forgotPasswordAsync(email, Utilities.getDeviceId(context));
        }
    }

    /**
     * call back from presenter
     */
    @Override
    public void forgotPasswordSuccess(SignInResponse signInResponse) {
        // Called for every response; the success flag alone chooses between the confirmation state
        // and the error dialog.
        if (signInResponse.isSuccess()) {
            forgotPasswordTextView.setText(getString(R.string.forgot_password_success_title));
            forgotPasswordInfoTextView.setText(getString(R.string.forgot_password_email_message));
            forgotPasswordButton.setText(getString(R.string.sign_in_button));
            // Hiding the email field is what makes onClick send the button to backToSignInScreen
            // from now on.
            backToSignINButton.setVisibility(View.GONE);
            emailEditText.setVisibility(View.GONE);
            emailInputLayout.setVisibility(View.GONE);
        } else {
            // Shows the server's message; the tag and the response serialized as JSON are passed
            // on to showCustomAlertDialog.
            showCustomAlertDialog(getString(R.string.error_alert_title), signInResponse.getMessage(),
                    getString(R.string.ok_lowercase), false, "ForgotPassword", new Gson().toJson(signInResponse));
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        forgotPasswordPresenter.unregisterEventBus();
        logoutListener = null;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        //verifying if activity had implemented the listener
        try {
            // A hosting activity that does not implement OnLogoutListener fails fast here with a
            // ClassCastException.
            logoutListener = (OnLogoutListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException("Activity must implement OnLoginListener");
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Hidden fragments stop receiving presenter events; showing the fragment again registers
        // it once more.
        if (hidden) {
            //Unregister EventBus for this classes
            forgotPasswordPresenter.unregisterEventBus();
        } else {
            //Register EventBus for this classes
            forgotPasswordPresenter.registerEventBus();
        }
    }
}
