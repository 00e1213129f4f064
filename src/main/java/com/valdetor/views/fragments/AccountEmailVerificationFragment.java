/*
 * Lets the user confirm a change of account email by typing a verification code. The new email and
 * an optional message arrive as fragment arguments, and onCreateView inflates the view and wires
 * it. The Done button sends the code, the stored token and the current email to
 * AccountSettingsPresenter. Results come back through the AccountSettingsView methods: a
 * successful save stores the new email in PreferencesManager and shows an alert. The resend link
 * asks the presenter for a new email and shows a sent label for three seconds. The host activity
 * must implement OnLogoutListener, which is used when signing the user out.
 */
package com.valdetor.views.fragments;

import android.app.Activity;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.content.ContextCompat;

import com.crashlytics.android.Crashlytics;
import com.google.android.material.textfield.TextInputLayout;
import com.valdetor.data.eventhandlers.RefreshLoginEvent;
import com.valdetor.data.eventhandlers.ReloadScreenEvent;
import com.valdetor.data.eventhandlers.UpdateCountsEvent;
import com.valdetor.data.model.GenericSuccessResponse;
import com.valdetor.data.model.SignInResponse;
import com.valdetor.data.model.VerifyEmailResponse;
import com.valdetor.domain.R;
import com.valdetor.domain.common.Utilities;
import com.valdetor.domain.datamanager.AccountManager;
import com.valdetor.domain.datamanager.PreferencesManager;
import com.valdetor.domain.widgets.CustomEditText;
import com.valdetor.domain.widgets.CustomTextView;
import com.valdetor.presenters.AccountSettingsPresenter;
import com.valdetor.views.AccountSettingsView;
import com.valdetor.views.activities.RevolveActivity;
import com.valdetor.views.listeners.OnLogoutListener;

import de.greenrobot.event.EventBus;

/**
 * Fragment class used to show the account Email verification  screen.
 */
public class AccountEmailVerificationFragment extends BaseFragment implements AccountSettingsView {

    /**
     * Bundle keys shared by newInstance and onCreate, so the arguments must be written and read
     * under the same keys.
     */
    private static final java.lang.String VALIDATION_MESSAGE = "validation message";
    private static final java.lang.String NEW_EMAIL = "New Email";
    private AccountSettingsPresenter accountSettingsPresenter;
    private CustomEditText verificationCode;
    private TextInputLayout verificationCodeInputLayout;
    private String validationMessage;
    private String newEmail;
    private CustomTextView resendEmailLink;
    private OnLogoutListener logoutListener;
    /**
     * Root of the inflated layout. It is set in onCreateView before initialize runs, and every
     * widget lookup in initialize depends on it.
     */
    private View view;

    /**
     * Creates the fragment with the validation message to show and the new email to verify.
     */
    public static AccountEmailVerificationFragment newInstance(String pEmailValidatingMessage, String pNewEmail) {
        // The values travel as fragment arguments rather than fields, so they survive the system
        // recreating the fragment.
        Bundle bundle = new Bundle();
        bundle.putString(VALIDATION_MESSAGE, pEmailValidatingMessage);
        bundle.putString(NEW_EMAIL, pNewEmail);
        AccountEmailVerificationFragment accountEmailVerificationFragment = new AccountEmailVerificationFragment();
        accountEmailVerificationFragment.setArguments(bundle);
        return accountEmailVerificationFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // getString with a default gives an empty string when the key is absent or holds null,
            // so both fields are non-null whenever arguments exist; without arguments they stay
            // null.
            validationMessage = getArguments().getString(VALIDATION_MESSAGE, "");
            newEmail = getArguments().getString(NEW_EMAIL, "");
        }
    }

    @Override
    void initializePresenter() {
        // The event bus registration made here is undone by unregisterEventBus in onDetach.
        accountSettingsPresenter = new AccountSettingsPresenter(context, this, new AccountManager());
        accountSettingsPresenter.registerEventBus();
    }

    @Override
    void initialize() {
        Crashlytics.log(AccountEmailVerificationFragment.class.getName());
        ((RevolveActivity) context).setDrawerState(true);
        verificationCode = (CustomEditText) view.findViewById(R.id.email_verification_code);
        verificationCodeInputLayout = (TextInputLayout) view.findViewById(R.id.email_verification_code_input_layout);
        resendEmailLink = (CustomTextView) view.findViewById(R.id.resend_verification_email);
        View snackView = view.findViewById(R.id.snackbar);
        CustomTextView title = (CustomTextView) snackView.findViewById(R.id.snackbar_text);
        title.setText(getResources().getString(R.string.header_email_details));
        snackView.findViewById(R.id.snackback_back_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                // Guarded because the fragment manager is null once the fragment is no longer
                // attached; the immediate pop finishes before the click handler returns.
                if (getFragmentManager() != null) {
                    getFragmentManager().popBackStackImmediate();
                }
            }
        });
        // An empty or null message falls back to the default title string, so callers may pass
        // null.
        if (TextUtils.isEmpty(validationMessage))
            ((CustomTextView) view.findViewById(R.id.email_verification_message_title))
                    .setText(context.getResources().getString(R.string.email_verification_title));
        else
            ((CustomTextView) view.findViewById(R.id.email_verification_message_title))
                    .setText(validationMessage);

        verificationCode.editTextChangeListener(R.drawable.ic_textfield_red,
                verificationCodeInputLayout, ContextCompat.getDrawable(context, R.drawable.ic_error_icon));
        verificationCode.onFocusChangeListener(ContextCompat.getDrawable(context, R.drawable.ic_error_icon));
        verificationCode.onTouchListener();


        view.findViewById(R.id.email_verification_done).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                validateEmail();
            }
        });

        // At setup the link is disabled only if its text already reads the sent label; otherwise
        // it is clickable, and each tap asks the presenter to resend a code for this device to
        // newEmail.
        if (TextUtils.equals(resendEmailLink.getText(), context.getResources().getString(R.string.link_sent))) {
            resendEmailLink.setClickable(false);
        } else {
            resendEmailLink.setClickable(true);
            resendEmailLink.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    accountSettingsPresenter.resendVerificationAsync(Utilities.getDeviceId(context),
                            newEmail);

                }
            });
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.activity_email_verification, container, false);
        // initialize must run after view is assigned, because it finds every widget through view.
        initialize();
        return view;
    }

    @Override
    public void showSignOutSuccess(SignInResponse pSignInResponse) {

    }

    /**
     * Submits the verification code, or shows an error when it is empty.
     */
    private void validateEmail() {
        // An empty code never reaches the presenter; the field shows an error instead.
        if (!TextUtils.isEmpty(verificationCode.getText())) {
            //Save the new email with the verification code through the Account Settings presenter
            accountSettingsPresenter.saveEmailChanges(Utilities.getDeviceId(context),
                    PreferencesManager.getInstance().getToken(), PreferencesManager.getInstance().getUserEmailID(), newEmail, verificationCode.getText().toString());
        } else {
            verificationCode.setErrorText(context.getString(R.string.please_enter_verification_code), R.drawable.edit_text_error_background,
                    verificationCodeInputLayout);
        }
    }


    /**
     * Handles a save response: success updates the stored details and informs the user, and any
     * other result flags the code field.
     */
    @Override
    public void showAccountSettingsSuccess(GenericSuccessResponse pGenericSuccessResponse) {
        //If profile updating successfully it move to show alert
        if (pGenericSuccessResponse != null && pGenericSuccessResponse.isSuccess()) {
            // Replaces only the stored email and keeps the saved password and user id, so later
            // screens read the new address.
            PreferencesManager.getInstance().saveUserDetails(newEmail, PreferencesManager.getInstance().getUserPassword(),
                    PreferencesManager.getInstance().getUserID());
            showCustomAlertDialog(getString(R.string.email_updated), getString(R.string.email_updated_message),
                    getString(R.string.ok_capitalize), false, null, null);
        } else {
            // A null response and an unsuccessful one are treated the same, as a wrong code.
            verificationCode.setErrorText(context.getString(R.string.email_incorrect), R.drawable.edit_text_error_background,
                    verificationCodeInputLayout);
        }
    }

    @Override
    public void updateAccountSettings(ReloadScreenEvent pReloadScreenEvent) {

    }

    @Override
    public void verifyEmail(VerifyEmailResponse pVerifyEmailResponse) {
    }

    @Override
    public void verificationEmailSuccess() {
        //It will show the Email has been sent success message
        if (resendEmailLink != null) {
            resendEmailLink.setText(R.string.link_sent);
            // After 3000 ms the label becomes the underlined not-received text and the link is
            // clickable again. The runnable is posted on the link's own view, so it updates that
            // same widget.
            resendEmailLink.postDelayed(new Runnable() {
                @Override
                public void run() {
                    resendEmailLink.setText(Html.fromHtml("<u>" + context.getResources().getString(R.string.link_not_received) + "</u>"));
                    resendEmailLink.setClickable(true);
                }
            }, 3000);
        }
    }

    @Override
    public void navigateToSignInScreen() {
        // Opens CreateAccountFragment with only its second boolean set, unlike
        // navigateToCreateAccount, where all the booleans are false.
        manageFragment(CreateAccountFragment.newInstance(false, true, false,
                false, false, false, null, null, false, false, false, false), CreateAccountFragment.class.getName()
                , AccountEmailVerificationFragment.class.getName());
    }

    @Override
    public void onDetach() {
        super.onDetach();
        if (accountSettingsPresenter != null) {
            accountSettingsPresenter.unregisterEventBus();
        }
        // Cleared so a detached fragment does not keep the activity. navigateToCreateAccount calls
        // it without a null check, so that method must only run while the fragment is attached.
        logoutListener = null;
    }

    /**
     * Method used to move the create account page.
     */
    void navigateToCreateAccount() {
        accountSettingsPresenter.loggingEvent("Email Reset Success", "sign in for non-checkout"
                , "bypassLogin", "signed in from a previous session", "login required");
        // The logout request starts before the local sign-out steps below, which do not wait for
        // it to finish.
        accountSettingsPresenter.logoutAsync(Utilities.getDeviceId(context),
                PreferencesManager.getInstance().getUserID());
        logoutListener.onLogout();
        EventBus.getDefault().post(new RefreshLoginEvent());
        EventBus.getDefault().post(new UpdateCountsEvent());
        // Flag 1 is FragmentManager.POP_BACK_STACK_INCLUSIVE, so the HomePageFragment entry itself
        // is popped too. Unlike popBackStackImmediate, this pop is queued and runs after the
        // current call.
        getFragmentManager().popBackStack(HomePageFragment.class.getName(), 1);
        manageFragment(CreateAccountFragment.newInstance(false, false, false,
                false, false, false, null, null, false, false, false, false), CreateAccountFragment.class.getName()
                , AccountSettingFragment.class.getName());
    }

    /**
     * Interface was implemented in Activity when triggers onAttach method.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // Fails at attach time if the activity lacks OnLogoutListener, rather than later at
            // sign-out.
            logoutListener = (OnLogoutListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException("Activity must implement OnLoginListener");
        }
    }
}
