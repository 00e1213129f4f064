/*
 * Lets the signed-in user change their password through three text fields: current, new, and a
 * repeat of the new one. initialize wires up the header back button, the field styling listeners
 * and the save button. The save button runs validateAndSaveChanges, which checks the fields in
 * order and only then passes them to the presenter, along with the stored device id, token and
 * user id. The presenter reports back through the AccountSettingsView callbacks, where
 * showAccountSettingsSuccess stores the new password and any returned token and then clears the
 * form. The presenter is subscribed to its event bus while the fragment is visible and
 * unsubscribed when the fragment is hidden or detached.
 */
package com.valdetor.views.fragments;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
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
import com.valdetor.domain.common.Utilities;
import com.valdetor.domain.datamanager.AccountManager;
import com.valdetor.domain.datamanager.PreferencesManager;
import com.valdetor.domain.widgets.CustomEditText;
import com.valdetor.domain.widgets.CustomTextView;
import com.valdetor.presenters.AccountSettingsPresenter;
import com.valdetor.views.AccountSettingsView;
import com.valdetor.views.activities.RevolveActivity;

/**
 * PasswordSettingsFragment is used to edit the password setting of the user
 */
public class PasswordSettingsFragment extends BaseFragment implements AccountSettingsView {

    /**
     * Inflated layout through which every view lookup in this class goes, so it must be set in
     * onCreateView before initialize runs.
     */
    private View rootView;
    /**
     * Created and registered on its event bus in initializePresenter; onHiddenChanged uses it
     * without a null check, so it must exist by then.
     */
    private AccountSettingsPresenter passwordSettingsPresenter;

    /**
     * Field references are kept so refreshSettingsView can clear them, while
     * validateAndSaveChanges looks the same views up again by id.
     */
    private CustomEditText currentPassword;
    private CustomEditText newPassword;
    private CustomEditText verifyPassword;
    private TextInputLayout newPasswordInputLayout;
    private TextInputLayout currentPasswordInputLayout;
    private TextInputLayout verifyPasswordInputLayout;

    public static PasswordSettingsFragment newInstance() {
        return new PasswordSettingsFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // rootView is assigned before initialize because initialize finds every child view through
        // it.
        rootView = inflater.inflate(R.layout.fragment_password_settings, container, false);
        initialize();
        return rootView;
    }

    @Override
    void initializePresenter() {
        passwordSettingsPresenter = new AccountSettingsPresenter(context, this, new AccountManager());
        passwordSettingsPresenter.registerEventBus();
    }

    @Override
    void initialize() {
        Crashlytics.log(PasswordSettingsFragment.class.getName());
        NewRelic.setInteractionName(PasswordSettingsFragment.class.getName());
        //Initialize the header view, edittext and its behaviour and click event.
        View headerView = rootView.findViewById(R.id.header_container);
        CustomTextView headerTitle = (CustomTextView) headerView.findViewById(R.id.header_title);
        headerTitle.setText(R.string.password);
        View backBtn = headerView.findViewById(R.id.header_back_btn);
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Back pops this fragment's entry immediately, returning to whatever screen added
                // it.
                getFragmentManager().popBackStackImmediate();
            }
        });

        currentPassword = (CustomEditText)rootView.findViewById(R.id.current_password);
        // Fetch current password input layout view.
        currentPasswordInputLayout = (TextInputLayout) rootView.findViewById(R.id.current_password_input_layout);
        // Each of the three fields gets the same normal selector and hint colour, which
        // changeEditTextColor reuses to undo the error styling set by setErrorText.
        currentPassword.editTextChangeListener(R.drawable.edit_text_selector, currentPasswordInputLayout, ContextCompat.getDrawable(context, R.drawable.hint_text_color_selector));
        currentPassword.onFocusChangeListener(ContextCompat.getDrawable(context, R.drawable.hint_text_color_selector));
        currentPassword.onTouchListener();

        // Fetch new password input layout view.
        newPassword = (CustomEditText)rootView.findViewById(R.id.account_new_password);
        newPasswordInputLayout = (TextInputLayout) rootView.findViewById(R.id.account_new_password_input_layout);
        newPassword.editTextChangeListener(R.drawable.edit_text_selector, newPasswordInputLayout, ContextCompat.getDrawable(context, R.drawable.hint_text_color_selector));
        newPassword.onFocusChangeListener(ContextCompat.getDrawable(context, R.drawable.hint_text_color_selector));
        newPassword.onTouchListener();

        // Fetch verify password input layout view.
        verifyPassword = (CustomEditText)rootView.findViewById(R.id.verify_password);
        verifyPasswordInputLayout = (TextInputLayout) rootView.findViewById(R.id.verify_password_input_layout);
        verifyPassword.editTextChangeListener(R.drawable.edit_text_selector, verifyPasswordInputLayout, ContextCompat.getDrawable(context, R.drawable.hint_text_color_selector));
        verifyPassword.onFocusChangeListener(ContextCompat.getDrawable(context, R.drawable.hint_text_color_selector));
        verifyPassword.onTouchListener();

        View saveChangesBtn = rootView.findViewById(R.id.save_change_btn);
        saveChangesBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                validateAndSaveChanges();
            }
        });
    }

    // Show error message if fields are invalid and send user information for saving changes when fields are correct.
    private void validateAndSaveChanges() {
        CustomEditText currentPasswordEditText = (CustomEditText) rootView.findViewById(R.id.current_password);
        CustomEditText newPasswordEditText = (CustomEditText) rootView.findViewById(R.id.account_new_password);
        CustomEditText verifyPasswordEditText = (CustomEditText) rootView.findViewById(R.id.verify_password);
        // These local strings shadow the fields of the same names, so inside this method those
        // names mean the entered text, not the views.
        String currentPassword = currentPasswordEditText.getText().toString();
        String newPassword = newPasswordEditText.getText().toString();
        String verifyPassword = verifyPasswordEditText.getText().toString();

        Utilities.hideSoftKeyboard((AppCompatActivity) getActivity(), currentPasswordEditText);

        // Checks run in a fixed order and stop at the first failure, so only one field shows an
        // error per tap; for example current "a", new "b1", verify "b2" passes the three empty
        // checks and marks the verify field with the mismatch message.
        if(TextUtils.isEmpty(currentPassword)){
            currentPasswordEditText.setErrorText(getString(R.string.empty_field_error_msg), R.drawable.edit_text_error_selector, currentPasswordInputLayout);
        }else if(TextUtils.isEmpty(newPassword)){
            newPasswordEditText.setErrorText(getString(R.string.empty_field_error_msg), R.drawable.edit_text_error_selector, newPasswordInputLayout);
        }else if(TextUtils.isEmpty(verifyPassword)){
            verifyPasswordEditText.setErrorText(getString(R.string.empty_field_error_msg), R.drawable.edit_text_error_selector, verifyPasswordInputLayout);
        }else if(!newPassword.equals(verifyPassword)){
            verifyPasswordEditText.setErrorText(getString(R.string.mismatch_password_message), R.drawable.edit_text_error_selector, verifyPasswordInputLayout);
        }else{
            // Reached only when all three fields are non-empty and the new and verify texts are
            // equal.
            Utilities.hideSoftKeyboard((RevolveActivity) context, currentPasswordEditText);
            try{
                // Resets each field from error styling to the normal selector before sending; an
                // exception here is only printed, so it cannot stop the save request below.
                currentPasswordEditText.changeEditTextColor(R.drawable.edit_text_selector, currentPasswordInputLayout, ContextCompat.getDrawable(context, R.drawable.hint_text_color_selector));
                newPasswordEditText.changeEditTextColor(R.drawable.edit_text_selector, newPasswordInputLayout, ContextCompat.getDrawable(context, R.drawable.hint_text_color_selector));
                verifyPasswordEditText.changeEditTextColor(R.drawable.edit_text_selector, verifyPasswordInputLayout, ContextCompat.getDrawable(context, R.drawable.hint_text_color_selector));
            }catch (Exception e){
                e.printStackTrace();
            }
            // Device id, token and user id are read at tap time, so a token replaced by an earlier
            // successful change is the one sent.
            String deviceId = Utilities.getDeviceId(context);
            String token = PreferencesManager.getInstance().getToken();
            String userID = PreferencesManager.getInstance().getUserID();
            passwordSettingsPresenter.savePasswordChanges(deviceId, token, userID,currentPassword,newPassword,verifyPassword);
        }
    }

    /**
     * Show the result of the password change and clear the fields.
     */
    @Override
    public void showAccountSettingsSuccess(GenericSuccessResponse genericSuccessResponse)
    {
        // A null response does nothing at all, so the fields keep their text.
        if (genericSuccessResponse != null) {
            if (genericSuccessResponse.isSuccess()) {
                // Reads the verify field before refreshSettingsView clears it at the end; calling
                // the refresh first would store an empty password.
                PreferencesManager.getInstance().saveUserPassword(((CustomEditText)rootView.findViewById(R.id.verify_password)).getText().toString());
                ((RevolveActivity)(context)).setShouldReloadScreen(true);

                // A non-empty msg1 replaces the stored token; an empty or null msg1 keeps the old
                // one.
                if (!TextUtils.isEmpty(genericSuccessResponse.getMsg1())) {
                    PreferencesManager.getInstance().saveToken(genericSuccessResponse.getMsg1());
                }
                showSnackBar(getString(R.string.your_settings_have_been_updated_message));
            } else {
                // On failure the response's msg0 text is shown unchanged.
                showSnackBar(genericSuccessResponse.getMsg0());
            }
            // Runs for both success and failure, so the form is emptied either way.
            refreshSettingsView();
        }
    }


    private void showSnackBar(String message){
        Snackbar snackbar =
                Snackbar.make(rootView, message,
                        Snackbar.LENGTH_SHORT);
        // Reaches into the snackbar's own text view to centre the message and show it as
        // upper-case body text.
        TextView textView = (TextView) snackbar.getView().findViewById(R.id.snackbar_text);
        textView.setGravity(Gravity.CENTER);
        textView.setTextAppearance(context, R.style.TextAppearance_AppCompat_Body1);
        textView.setAllCaps(true);
        snackbar.show();
    }

    // Clear fields and set cursor in current password.
    public void refreshSettingsView(){
        // Clears through the field references set in initialize, then returns the cursor to the
        // current password field.
        currentPassword.setText("");
        newPassword.setText("");
        verifyPassword.setText("");
        rootView.findViewById(R.id.current_password).setFocusable(true);
        rootView.findViewById(R.id.current_password).requestFocus();
    }

    /**
     * Pop the back stack up to and including the home page.
     */
    @Override
    public void updateAccountSettings(ReloadScreenEvent reloadScreenEvent) {
        // Pops every back stack entry down to and including the one named after HomePageFragment;
        // if no entry has that name, nothing is popped.
        getFragmentManager().popBackStack(HomePageFragment.class.getName(), FragmentManager.POP_BACK_STACK_INCLUSIVE);
    }

    @Override
    public void verifyEmail(VerifyEmailResponse verifyEmailResponse) {

    }

    @Override
    public void verificationEmailSuccess() {

    }

    @Override
    public void navigateToSignInScreen() {
        // Opens CreateAccountFragment, recording this fragment's name as the previous one.
        manageFragment(CreateAccountFragment.newInstance(false, true, false, false, false, false, null, null, false, false, false, false), CreateAccountFragment.class.getName(), PasswordSettingsFragment.class.getName());
    }

    @Override
    public void showSignOutSuccess(SignInResponse signInResponse) {

    }

    @Override
    public void onDetach() {
        super.onDetach();
        // The null check covers a detach that happens before initializePresenter has created the
        // presenter.
        if(null != passwordSettingsPresenter){
            passwordSettingsPresenter.unregisterEventBus();
        }

    }
    @Override
    public void onHiddenChanged(boolean hidden)
    {
        super.onHiddenChanged(hidden);
        // Unsubscribing while hidden keeps the presenter from handling bus events for a screen the
        // user cannot see; showing the screen again subscribes it once more.
        if (hidden) {
            passwordSettingsPresenter.unregisterEventBus();
        }
        else {
            passwordSettingsPresenter.registerEventBus();
        }
    }
}
