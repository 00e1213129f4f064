/*
 * Shows and edits newsletter subscriptions for two departments, each with its own switch. The
 * presenter fetches the current state into showNewsLetterState, which fills texts, sets the
 * switches and keeps the list of unsubscribe reasons. Turning a switch on sends an update right
 * away. Turning it off shows that department's unsubscribe panel and inflates one tappable row per
 * reason, and a tap sends the update with that reason. The stored response, the reasons array and
 * the last reason container are shared between the click handlers, the state callback and
 * showSettingsSuccess, which clears the rows after a successful update.
 */
package com.valdetor.views.fragments;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.androidadvance.topsnackbar.TSnackbar;
import com.crashlytics.android.Crashlytics;
import com.newrelic.agent.android.NewRelic;
import com.valdetor.data.eventhandlers.ReloadScreenEvent;
import com.valdetor.data.model.EmailPreferencesResponse;
import com.valdetor.data.model.GenericSuccessResponse;
import com.valdetor.domain.R;
import com.valdetor.domain.common.Utilities;
import com.valdetor.domain.datamanager.AccountManager;
import com.valdetor.domain.widgets.CustomTextView;
import com.valdetor.presenters.EmailPreferencesPresenter;
import com.valdetor.views.EmailPreferencesView;
import com.valdetor.views.activities.RevolveActivity;

public class EmailPreferencesSettingsFragment extends BaseFragment implements EmailPreferencesView {

    private View view;
    private CustomTextView emailPreferenceMsg;

    private SwitchCompat womenSwitchButton, menSwitchButton;
    private CustomTextView menTitle, womenTitle, unSubscribeMsg1, unSubscribeMsg2,
            unSubscribeReason;
    private LinearLayout womenUnSubscribeLayout, menUnSubscribeLayout;

    /**
     * Container that last received reason rows, so showSettingsSuccess knows where to remove them
     * from.
     */
    private LinearLayout parentLinearLayout;

    /**
     * Stays null until a response carries reasons; while null, no rows are added or removed.
     */
    private String[] reasons;

    private EmailPreferencesPresenter emailPreferencesPresenter;

    /**
     * Latest state from the server; switch clicks are ignored while it or its preferences are
     * null.
     */
    private EmailPreferencesResponse emailPreferencesResponse;

    public static EmailPreferencesSettingsFragment newInstance() {
        EmailPreferencesSettingsFragment fragment = new EmailPreferencesSettingsFragment();
        return fragment;
    }

    public EmailPreferencesSettingsFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_email_preferences_settings, container, false);
        initialize();
        return view;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    void initializePresenter() {
        // The context field is inherited from BaseFragment; registration is paired with onDetach
        // and onHiddenChanged.
        emailPreferencesPresenter = new EmailPreferencesPresenter(this, new AccountManager(), Utilities.getDeviceId(context),context);
        emailPreferencesPresenter.registerEventBus();
    }

    @Override
    void initialize() {

        // Records the screen name in the crash log and as the monitoring interaction name.
        Crashlytics.log(EmailPreferencesSettingsFragment.class.getName());
        NewRelic.setInteractionName(EmailPreferencesSettingsFragment.class.getName());

        CustomTextView titleTextView = (CustomTextView) view.findViewById(R.id.email_preferences_title);
        titleTextView.setText(getString(R.string.email_preferences_heading));

        womenUnSubscribeLayout = (LinearLayout) view.findViewById(R.id.womenUnSubscribeLayout);
        menUnSubscribeLayout = (LinearLayout) view.findViewById(R.id.menUnSubscribeLayout);

        womenSwitchButton = (SwitchCompat) view.findViewById(R.id.womenSwitchButton);
        emailPreferenceMsg = (CustomTextView) view.findViewById(R.id.emailPreferenceMsg);

        menTitle = (CustomTextView) view.findViewById(R.id.menTitle);
        womenTitle = (CustomTextView) view.findViewById(R.id.womenTitle);
        unSubscribeMsg1 = (CustomTextView) view.findViewById(R.id.unSubscribeMsg1);
        unSubscribeMsg2 = (CustomTextView) view.findViewById(R.id.unSubscribeMsg2);
        unSubscribeReason = (CustomTextView) view.findViewById(R.id.unSubscribeReason);

        womenSwitchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (emailPreferencesResponse == null || emailPreferencesResponse.getEmailPreferences() == null) {
                    return;
                }
                LinearLayout parentLinearLayout = (LinearLayout) view.findViewById(R.id.scroll_view_container);
                // The women switch passes the men subscription flag, the women title as the
                // department to keep, and the men title as the other department.
                setSwitchButton(parentLinearLayout,womenSwitchButton,emailPreferencesResponse.getEmailPreferences()
                        .getIsSubscribedMenRevolve(),womenUnSubscribeLayout, context.getResources().getString(R.string.women_title),context.getResources().getString(R.string.men_title));
            }
        });

        menSwitchButton = (SwitchCompat) view.findViewById(R.id.menSwitchButton);

        menSwitchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (emailPreferencesResponse == null || emailPreferencesResponse.getEmailPreferences() == null) {
                    return;
                }
                LinearLayout parentLinearLayout = (LinearLayout) view.findViewById(R.id.men_scroll_view_container);
                // Mirror of the women handler, with the two departments swapped.
                setSwitchButton(parentLinearLayout,menSwitchButton,emailPreferencesResponse.getEmailPreferences()
                        .getIsSubscribedWomenRevolve(),menUnSubscribeLayout, context.getResources().getString(R.string.men_title),context.getResources().getString(R.string.women_title));
            }
        });

        // Its result arrives through showNewsLetterState.
        emailPreferencesPresenter.getNewsLetterState();
    }

    /**
     * switchButton.isChecked() already reflects the click, and isEmailPreferenceEnabled is the
     * other department's subscription. Switched off: old rows are cleared and new ones built,
     * keeping the other department if subscribed, else "". Switched on: example, women turned on
     * while men is subscribed sends newsletter_both_departments; with men unsubscribed it sends
     * the women title.
     */
    private void setSwitchButton(LinearLayout parentLinearLayout, SwitchCompat switchButton, boolean isEmailPreferenceEnabled, LinearLayout unSubscribeLayout, String updateDept, String unSubscribeDept) {
        if (!switchButton.isChecked()) {
            unSubscribeLayout.setVisibility(View.VISIBLE);
            removeUnSubscribeReasons(parentLinearLayout);
            if(isEmailPreferenceEnabled){
                setUnSubscribeReasons(parentLinearLayout,unSubscribeDept);
            }else{
                setUnSubscribeReasons(parentLinearLayout,"");
            }
        } else {
            unSubscribeLayout.setVisibility(View.GONE);
            if(isEmailPreferenceEnabled) {
                updateNewsLetter(context.getResources().getString(R.string.newsletter_both_departments));
            }else{
                updateNewsLetter(updateDept);
            }
        }

    }

    private void updateNewsLetter(String userChoice) {
        // Sends no reason, "emailPref" for both of the next arguments and false for the last.
        emailPreferencesPresenter.updateNewsLetterState(userChoice,"","emailPref","emailPref",false);
    }

    /**
     * Removes only children whose tag is an Integer from 0 to reasons.length - 1, as set in
     * setUnSubscribeReasons; untagged children are kept.
     */
    private void removeUnSubscribeReasons(LinearLayout parentLinearLayout) {
        if(reasons != null){
            for (int i = 0; i < parentLinearLayout.getChildCount(); i++){
                for (int j = 0; j < reasons.length;j++){
                    if((parentLinearLayout.getChildAt(i) != null) && (parentLinearLayout.getChildAt(i).getTag() != null) && (parentLinearLayout.getChildAt(i).getTag().equals(j))){
                        parentLinearLayout.removeView(parentLinearLayout.getChildAt(i));
                        // Recheck the child that moved into this position
                        i--;
                        // Leaves the inner loop once the view is removed, since the other tags
                        // cannot match it.
                        break;
                    }
                }
            }
        }
    }

    /**
     * The insert index is the starting child count minus 4 and stays fixed, because the child
     * count and count both grow by one per row. Example: with 6 children, every row goes to index
     * 2, so the rows sit above the last four original children and each new row lands above the
     * previous one.
     */
    private void setUnSubscribeReasons(LinearLayout parentLinearLayout, final String revolveMail) {
        if(reasons != null) {
            this.parentLinearLayout = parentLinearLayout;
            int count = 4;
            for (int i = 0; i < reasons.length; i++) {
                LayoutInflater layoutInflaterAndroid = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                @SuppressLint("InflateParams")
                View parentView = layoutInflaterAndroid.inflate(R.layout.unsubscribe_reorasons_layout, null);
                CustomTextView unSubscribeReason = (CustomTextView) parentView.findViewById(R.id.unSubscribeReasonMsg);
                unSubscribeReason.setText(reasons[i]);
                 // The int is autoboxed to Integer, which is what removeUnSubscribeReasons matches
                 // with equals(j).
                 parentView.setTag(i);
                final int finalI = i;
                parentView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // With a department to keep, "emailPref" is sent as the fourth argument;
                        // with an empty department, "" is sent. Both cases pass the tapped reason
                        // and true.
                        if(!TextUtils.isEmpty(revolveMail)) {
                            emailPreferencesPresenter.updateNewsLetterState(revolveMail, reasons[finalI], "emailPref2", "emailPref", true);
                        }else{
                            emailPreferencesPresenter.updateNewsLetterState(revolveMail, reasons[finalI], "emailPref2","",true);
                        }
                    }
                });
                parentLinearLayout.addView(parentView, parentLinearLayout.getChildCount() - count++);
            }
        }
    }

    @Override
    public void logoutFromSideBar(ReloadScreenEvent reloadScreenEvent) {
        // Pops back to HomePageFragment inclusive, removing it and every screen above it.
        getFragmentManager().popBackStack(HomePageFragment.class.getName(), FragmentManager.POP_BACK_STACK_INCLUSIVE);
    }

    @Override
    public void showNewsLetterState(EmailPreferencesResponse emailPreferencesResponseJson) {
        // The layout is shown even when the response is null, so the default texts stay visible.
        view.findViewById(R.id.email_preferences_layout).setVisibility(View.VISIBLE);
        this.emailPreferencesResponse = emailPreferencesResponseJson;
        if(emailPreferencesResponseJson != null){
            if(emailPreferencesResponseJson.getMarkUpContent() != null){
                // Falls back to the built-in message when the sub header is empty.
                if(!TextUtils.isEmpty(emailPreferencesResponseJson.getMarkUpContent().getSubHeader()))
                emailPreferenceMsg.setText(emailPreferencesResponseJson.getMarkUpContent().getSubHeader());
                else emailPreferenceMsg.setText(context.getResources().getString(R.string.email_preferences_msg1));

                // Server titles are used only when both are present; otherwise both defaults are
                // used, so the pair never mixes sources.
                if((!TextUtils.isEmpty(emailPreferencesResponseJson.getMarkUpContent().getMenTitle())) && (!TextUtils.isEmpty(emailPreferencesResponseJson.getMarkUpContent().getWomenTitle()))) {
                    womenTitle.setText(emailPreferencesResponseJson.getMarkUpContent().getWomenTitle());
                    menTitle.setText(emailPreferencesResponseJson.getMarkUpContent().getMenTitle());
                }else{
                    womenTitle.setText(context.getResources().getString(R.string.women_title));
                    menTitle.setText(context.getResources().getString(R.string.men_title));
                }

                // The unsubscribe texts are replaced only when all three are present; otherwise
                // the layout's own texts stay.
                if((!TextUtils.isEmpty(emailPreferencesResponseJson.getMarkUpContent().getUnsubscribeBody1())) && (!TextUtils.isEmpty(emailPreferencesResponseJson.getMarkUpContent().getUnsubscribeBody2())) && (!TextUtils.isEmpty(emailPreferencesResponseJson.getMarkUpContent().getUnsubscribeReasonsHeader()))) {
                    unSubscribeMsg1.setText(emailPreferencesResponseJson.getMarkUpContent().getUnsubscribeBody1());
                    unSubscribeMsg2.setText(emailPreferencesResponseJson.getMarkUpContent().getUnsubscribeBody2());
                    unSubscribeReason.setText(emailPreferencesResponseJson.getMarkUpContent().getUnsubscribeReasonsHeader());
                }
            }else{
                womenTitle.setText(context.getResources().getString(R.string.women_title));
                menTitle.setText(context.getResources().getString(R.string.men_title));
                emailPreferenceMsg.setText(context.getResources().getString(R.string.email_preferences_msg1));
            }

            if(emailPreferencesResponseJson.getEmailPreferences() != null){
                // setChecked does not fire the OnClickListeners, so loading state never sends an
                // update; both unsubscribe panels are then closed.
                womenSwitchButton.setChecked(emailPreferencesResponseJson.getEmailPreferences().getIsSubscribedWomenRevolve());
                menSwitchButton.setChecked(emailPreferencesResponseJson.getEmailPreferences().getIsSubscribedMenRevolve());
                menUnSubscribeLayout.setVisibility(View.GONE);
                womenUnSubscribeLayout.setVisibility(View.GONE);
            }
        // Reasons from an earlier response are kept when the new one has none.
        if(emailPreferencesResponseJson.getUnsubscribeReasons() != null) {
            reasons = emailPreferencesResponseJson.getUnsubscribeReasons();
        }
        }
    }

    @Override
    public void showSettingsSuccess(GenericSuccessResponse checkAddressGenericSucess) {
        // On success, a confirmation is shown, any reason rows are cleared and both panels are
        // closed; on failure, only the server's error message is shown.
        if(checkAddressGenericSucess.isSuccess()){
            showSnackBarFromTop(view,getString(R.string.survey_ack), context);
            if(parentLinearLayout != null) {
                removeUnSubscribeReasons(parentLinearLayout);
            }
            womenUnSubscribeLayout.setVisibility(View.GONE);
            menUnSubscribeLayout.setVisibility(View.GONE);
        }else{
            showSnackBarFromTop(view,checkAddressGenericSucess.getErrorMsg(), context);
        }
    }

    @Override
    public void navigateToSignInScreen() {
        // Opens CreateAccountFragment with these flags, tagging the back-stack entry with this
        // fragment's name.
        Fragment fragment = CreateAccountFragment.newInstance(false, true,false,false,false,false,null,null,false,false,false,false);
        manageFragment(fragment, CreateAccountFragment.class.getName(),
                EmailPreferencesSettingsFragment.class.getName());
    }

    /**
     * Builds a long top snackbar with the primary-colour background and centred white text; it
     * relies on the TSnackbar view containing R.id.snackbar_text.
     */
    public static void showSnackBarFromTop(View layout, String message, Context context) {
        TSnackbar snack = TSnackbar.make(layout, message, TSnackbar.LENGTH_LONG);
        View view = snack.getView();
        view.setBackgroundColor(ContextCompat.getColor(context, R.color.colorPrimary));
        TextView textView = (TextView) view.findViewById(R.id.snackbar_text);
        textView.setGravity(Gravity.CENTER);
        textView.setTextColor(ContextCompat.getColor(context, R.color.white));
        snack.show();
    }

    /**
     * Turns the navigation drawer back on in the host RevolveActivity before the fragment is
     * destroyed.
     */
    @Override
    public void onDestroy() {
        ((RevolveActivity)context).setDrawerState(true);
        super.onDestroy();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // The null check covers detaching before initializePresenter has created the presenter.
        if(emailPreferencesPresenter != null)
            emailPreferencesPresenter.unregisterEventBus();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if(hidden){
            emailPreferencesPresenter.unregisterEventBus();
        }else{
            emailPreferencesPresenter.registerEventBus();

            // The activity flag is cleared before refetching, so one reload request leads to one
            // fetch.
            if(((RevolveActivity)context).isShouldReloadScreen()){
                ((RevolveActivity)context).setShouldReloadScreen(false);

                emailPreferencesPresenter.getNewsLetterState();
            }
        }
    }
}
