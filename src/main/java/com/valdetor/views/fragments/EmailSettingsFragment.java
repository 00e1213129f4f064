/*
 * Lets a signed-in user type a new email address twice, checks both entries on the device, then
 * asks the presenter to start verification of the change. onCreateView inflates the layout and
 * calls initialize, which wires the header, both input fields and the save button, while
 * initializePresenter builds the presenter with this fragment as its view. Results come back
 * through the AccountSettingsView callbacks: verifyEmail either opens the verification screen or
 * shows an error snackbar, and updateAccountSettings unwinds the back stack. Event bus
 * registration follows the fragment's hidden state and is dropped on detach.
 */
package com.valdetor.views.fragments;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentManager;

import com.crashlytics.android.Crashlytics;
import com.google.android.material.snackbar.Snackbar;
import com.google.android.material.textfield.TextInputLayout;
import com.newrelic.agent.android.NewRelic;
import com.valdetor.data.eventhandlers.ReloadScreenEvent;
import com.valdetor.data.model.GenericSuccessResponse;
import com.valdetor.data.model.SignInResponse;
import com.valdetor.data.model.VerifyEmailResponse;
import com.valdetor.domain.R;
import com.valdetor.domain.common.RegexValidator;
import com.valdetor.domain.common.Utilities;
import com.valdetor.domain.datamanager.AccountManager;
import com.valdetor.domain.datamanager.PreferencesManager;
import com.valdetor.domain.widgets.CustomEditText;
import com.valdetor.domain.widgets.CustomTextView;
import com.valdetor.presenters.AccountSettingsPresenter;
import com.valdetor.views.AccountSettingsView;
import com.valdetor.views.activities.RevolveActivity;

public class EmailSettingsFragment extends BaseFragment implements AccountSettingsView {

    /**
     * Assigned in onCreateView before initialize runs; every later view lookup, including those in
     * presenter callbacks, goes through it.
     */
    private View rootView;
    private CustomEditText newEmailEditText, confirmEmailEditText;
    private TextInputLayout newEmailInputLayout, confirmEmailInputLayout;
    /**
     * Created only in initializePresenter; onDetach checks it for null, but onHiddenChanged uses
     * it directly.
     */
    private AccountSettingsPresenter emailSettingsPresenter;

    public static EmailSettingsFragment newInstance() {
        return new EmailSettingsFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Must be assigned before initialize, because initialize finds all its views inside
        // rootView.
        rootView = inflater.inflate(R.layout.fragment_email_settings, container, false);
        initialize();
        return rootView;
    }

    @Override
    void initializePresenter() {
        // Passing this fragment as the view is what routes presenter results back to verifyEmail,
        // updateAccountSettings and navigateToSignInScreen.
        emailSettingsPresenter = new AccountSettingsPresenter(context, this, new AccountManager());
        emailSettingsPresenter.registerEventBus();
    }

    @Override
    void initialize() {
        Crashlytics.log(EmailSettingsFragment.class.getName());
        NewRelic.setInteractionName(EmailSettingsFragment.class.getName());
        ((RevolveActivity) context).setDrawerState(true);

        View homeHeaderView = rootView.findViewById(R.id.header_email_setting);
        CustomTextView headerTitleTextView = (CustomTextView) homeHeaderView.findViewById(R.id.header_textview);
        headerTitleTextView.setText(R.string.email_settings_title);

        homeHeaderView.findViewById(R.id.color_header_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel removes the top back stack entry at once, with no save and no prompt.
                getFragmentManager().popBackStackImmediate();
            }
        });

        newEmailEditText = (CustomEditText) rootView.findViewById(R.id.edit_text_new_mail);
        newEmailInputLayout = (TextInputLayout) rootView.findViewById(R.id.input_layout_new_email);

        newEmailEditText.setFocusable(true);
        newEmailEditText.requestFocus();
        // Both fields get the same normal background and error icon, and changeEditTextColor later
        // receives the same pair.
        newEmailEditText.editTextChangeListener(R.drawable.bg_my_account_et,
                newEmailInputLayout, ContextCompat.getDrawable(context, R.drawable.et_error_image));

        newEmailEditText.onFocusChangeListener(
                ContextCompat.getDrawable(context, R.drawable.et_error_image));

        newEmailEditText.onTouchListener();

        confirmEmailEditText = (CustomEditText) rootView.findViewById(R.id.edit_text_confirm_mail);
        confirmEmailInputLayout = (TextInputLayout) rootView.findViewById(R.id.input_layout_confirm_email);

        confirmEmailEditText.editTextChangeListener(R.drawable.bg_my_account_et,
                confirmEmailInputLayout, ContextCompat.getDrawable(context, R.drawable.et_error_image));

        confirmEmailEditText.onFocusChangeListener(
                ContextCompat.getDrawable(context, R.drawable.et_error_image));

        confirmEmailEditText.onTouchListener();

        // When no user is logged in, the subtitle keeps whatever text the layout gives it.
        if (PreferencesManager.getInstance().isUserLoggedIn()) {
            ((CustomTextView) rootView.findViewById(R.id.text_view_subtitle))
                    .setText(PreferencesManager.getInstance().getUserEmailID());
        }

        rootView.findViewById(R.id.button_save_new_email).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                validateAndSaveChanges();
            }
        });
    }

    private void validateAndSaveChanges() {
        String newEmail = newEmailEditText.getText().toString();
        String confirmEmail = confirmEmailEditText.getText().toString();

        // The keyboard is hidden before validation, so it is also dismissed when an error is
        // shown.
        Utilities.hideSoftKeyboard((RevolveActivity) context, newEmailEditText);

        if (TextUtils.isEmpty(newEmail) || !RegexValidator.isValidEmailFormat(newEmail)) {
            newEmailEditText.setErrorText(getString(R.string.enter_valid_email),
                    R.drawable.bg_my_account_et_error, newEmailInputLayout);
            return;
        }
        if (TextUtils.isEmpty(confirmEmail) || !RegexValidator.isValidEmailFormat(confirmEmail)) {
            confirmEmailEditText.setErrorText(getString(R.string.enter_valid_email),
                    R.drawable.bg_my_account_et_error, confirmEmailInputLayout);
            return;
        }
        if (!newEmail.equals(confirmEmail)) {
            confirmEmailEditText.setErrorText(getString(R.string.emails_dont_match),
                    R.drawable.bg_my_account_et_error, confirmEmailInputLayout);
            return;
        }

        Utilities.hideSoftKeyboard((RevolveActivity) context, newEmailEditText);

        // Once validation passes, both fields are returned to their normal background; any
        // exception here is only printed and does not stop the request.
        try {
            newEmailEditText.changeEditTextColor(R.drawable.bg_my_account_et,
                    newEmailInputLayout, ContextCompat.getDrawable(context, R.drawable.et_error_image));

            confirmEmailEditText.changeEditTextColor(R.drawable.bg_my_account_et,
                    confirmEmailInputLayout, ContextCompat.getDrawable(context, R.drawable.et_error_image));
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        // The request goes out only for a logged-in user, with the device id, stored token,
        // current stored email and the new email; otherwise nothing further happens and no message
        // is shown.
        if (PreferencesManager.getInstance().isUserLoggedIn()) {
            emailSettingsPresenter.verifyEmailChanges(Utilities.getDeviceId(context),
                    PreferencesManager.getInstance().getToken(),
                    PreferencesManager.getInstance().getUserEmailID(), newEmail);
        }

    }

    @Override
    public void updateAccountSettings(ReloadScreenEvent reloadScreenEvent) {
        // The inclusive pop removes the HomePageFragment entry and every entry above it, this
        // screen included.
        getFragmentManager().popBackStack(HomePageFragment.class.getName(),
                FragmentManager.POP_BACK_STACK_INCLUSIVE);
    }

    /**
     * A null response is ignored. When a code was sent, the verification screen is pushed and the
     * header button is made visible so it can be reopened later; otherwise that button is hidden
     * and the server's error text is shown.
     */
    @Override
    public void verifyEmail(VerifyEmailResponse verifyEmailResponse) {
        if (verifyEmailResponse != null) {
            if (verifyEmailResponse.isVerificationCodeSent()) {
                manageFragment(AccountEmailVerificationFragment.newInstance(verifyEmailResponse.getMessage(),
                        verifyEmailResponse.getEmail()), AccountEmailVerificationFragment.class.getName(),
                        EmailSettingsFragment.class.getName());
                setUpdatedLayout(verifyEmailResponse.getMessage(), verifyEmailResponse.getEmail());
            } else {
                rootView.findViewById(R.id.button_input_header).setVisibility(View.GONE);
                showSnackBar(verifyEmailResponse.getErrorMsg());
            }
        }
    }

    /**
     * The snackbar's own text view is restyled to be centered and upper-case, using the app's font
     * style.
     */
    private void showSnackBar(String errorMsg) {
        Snackbar snackbar = Snackbar.make(rootView, errorMsg, Snackbar.LENGTH_SHORT);
        TextView textView = (TextView) snackbar.getView().findViewById(R.id.snackbar_text);
        textView.setGravity(Gravity.CENTER);
        textView.setTextAppearance(context, R.style.font_medium_regular_size_16);
        textView.setAllCaps(true);
        snackbar.show();
    }

    @Override
    public void verificationEmailSuccess() {

    }

    /**
     * Navigates the same way as verifyEmail, using this fragment's class name as the back stack
     * reference passed to manageFragment.
     */
    @Override
    public void navigateToSignInScreen() {
        manageFragment(CreateAccountFragment.newInstance(false, true,
                false, false, false,
                false, null, null,
                false, false, true,
                false),
                CreateAccountFragment.class.getName(),
                EmailSettingsFragment.class.getName());
    }

    @Override
    public void showAccountSettingsSuccess(GenericSuccessResponse genericSuccessResponse) {

    }

    @Override
    public void showSignOutSuccess(SignInResponse signInResponse) {

    }

    /**
     * The message and email are captured by the listener, so each tap on the arrow reopens
     * verification with the values from the last successful response.
     */
    private void setUpdatedLayout(final String message, final String email) {
        rootView.findViewById(R.id.button_input_header).setVisibility(View.VISIBLE);

        rootView.findViewById(R.id.input_header_arrow).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                manageFragment(AccountEmailVerificationFragment.newInstance(message, email),
                        AccountEmailVerificationFragment.class.getName(),
                        EmailSettingsFragment.class.getName());
            }
        });
    }


    /**
     * Registration follows visibility, so a hidden instance stops receiving bus events until it is
     * shown again.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (hidden)
            emailSettingsPresenter.unregisterEventBus();
        else
            emailSettingsPresenter.registerEventBus();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // The null check covers a detach that happens before initializePresenter has created the
        // presenter.
        if (emailSettingsPresenter != null) {
            emailSettingsPresenter.unregisterEventBus();
        }


    }
}
