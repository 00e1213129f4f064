package com.valdetor.views.fragments;

import android.app.Activity;
import android.os.Bundle;
import android.text.method.PasswordTransformationMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.crashlytics.android.Crashlytics;
import com.newrelic.agent.android.NewRelic;
import com.valdetor.data.eventhandlers.RefreshLoginEvent;
import com.valdetor.data.eventhandlers.ReloadScreenEvent;
import com.valdetor.data.eventhandlers.ResetSideBarEvent;
import com.valdetor.data.eventhandlers.UpdateCountsEvent;
import com.valdetor.data.model.GenericSuccessResponse;
import com.valdetor.data.model.SignInResponse;
import com.valdetor.data.model.VerifyEmailResponse;
import com.valdetor.domain.R;
import com.valdetor.domain.common.Utilities;
import com.valdetor.domain.datamanager.AccountManager;
import com.valdetor.domain.datamanager.PreferencesManager;
import com.valdetor.domain.widgets.CustomTextView;
import com.valdetor.presenters.AccountSettingsPresenter;
import com.valdetor.views.AccountSettingsView;
import com.valdetor.views.activities.RevolveActivity;
import com.valdetor.views.listeners.OnLogoutListener;

import de.greenrobot.event.EventBus;

/**
 * This fragment class is used to display the contents of the Account Setting Page.
 */
public class AccountSettingFragment extends BaseFragment implements AccountSettingsView {
    // for storing the presenter instance
    private static AccountSettingsPresenter accountSettingsPresenter;
    // used to pass data from fragment to activity.
    private OnLogoutListener logoutListener;
    // for storing the view implementation
    private View rootView;
    // navigate the particular screen based on the component clicked.
    private View.OnClickListener editListener = new View.OnClickListener() {
        @Override
        public void onClick(View pV) {
            switch (pV.getId()) {
                case R.id.edit_email_address_edit:
                    manageFragment(EmailSettingsFragment.newInstance(),
                            EmailSettingsFragment.class.getName(), AccountSettingFragment.class.getName());
                    break;
                case R.id.account_setting_name_edit:
                    manageFragment(NameSettingsFragment.newInstance(),
                            NameSettingsFragment.class.getName(), AccountSettingFragment.class.getName());
                    break;
                case R.id.edit_password_info_edit:
                    manageFragment(PasswordSettingsFragment.newInstance(),
                            PasswordSettingsFragment.class.getName(), AccountSettingFragment.class.getName());
                    break;
                case R.id.account_setting_edit_button:
                    manageFragment(ForgotPasswordFragment.newInstance(),
                            ForgotPasswordFragment.class.getName(), AccountSettingFragment.class.getName());
                    break;
                case R.id.sign_out_text:
                    // Sign out needs both a connection and a logged-in user; otherwise only a
                    // toast appears and no state changes.
                    if (Utilities.isConnectingToInternet(context) && PreferencesManager.getInstance().isUserLoggedIn()) {
                        // The local logout runs right after the request is sent without waiting
                        // for its result; showSignOutSuccess repeats the notify and refresh steps
                        // when a successful response arrives.
                        accountSettingsPresenter.logoutAsync(Utilities.getDeviceId(context),
                                PreferencesManager.getInstance().getUserID());
                        //passing the logout clicked action to host activity
                        logoutListener.onLogout();
                        EventBus.getDefault().post(new RefreshLoginEvent());
                        EventBus.getDefault().post(new UpdateCountsEvent());
                        EventBus.getDefault().post(new ResetSideBarEvent(false, false));
                        if (getFragmentManager() != null) {
                            // Flag 1 pops inclusively, so the home page entry leaves the back
                            // stack too.
                            getFragmentManager().popBackStackImmediate(HomePageFragment.class.getName(), 1);
                        }
                    } else {
                        Toast.makeText(context,
                                getString(R.string.sign_out_error_summary), Toast.LENGTH_SHORT).show();
                    }
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * method returns the current class object
     */
    public static AccountSettingFragment newInstance() {
        return new AccountSettingFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }


    /**
     * method is used to initialize the presenter.
     */
    @Override
    void initializePresenter() {
        // The presenter field is static, so each new instance replaces the presenter shared by
        // every AccountSettingFragment.
        accountSettingsPresenter = new AccountSettingsPresenter(context, this, new AccountManager());
        accountSettingsPresenter.registerEventBus();
    }

    /**
     * method is used to do all initializing stuff of that screen.
     */
    @Override
    void initialize() {
        Crashlytics.log(AccountSettingFragment.class.getName());
        NewRelic.setInteractionName(AccountSettingFragment.class.getName());
        ((CustomTextView) rootView.findViewById(R.id.side_bar_account)).setText(R.string.my_account_setting);
        setAccountDetails();
    }

    /**
     * method is used to set the account details on the fields
     */
    private void setAccountDetails() {
        ((CustomTextView) rootView.findViewById(R.id.edit_email_address))
                .setText(PreferencesManager.getInstance().getUserEmailID());
        ((CustomTextView) rootView.findViewById(R.id.edit_email_verification_not_email))
                .setText("Not " + PreferencesManager.getInstance().getUserEmailID() + "?");
        ((CustomTextView) rootView.findViewById(R.id.edit_email_address_info))
                .setText(PreferencesManager.getInstance().getUserEmailID());
        ((CustomTextView) rootView.findViewById(R.id.edit_full_name))
                .setText(PreferencesManager.getInstance().getUserName());
        CustomTextView passwordInfo = (CustomTextView) rootView.findViewById(R.id.edit_password_info);
        // The password is not stored, so a fixed placeholder is shown, masked as dots.
        passwordInfo.setTransformationMethod(PasswordTransformationMethod.getInstance());
        passwordInfo.setText("********");
        // All five controls share editListener, which picks the screen to open by view id.
        rootView.findViewById(R.id.edit_email_address_edit).setOnClickListener(editListener);
        rootView.findViewById(R.id.account_setting_name_edit).setOnClickListener(editListener);
        rootView.findViewById(R.id.edit_password_info_edit).setOnClickListener(editListener);
        rootView.findViewById(R.id.account_setting_edit_button).setOnClickListener(editListener);
        rootView.findViewById(R.id.sign_out_text).setOnClickListener(editListener);
    }


    /**
     * method is called immediately after onCreate(Bundle) has returned and before any saved state has been restored in to the view
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.activity_account_settings, container, false);
        // initialize reads rootView, so the layout must be inflated first.
        initialize();
        return rootView;
    }

    /**
     * Unregisters the event bus and drops the logout listener when detached.
     */
    @Override
    public void onDetach() {
        super.onDetach();
        if (accountSettingsPresenter != null) {
            accountSettingsPresenter.unregisterEventBus();
        }
        logoutListener = null;
    }

    /**
     * method gets the SignInResponse from the presenter class to navigate to the Home Page Screen.
     */
    @Override
    public void showSignOutSuccess(SignInResponse pSignInResponse) {
        // response received from the presenter class and move to HomePage back stack.
        if (pSignInResponse.isSuccess()) {
            // The listener is null once detached, since the sign-out response can arrive after the
            // fragment has left.
            if (logoutListener != null) {
                //passing the logout clicked action to host activity
                logoutListener.onLogout();
            }
            EventBus.getDefault().post(new RefreshLoginEvent());
            EventBus.getDefault().post(new UpdateCountsEvent());
            if (getFragmentManager() != null) {
                getFragmentManager().popBackStackImmediate(HomePageFragment.class.getName(), 1);
            }
        }
    }

    @Override
    public void showAccountSettingsSuccess(GenericSuccessResponse pGenericSuccessResponse) {
        //nothing to do.
    }

    /**
     * method gets the ReloadScreenEvent from the presenter class to navigate to the Home Page Screen.
     */
    @Override
    public void updateAccountSettings(ReloadScreenEvent pReloadScreenEvent) {
        // response received from the presenter class and move to HomePage back stack.
        if (getFragmentManager() != null) {
            // Uses the non-immediate pop, inclusive of the home page entry, so the pop runs on the
            // next pass of the main thread.
            getFragmentManager().popBackStack(HomePageFragment.class.getName(), 1);
        }
    }

    @Override
    public void verifyEmail(VerifyEmailResponse pVerifyEmailResponse) {

    }

    @Override
    public void verificationEmailSuccess() {

    }

    /**
     * method is used to navigate to the sign in screen
     */
    @Override
    public void navigateToSignInScreen() {
        manageFragment(CreateAccountFragment.newInstance(false, true, false,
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
            logoutListener = (OnLogoutListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException("Activity must implement OnLoginListener");
        }
    }

    /**
     * Unregisters the event bus while hidden; when shown again, registers it and reloads the details if needed.
     */
    @Override
    public void onHiddenChanged(boolean pHidden) {
        super.onHiddenChanged(pHidden);
        // Registration follows visibility, so presenter callbacks go only to this fragment while
        // it is shown.
        if (pHidden) {
            //unregister the event.
            accountSettingsPresenter.unregisterEventBus();
        } else {
            //register the event.
            accountSettingsPresenter.registerEventBus();

            // The activity's reload flag is consumed once: details are refreshed and the flag
            // reset, so later shows skip the reload until it is set again.
            if (((RevolveActivity) context).isShouldReloadScreen()) {
                setAccountDetails();
                ((RevolveActivity) context).setShouldReloadScreen(false);
            }
        }
    }
}
