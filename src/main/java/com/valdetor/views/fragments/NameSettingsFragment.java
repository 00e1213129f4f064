/*
 * Lets the user change their display name. It shows the stored name, checks that the new one is
 * not blank, and sends it to AccountSettingsPresenter with the device id, token and user id. On a
 * successful response it stores the new name, flags the activity to reload, posts
 * RefreshLoginEvent and shows a confirmation snackbar. On failure it shows the server message.
 * Either way the label is refreshed and the input cleared. The presenter registers on the event
 * bus on creation and unregisters on detach or while the fragment is hidden.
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

import com.crashlytics.android.Crashlytics;
import com.google.android.material.snackbar.Snackbar;
import com.google.android.material.textfield.TextInputLayout;
import com.newrelic.agent.android.NewRelic;
import com.valdetor.data.eventhandlers.RefreshLoginEvent;
import com.valdetor.data.eventhandlers.ReloadScreenEvent;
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

import de.greenrobot.event.EventBus;

public class NameSettingsFragment extends BaseFragment implements AccountSettingsView {

    private View rootView;
    private AccountSettingsPresenter nameSettingsPresenter;
    private CustomEditText userName;
    private TextInputLayout userNameInputLayout;

    public NameSettingsFragment() {
        // Required empty public constructor
    }

    /**
     * Creates the fragment with no arguments.
     */
    public static NameSettingsFragment newInstance() {
        return new NameSettingsFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Uses the account settings layout. rootView is assigned before initialize, which finds
        // its children through it.
        rootView = inflater.inflate(R.layout.fragment_account_settings, container, false);
        initialize();
        return rootView;
    }

    @Override
    void initializePresenter() {
        nameSettingsPresenter = new AccountSettingsPresenter(context, this, new AccountManager());
        nameSettingsPresenter.registerEventBus();
    }

    @Override
    void initialize() {
        Crashlytics.log(NameSettingsFragment.class.getName());
        NewRelic.setInteractionName(NameSettingsFragment.class.getName());
        // Fills the label from preferences. It uses a different view from the userName field, so
        // it can run before that field is looked up.
        setUserName();
        View header = rootView.findViewById(R.id.signInHeaderLayout);
        ((CustomTextView) header.findViewById(R.id.headerTextview)).setText(R.string.account_setting_change_name_label);
        // The header's edit container acts as a back button and pops this screen at once.
        header.findViewById(R.id.headerEditContainer).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getFragmentManager().popBackStackImmediate();
            }
        });

        userName = rootView.findViewById(R.id.userName);
        userNameInputLayout = rootView.findViewById(R.id.userNameInputLayout);

        //Adding listeners
        userName.editTextChangeListener(
                R.drawable.edittext_blue_background,
                userNameInputLayout,
                ContextCompat.getDrawable(context, R.drawable.edittext_error_background));
        userName.onFocusChangeListener(ContextCompat.getDrawable(context, R.drawable.edittext_error_background));
        userName.onTouchListener();

        // Save runs validation first and sends the name only if validation passes.
        rootView.findViewById(R.id.saveBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                validateAndSaveChanges();
            }
        });
    }

    private void validateAndSaveChanges() {
        // Finds the same R.id.userName view that the userName field holds.
        CustomEditText emailId = rootView.findViewById(R.id.userName);
        // Hides the keyboard before validating. The cast requires context to be a RevolveActivity.
        Utilities.hideSoftKeyboard((RevolveActivity) context, emailId);
        // An empty field shows the blank-name error and sends nothing.
        if (TextUtils.isEmpty(userName.getText().toString())) {
            emailId.setErrorText(
                    getString(R.string.account_setting_blanck_name_error),
                    R.drawable.edit_text_error_background,userNameInputLayout);
        } else {
            // Any exception while resetting the field's style is printed, and the save still goes
            // ahead.
            try {
                emailId.changeEditTextColor(R.drawable.edittext_blue_background,
                        userNameInputLayout,
                        ContextCompat.getDrawable(context, R.drawable.edittext_error_background));
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            nameSettingsPresenter.saveNameChanges(Utilities.getDeviceId(context),
                    PreferencesManager.getInstance().getToken(), PreferencesManager.getInstance().getUserID(),
                    userName.getText().toString());
        }
    }

    @Override
    public void showAccountSettingsSuccess(GenericSuccessResponse genericSuccessResponse) {
        // A null response is ignored. On success the name is read from the input before
        // refreshSettingsView empties it, so that call has to stay last.
        if (genericSuccessResponse != null) {
            if (genericSuccessResponse.isSuccess()) {
                PreferencesManager.getInstance().saveUserName(((CustomEditText) rootView.findViewById(R.id.userName)).getText().toString());
                ((RevolveActivity)context).setShouldReloadScreen(true);
                EventBus.getDefault().post(new RefreshLoginEvent());
                showSnackBar(context.getResources().getString(R.string.account_setting_change_name_sucesss));
            } else {
                // On failure the response's own message is shown instead of the success text.
                showSnackBar(genericSuccessResponse.getMsg0());
            }
            refreshSettingsView();

        }
    }

    @Override
    public void showSignOutSuccess(SignInResponse signInResponse) {

    }

    private void showSnackBar(String message) {
        // Short snackbar with centered, all-caps text in the app's snackbar style.
        Snackbar snackBar = Snackbar.make(rootView, message, Snackbar.LENGTH_SHORT);
        TextView snackBarView = snackBar.getView().findViewById(R.id.snackbar_text);
        snackBarView.setGravity(Gravity.CENTER);
        snackBarView.setTextAppearance(context, R.style.snackbar_textview_style);
        snackBarView.setAllCaps(true);
        snackBar.show();
    }

    /**
     * The label shows the name now stored in preferences, and the input is emptied for the next
     * change.
     */
    public void refreshSettingsView() {
        setUserName();
        userName.setText("");
    }

    private void setUserName() {
        ((CustomTextView) rootView.findViewById(R.id.userNameTextViewLabel)).setText(PreferencesManager.getInstance().getUserName());
    }

    @Override
    public void updateAccountSettings(ReloadScreenEvent reloadScreenEvent) {
        // Flag 1 is FragmentManager.POP_BACK_STACK_INCLUSIVE, so entries are popped back to and
        // including the one named after HomePageFragment.
        getFragmentManager().popBackStack(HomePageFragment.class.getName(), 1);
    }

    @Override
    public void verifyEmail(VerifyEmailResponse verifyEmailResponse) {

    }

    @Override
    public void verificationEmailSuccess() {

    }

    @Override
    public void navigateToSignInScreen() {
        // Opens the account creation screen with fixed flags, passing this fragment's class name.
        manageFragment(CreateAccountFragment.newInstance(false, true,
                false, false, false, false, null,null,
                false, false, false,false),
                CreateAccountFragment.class.getName(), NameSettingsFragment.class.getName());
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // The null check covers detaching before the presenter was created.
        if (nameSettingsPresenter != null) {
            nameSettingsPresenter.unregisterEventBus();
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // A hidden screen stops receiving bus events and registers again when shown.
        if (hidden) {
            nameSettingsPresenter.unregisterEventBus();
        } else {
            nameSettingsPresenter.registerEventBus();
        }
    }
}
