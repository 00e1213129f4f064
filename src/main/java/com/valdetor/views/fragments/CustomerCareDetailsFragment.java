/*
 * Shows a customer-care web page chosen by a screen name and URL, and adjusts the host activity's
 * drawer and action bar to suit that screen. Holding the app-version label for five seconds opens
 * a chain of dialogs (passcode on live builds, server choice, confirmation) that ends by storing
 * new server details and finishing the activity. Presenter callbacks (setMessages, setPreferences,
 * enableDisableAnalytics) show a top snackbar, reload the page, go home or set up analytics. The
 * presenter's event-bus registration follows visibility: it is dropped when the fragment is hidden
 * or destroyed and taken again when it is shown.
 */
package com.valdetor.views.fragments;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.core.R;
import androidx.core.content.ContextCompat;

import com.androidadvance.topsnackbar.TSnackbar;
import com.crashlytics.android.Crashlytics;
import com.newrelic.agent.android.NewRelic;
import com.valdetor.data.model.AnalyticsResponse;
import com.valdetor.data.model.CategoryResponse;
import com.valdetor.data.model.SideBarResponse;
import com.valdetor.data.model.StyleExpertMsgResponse;
import com.valdetor.domain.common.RevolveLog;
import com.valdetor.domain.common.Utilities;
import com.valdetor.domain.datamanager.AccountManager;
import com.valdetor.domain.datamanager.PreferencesManager;
import com.valdetor.domain.datamanager.ProductManager;
import com.valdetor.domain.datamanager.TrackingAnalyticsManager;
import com.valdetor.domain.widgets.CustomEditText;
import com.valdetor.domain.widgets.CustomTextView;
import com.valdetor.presenters.CustomerCarePresenter;
import com.valdetor.views.CustomerCareView;
import com.valdetor.views.activities.RevolveActivity;

public class CustomerCareDetailsFragment extends BaseFragment implements CustomerCareView {
    /**
     * Public so code outside the fragment can reach the page, and read by handleBackPressed to
     * walk the page's own history.
     */
    public WebView webView;
    private String screenName;
    private String url;
    private View view;

    /**
     * Set by showSnackBarFromTop and cleared by the delayed reload in reloadScreen once the page
     * has been reopened.
     */
    private boolean refreshScreen;
    private CustomerCarePresenter customerCarePresenter;
    private final String DEVICE_TYPE_IPHONE_ID = "deviceType=revolveandroidphone&iphoneId=";
    /**
     * Hold time in milliseconds before the server-selection flow opens; the touch listener passes
     * it to postDelayed.
     */
    private int longClickDuration = 5000; //5 seconds
    /**
     * True from ACTION_DOWN until ACTION_UP; the delayed runnable checks it so a press released
     * early opens nothing.
     */
    private boolean isLongPress = false;
    /**
     * Created on the first touch and then reused, so removeCallbacksAndMessages can cancel a
     * pending long-press runnable from an earlier touch.
     */
    private Handler longPressHandler;


    /**
     * The bundle keys here must match the ones onCreate reads, or the fragment starts with empty
     * values.
     */
    public static CustomerCareDetailsFragment newInstance(String screenName, String url) {
        CustomerCareDetailsFragment customerCareDetailsFragment = new CustomerCareDetailsFragment();
        Bundle bundle = new Bundle();
        bundle.putString("screen name", screenName);
        bundle.putString("url", url);
        customerCareDetailsFragment.setArguments(bundle);
        return customerCareDetailsFragment;
    }


    public CustomerCareDetailsFragment() {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Missing keys fall back to "", so screenName and url are only null when no arguments
        // bundle was set at all.
        if (getArguments() != null) {
            screenName = getArguments().getString("screen name", "");
            url = getArguments().getString("url", "");
        }
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // The inflated view is stored before initialize runs, because initialize and setAppVersion
        // look up children through this field.
        view = inflater.inflate(R.layout.web_view_fragment, container, false);
        initialize();
        return view;
    }

    @Override
    void initializePresenter() {
        AccountManager accountManager = new AccountManager();
        ProductManager productManager = new ProductManager();
        customerCarePresenter = new CustomerCarePresenter(this, accountManager, productManager, context);
        customerCarePresenter.registerEventBus();
    }

    @Override
    void initialize() {

        // Records the class name with the crash reporter and as the New Relic interaction name, so
        // reports show which screen was open.
        Crashlytics.log(CustomerCareDetailsFragment.class.getName());
        NewRelic.setInteractionName(CustomerCareDetailsFragment.class.getName());

        ((RevolveActivity) context).setDrawerState(true);

        webView = (WebView) view.findViewById(R.id.web_view);
        // The stored url is passed through Utilities.getURLwithSchemeHostPath before loading, and
        // the reload paths in setPreferences and reloadScreen do the same.
        openWebPage(Utilities.getURLwithSchemeHostPath(url), webView, screenName, false);

        setAppVersion();

    }


    /**
     * Hides the version label on legal and info pages, labels it with the current server's first
     * host part, and fits it with the hidden long-press gesture.
     */
    private void setAppVersion() {
        final TextView appVersion = (TextView) view.findViewById(R.id.text_app_version);
        if (TextUtils.equals(screenName, context.getResources().getString(R.string.privacy_policy)) ||
                TextUtils.equals(screenName, context.getResources().getString(R.string.terms_and_conditions)) ||
                TextUtils.equals(screenName, context.getResources().getString(R.string.accessibility_statement)) ||
                TextUtils.equals(screenName, context.getResources().getString(R.string.ways_to_pay)) ||
                TextUtils.equals(screenName, context.getResources().getString(R.string.about_us))) {

            appVersion.setVisibility(View.GONE);
        } else {
            appVersion.setVisibility(View.VISIBLE);
        }

        // On the live host the name stays empty, so the label ends in a trailing space.
        String testServerName = "";
        if (!PreferencesManager.getInstance().getBaseURL().contains("www.store.example")) {
            testServerName = PreferencesManager.getInstance().getBaseURL().replace("https://", "");
            testServerName = testServerName.substring(0, testServerName.indexOf('.'));
        }

        appVersion.setText(context.getResources().getString(R.string.app_version) + " " + testServerName);

        // Holding the version label opens the server selection dialogs
        appVersion.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                // Any other action, such as a move, leaves the pending runnable alone, so the
                // timer keeps running while the finger stays down.
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    isLongPress = true;
                    if (longPressHandler == null) {
                        longPressHandler = new Handler();
                    }
                    // Clears any runnable still queued from an earlier press, so only one timer is
                    // pending at a time.
                    longPressHandler.removeCallbacksAndMessages(null);
                    longPressHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (isLongPress) {

                                // Builds that are not live go straight to the server dialog, while
                                // live builds must pass the passcode dialog first.
                                if (!PreferencesManager.getInstance().getIsLiveBuild()) {
                                    openCustomDialog(true);
                                } else {
                                    showDialog();
                                }
                            }
                        }
                    }, longClickDuration);
                } else if (event.getAction() == MotionEvent.ACTION_UP) {
                    isLongPress = false;
                    if (longPressHandler != null) {
                        longPressHandler.removeCallbacksAndMessages(null);
                    }
                }
                // Returning true consumes the touch stream, so ACTION_UP reaches this listener and
                // can cancel the timer.
                return true;
            }
        });
    }

    /**
     * Asks for a passcode; the right entry opens the server dialog with false, and a wrong entry
     * only clears the field and keeps the dialog open.
     */
    private void showDialog() {

        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        View contentView = View.inflate(context, R.layout.password_screen, null);

        WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
        // The same fixed width from dimension resources is used by all three dialogs in this flow,
        // and the height wraps the content.
        params.width = context.getResources().getDimensionPixelSize(R.dimen.feedback_dialog_view_comment_passcode_box_width);
        dialog.getWindow().setLayout(params.width, WindowManager.LayoutParams.WRAP_CONTENT);

        dialog.setContentView(contentView);
        CustomEditText userInput = (CustomEditText) contentView
                .findViewById(R.id.edt_password);
        contentView.findViewById(R.id.btn_password_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The typed text must equal the fixed string exactly, since TextUtils.equals
                // compares the CharSequence contents.
                if (TextUtils.equals(userInput.getText(), "YOUR_PASSCODE")) {
                    dialog.dismiss();
                    openCustomDialog(false);
                } else {
                    userInput.setText("");
                }
            }
        });
        contentView.findViewById(R.id.btn_password_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        dialog.setCancelable(true);

        if (!dialog.isShowing()) {
            dialog.show();
        }
    }

    /**
     * Offers three ways to choose a server, and each closes this dialog and hands a URL, user ID,
     * password and live flag to showSuccessDialog.
     */
    private void openCustomDialog(final boolean showServerDetails) {

        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        View contentView = View.inflate(context, R.layout.test_server_screen, null);

        WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
        params.width = context.getResources().getDimensionPixelSize(R.dimen.feedback_dialog_view_comment_passcode_box_width);
        dialog.getWindow().setLayout(params.width, WindowManager.LayoutParams.WRAP_CONTENT);

        dialog.setContentView(contentView);

        CustomTextView title = (CustomTextView) contentView.findViewById(R.id.title);
        final CustomEditText testServerUrl = (CustomEditText) contentView.findViewById(R.id.test_server_url);
        final CustomEditText testServerID = (CustomEditText) contentView.findViewById(R.id.test_server_id);
        final CustomEditText testServerPwd = (CustomEditText) contentView.findViewById(R.id.test_server_password);


        // The title comes from the current build flag, not from the showServerDetails argument.
        if (PreferencesManager.getInstance().getIsLiveBuild()) {
            title.setText(context.getResources().getString(R.string.development_server));
        } else {
            title.setText(context.getResources().getString(R.string.test_server_details));
        }

        contentView.findViewById(R.id.btn_test_server_ok).setEnabled(true);
        contentView.findViewById(R.id.btn_test_server_ok).setAlpha(1.0f);
        contentView.findViewById(R.id.btn_test_server_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // All three fields must be non-empty, or the tap does nothing and the dialog stays
                // open.
                if (!TextUtils.isEmpty(testServerUrl.getText().toString()) &&
                        !TextUtils.isEmpty(testServerID.getText().toString()) &&
                        !TextUtils.isEmpty(testServerPwd.getText().toString())) {
                    dialog.dismiss();
                    showSuccessDialog("https://" + testServerUrl.getText().toString() + "/", testServerID.getText().toString(), testServerPwd.getText().toString(), false);
                }
            }
        });


        contentView.findViewById(R.id.btn_dev).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // Picks the live host with empty credentials and is the only choice that passes
                // true as the live flag.
                showSuccessDialog("https://www.store.example/", "", "", true);
            }
        });

        contentView.findViewById(R.id.btn_test).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // Picks the staging host with its fixed user ID and password, marked as not live.
                showSuccessDialog("https://test.staging.example/", "YOUR_TEST_USER_ID", "YOUR_TEST_PASSWORD", false);
            }
        });

        dialog.setCancelable(true);

        if (!dialog.isShowing()) {
            dialog.show();
        }
    }





    /**
     * Confirmation step: only the OK button applies the chosen settings, and quitting or
     * cancelling leaves the stored server details as they were.
     */
    private void showSuccessDialog(final String testServerUrl, final String testServerID, final String testServerPwd, final boolean isLiveBuild) {

        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        View contentView = View.inflate(context, R.layout.message_screen, null);

        WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
        params.width = context.getResources().getDimensionPixelSize(R.dimen.feedback_dialog_view_comment_passcode_box_width);
        dialog.getWindow().setLayout(params.width, WindowManager.LayoutParams.WRAP_CONTENT);

        dialog.setContentView(contentView);

        /** for confirm dialog button */
        contentView.findViewById(R.id.btn_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                applyChanges(testServerUrl, testServerID, testServerPwd, isLiveBuild);

            }
        });

        /** for cancel dialog button */
        contentView.findViewById(R.id.btn_quit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        dialog.setCancelable(true);

        if (!dialog.isShowing()) {
            dialog.show();
        }
    }


    /**
     * Asks the presenter for the style-expert message for this device, identified by
     * Utilities.getDeviceId.
     */
    public void getStyleExpertMsg() {
        customerCarePresenter.getStyleExpertMessage(Utilities.getDeviceId(context));
    }

    /**
     * Saves the server choice and closes the activity; the URL is lowercased and normalized before
     * it is stored.
     */
    private void applyChanges(String testServerUrl, String testServerID, String testServerPwd, boolean isLiveBuild) {

        // The details are stored before finish is called, so whatever starts next reads the new
        // server.
        PreferencesManager.getInstance().setServerDetails(Utilities.getURLwithSchemeHostPath(testServerUrl.toLowerCase()), testServerID, testServerPwd, isLiveBuild);
        ((RevolveActivity)context).setShouldReloadScreen(false);
        // The activity's reload flag is set to false on the line above before the activity
        // finishes.
        getActivity().finish();

    }

    @Override
    public void onDestroy() {

        if (context != null) {
            ((RevolveActivity) context).setDrawerState(true);
        }

        // Balances the registration made when the presenter was set up or the fragment was last
        // shown.
        customerCarePresenter.unregisterEventBus();
        super.onDestroy();

    }


    /**
     * Each change in visibility also turns the activity drawer back on, then drops or retakes the
     * event-bus registration to match.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);

        if (context != null) {
            ((RevolveActivity) context).setDrawerState(true);
        }

        if (hidden) {
            customerCarePresenter.unregisterEventBus();
        } else {
            RevolveLog.d("Revolve", "customercare onHiddenChange");
            customerCarePresenter.registerEventBus();
        }
    }

    /**
     * On returns, privacy policy and FAQ pages the back key first walks the web view's history,
     * and the activity's own back handling runs only when no page is left to go back to.
     */
    public void handleBackPressed() {

        // The names are compared ignoring case, unlike setAppVersion, setBackIcon and
        // setActionBar, which use exact TextUtils.equals.
        if (screenName.equalsIgnoreCase(context.getResources().getString(R.string.returns)) ||
                screenName.equalsIgnoreCase(context.getResources().getString(R.string.privacy_policy)) ||
                screenName.equalsIgnoreCase(context.getResources().getString(R.string.faq))) {

            if (webView.canGoBack()) {
                ((RevolveActivity) context).setDrawerState(true);
                webView.goBack();
            } else {
                ((RevolveActivity) context).customerCareBackPressHandling();
            }

        } else {
            ((RevolveActivity) context).customerCareBackPressHandling();
        }

    }

    @Override
    public void setMessages(StyleExpertMsgResponse styleExpertMsgResponse) {

        // The snackbar and the move to the home page happen only when both header and message are
        // non-empty; otherwise the response is ignored.
        if (!TextUtils.isEmpty(styleExpertMsgResponse.getConfirmationHeader()) &&
                !TextUtils.isEmpty(styleExpertMsgResponse.getConfirmationMessage())) {
            // Passing false means showSnackBarFromTop schedules no page reload.
            showSnackBarFromTop(view, styleExpertMsgResponse.getConfirmationHeader(), styleExpertMsgResponse.getConfirmationMessage(), context, false);
            navigateToHomePage();
        }

    }

    /**
     * Looks through the MyRevolve subcategories for the loyalty-club ID; if it is found the page
     * may reload, and if not the user is sent to the home page.
     */
    @Override
    public void setPreferences(SideBarResponse selectedPreferenceData) {
        boolean isLoyalty;
        isLoyalty = false;
        if (selectedPreferenceData.getMyRevolve() != null && selectedPreferenceData.getMyRevolve().getSubCategoryList() != null &&
                selectedPreferenceData.getMyRevolve().getSubCategoryList().size() > 0) {
            for (CategoryResponse categoryResponse : selectedPreferenceData.getMyRevolve().getSubCategoryList()) {
                if (categoryResponse != null && !TextUtils.isEmpty(categoryResponse.getId())) {
                    // The ID is matched ignoring case, and the loop stops at the first match.
                    if (categoryResponse.getId().equalsIgnoreCase("-top-my settings-loyalty club-")) {
                        isLoyalty = true;
                        break;
                    }
                }
            }
        }

        if (isLoyalty) {
            // The reload waits one second and only happens when the activity's reload flag is set,
            // which applyChanges clears.
            if(((RevolveActivity)context).isShouldReloadScreen()) {
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        openWebPage(Utilities.getURLwithSchemeHostPath(url), webView, screenName, false);
                    }
                }, 1000);
            }
        } else {
            navigateToHomePage();
        }
        // The loading indicator is hidden on every path, whether the page reloads or the user goes
        // home.
        hideLoading();
    }

    @Override
    public void enableDisableAnalytics(AnalyticsResponse analyticsResponse) {
        // The loading indicator is hidden before the check, so it goes away even when the back
        // stack is popped.
        hideLoading();
        if (analyticsResponse != null && getActivity() != null) {
            TrackingAnalyticsManager trackingAnalyticsManager = new TrackingAnalyticsManager(context, analyticsResponse, getActivity().getApplication());
            trackingAnalyticsManager.setUpAnalytics();
        } else {
            // A null response or a detached fragment pops the back stack right away instead of
            // setting up analytics.
            if (getFragmentManager() != null) {
                getFragmentManager().popBackStackImmediate();
            }
        }


    }


    /**
     * The header, when present, goes on its own line above the message; the long snackbar uses a
     * pink background and centered white text.
     */
    public void showSnackBarFromTop(View view, String confirmationHeader, String message, Context context, boolean refreshScreen) {
        TSnackbar snackBar;
        if (!TextUtils.isEmpty(confirmationHeader)) {
            snackBar = TSnackbar.make(view, confirmationHeader + "\n" + message, TSnackbar.LENGTH_LONG);
        } else {
            snackBar = TSnackbar.make(view, message, TSnackbar.LENGTH_LONG);
        }

        View sbView = snackBar.getView();
        sbView.setBackgroundColor(ContextCompat.getColor(context, R.color.pink));
        TextView textView = (TextView) sbView.findViewById(com.valdetor.domain.R.id.snackbar_text);
        textView.setGravity(Gravity.CENTER);
        textView.setTextColor(ContextCompat.getColor(context, com.valdetor.domain.R.color.white));
        snackBar.show();
        // The flag is stored in the field so the delayed runnable in reloadScreen can read it and
        // reset it.
        this.refreshScreen = refreshScreen;
        reloadScreen();

    }

    /**
     * When refreshScreen is true the page reopens after 3000 ms, and the flag is cleared only
     * after that reload, not when it is scheduled.
     */
    private void reloadScreen() {
        if (refreshScreen) {
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    openWebPage(Utilities.getURLwithSchemeHostPath(url), webView, screenName, false);
                    refreshScreen = false;
                }
            }, 3000L);

        }
    }

    /**
     * Turns the drawer off on legal and info screens and on for all others; the accessibility
     * statement is in this list.
     */
    public void setBackIcon() {
        if (TextUtils.equals(screenName, context.getResources().getString(R.string.privacy_policy)) ||
                TextUtils.equals(screenName, context.getResources().getString(R.string.terms_and_conditions))
                || TextUtils.equals(screenName, context.getResources().getString(R.string.accessibility_statement))
                || TextUtils.equals(screenName, context.getResources().getString(R.string.ways_to_pay)) ||
                TextUtils.equals(screenName, context.getResources().getString(R.string.about_us)) ||
                TextUtils.equals(screenName, context.getResources().getString(R.string.work_with_us))) {

            ((RevolveActivity) context).setDrawerState(false);
        } else {
            ((RevolveActivity) context).setDrawerState(true);
        }
    }

    /**
     * The list here leaves out the accessibility statement, so for that screen setBackIcon turns
     * the drawer off but this method turns it back on and shows the activity's updated action bar.
     */
    public void setActionBar() {
        if (TextUtils.equals(screenName, context.getResources().getString(R.string.privacy_policy)) ||
                TextUtils.equals(screenName, context.getResources().getString(R.string.terms_and_conditions))
                || TextUtils.equals(screenName, context.getResources().getString(R.string.ways_to_pay)) ||
                TextUtils.equals(screenName, context.getResources().getString(R.string.about_us)) ||
                TextUtils.equals(screenName, context.getResources().getString(R.string.work_with_us))) {

            ((RevolveActivity) context).setDrawerState(false);
            // Only these listed screens get the fragment's own action bar from setUpActionBar.
            setUpActionBar();
        } else {
            ((RevolveActivity) context).setDrawerState(true);
            ((RevolveActivity) context).setUpdatedActionBar();
        }

    }

    /**
     * Only sends the category-list request to the presenter; any reload depends on how its
     * response is handled.
     */
    public void checkToReload() {
        customerCarePresenter.getCategoryList();

    }

    /**
     * Asks the presenter for analytics data, which the view receives in enableDisableAnalytics.
     */
    public void callPixelAPI() {
        customerCarePresenter.getAnalyticsData();
    }
}
