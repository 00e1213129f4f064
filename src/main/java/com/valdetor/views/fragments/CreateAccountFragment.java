/*
 * Drives a combined sign-in and sign-up screen. It reads launch flags from its arguments, wires
 * input styling and click or Enter-key handlers, and passes valid credentials to
 * CreateAccountPresenter. The presenter answers through the CreateAccountView callbacks, where
 * showSignInSuccess and showAccountSuccess store session data and then either retry a restricted
 * bag item or call navigateToHomePage. That method may first save a bag item or add a favorite for
 * the carried product code; its follow-up callbacks handleBagToSave and updateFavorites, like its
 * direct branch, end in refreshScreen. refreshScreen picks a destination from the launch flags in
 * a fixed priority. The email, password, code and userMode fields are state shared across these
 * asynchronous steps.
 */
package com.valdetor.views.fragments;

import android.app.Activity;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.crashlytics.android.Crashlytics;
import com.google.android.material.textfield.TextInputLayout;
import com.google.gson.Gson;
import com.newrelic.agent.android.NewRelic;
import com.newrelic.agent.android.instrumentation.GsonInstrumentation;
import com.valdetor.data.eventhandlers.RefreshDiscountBannerEvent;
import com.valdetor.data.eventhandlers.RefreshLoginEvent;
import com.valdetor.data.eventhandlers.RefreshSideBarByAPICall;
import com.valdetor.data.eventhandlers.ResetSideBarEvent;
import com.valdetor.data.eventhandlers.SetBagTabEvent;
import com.valdetor.data.eventhandlers.SetFavTabEvent;
import com.valdetor.data.eventhandlers.UpdateCountsEvent;
import com.valdetor.data.model.GenericSuccessResponse;
import com.valdetor.data.model.SignInResponse;
import com.valdetor.domain.R;
import com.valdetor.domain.common.Constants;
import com.valdetor.domain.common.FavoriteOperationEnum;
import com.valdetor.domain.common.RegexValidator;
import com.valdetor.domain.common.UserModeEnum;
import com.valdetor.domain.common.Utilities;
import com.valdetor.domain.datamanager.AccountManager;
import com.valdetor.domain.datamanager.PreferencesManager;
import com.valdetor.domain.datamanager.ProductManager;
import com.valdetor.domain.googleanalytics.GoogleAnalyticsLogEvents;
import com.valdetor.domain.widgets.CustomEditText;
import com.valdetor.domain.widgets.CustomTextView;
import com.valdetor.presenters.CreateAccountPresenter;
import com.valdetor.presenters.UpdateFavoritesPresenter;
import com.valdetor.views.CreateAccountView;
import com.valdetor.views.activities.RevolveActivity;
import com.valdetor.views.listeners.OnLoginListener;
import com.valdetor.views.listeners.OnLogoutListener;
import com.urbanairship.UAirship;

import de.greenrobot.event.EventBus;

/**
 * This fragment manages functionality for account related fields
 */

public class CreateAccountFragment extends BaseFragment implements View.OnClickListener, CreateAccountView {

    /**
     * Values from whichever form was last submitted. The success callbacks reuse email and
     * password after the asynchronous call returns. code is the product code from the arguments,
     * and it decides whether login is followed by a bag save or a favorite add.
     */
    private String email, password, code;
    private View view;
    /**
     * Both point to the host activity, set in onAttach and cleared in onDetach.
     */
    private OnLoginListener loginListener;
    private OnLogoutListener onLogoutListener;
    private CustomEditText loginEmailEditText;
    private CustomEditText loginPasswordEditText;
    private CustomEditText signUpEmailEditText;
    private CustomEditText signUpPasswordEditText;
    private CustomEditText signUpRePasswordEditText;
    private CheckBox signUpSubscribeCheckBox;
    private CheckBox loyaltyCheckBox;
    private CustomTextView loyaltyCheckboxText;
    private CustomTextView privacyPolicyTxtView;
    private TextView needHelpTextView;
    private LinearLayout loyaltyCheckboxLayout;
    private TextInputLayout loginEmailTextInputLayout;
    private TextInputLayout loginPasswordTextInputLayout;
    private TextInputLayout signupEmailTextInputLayout;
    private TextInputLayout signupPasswordTextInputLayout;
    private TextInputLayout signupReEnterTextInputLayout;
    private CreateAccountPresenter createAccountPresenter;
    private UpdateFavoritesPresenter updateFavoritesPresenter;
    /**
     * Set to the login or signup enum name just before post-login navigation starts, because the
     * deferred callbacks handleBagToSave and updateFavorites read it when they call refreshScreen.
     */
    private String userMode;
    /**
     * Email stored before the latest sign-in; in the settings flow refreshScreen compares it with
     * the login field to detect an account switch. Starts empty and is emptied again after a
     * switch.
     */
    private String earlierEmail = "";
    /**
     * Favorite tab index posted with SetFavTabEvent; refreshFavorites sets 1 for codes containing
     * bcodes and 0 otherwise.
     */
    private int position = 0;
    /**
     * Launch flags from the arguments. refreshScreen tests them in a fixed order, so when several
     * are true the earliest branch wins.
     */
    private boolean isFromShoppingBag, isFromSettings, isFromFav, isFavMsg, isFromCustomerCare,
            isFromLoyalty, isFromRestrictScreen, isFromCCOrderHistory, isFromHome, isFromSaveForLater;

    /**
     * Product payload from the arguments, forwarded as is to changeShoppingBagAsync and into the
     * restricted cart screen's arguments.
     */
    private String productData;
    private CustomTextView privacyPolicySignInTxtView;

    /**
     * Packs every launch option into the argument bundle under the string keys that initialize
     * reads back, so the keys must match on both sides; for example isFavMsg is stored as
     * isFavMessaging, and the code is stored as product code, with a space.
     */
    public static Fragment newInstance(boolean isFromShoppingBagFragment,
                                       boolean isFromSettings,
                                       boolean isFromFav,
                                       boolean isFavMsg,
                                       boolean isFromCustomerCare,
                                       boolean isFromRestrictScreen,
                                       String code,
                                       String productData,
                                       boolean isFromCCOrderHistory,
                                       boolean isFromHome,
                                       boolean isFromSaveForLater,
                                       boolean isFromLoyalty) {
        Fragment fragment = new CreateAccountFragment();
        Bundle args = new Bundle();
        args.putBoolean("isFromShoppingBag", isFromShoppingBagFragment);
        args.putBoolean("isFromSettings", isFromSettings);
        args.putBoolean("isFromFav", isFromFav);
        args.putBoolean("isFavMessaging", isFavMsg);
        args.putBoolean("isFromCustomerCare", isFromCustomerCare);
        args.putBoolean("isFromRestrictScreen", isFromRestrictScreen);
        args.putBoolean("isFromCCOrderHistory", isFromCCOrderHistory);
        args.putBoolean("isFromHome", isFromHome);
        args.putString("product code", code);
        args.putString("product data", productData);
        args.putBoolean("isFromSaveForLater", isFromSaveForLater);
        args.putBoolean("isFromLoyalty", isFromLoyalty);

        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated root must be assigned before initialize runs, since every lookup there goes
        // through view.
        view = inflater.inflate(R.layout.fragment_create_account, container, false);
        initialize();
        return view;
    }

    /**
     * Sets presenter of the screen for MVP architecture
     */
    @Override
    void initializePresenter() {
        // Builds both presenters with this fragment as their view. Only the account presenter
        // joins the event bus here; the favorites presenter registers later, in refreshFavorites.
        AccountManager accountManager = new AccountManager();
        ProductManager productManager = new ProductManager();
        createAccountPresenter = new CreateAccountPresenter(this, accountManager, productManager, context);
        updateFavoritesPresenter = new UpdateFavoritesPresenter(new ProductManager(), this);
        createAccountPresenter.registerEventBus();
    }

    /**
     * Reads the arguments, initializes fields of the screen and sets their listeners
     */
    @Override
    void initialize() {
        // Reports the screen to crash logging, performance monitoring, Google Analytics and the
        // activity's logUAEvent before any field is touched.
        Crashlytics.log(CreateAccountFragment.class.getName());
        NewRelic.setInteractionName(CreateAccountFragment.class.getName());
        GoogleAnalyticsLogEvents googleAnalyticsLogEvents = new GoogleAnalyticsLogEvents();
        googleAnalyticsLogEvents.sendScreenViewsToGA("CreateAccountScreen");
        ((RevolveActivity) context).logUAEvent("Create_Account_Screen_View");

        view.findViewById(R.id.create_account_layout).setVisibility(View.VISIBLE);
        // Without arguments every flag stays false and code stays null. With arguments, a missing
        // or null product code or product data becomes an empty string, because Bundle.getString
        // returns the default in both cases.
        Bundle args = getArguments();
        if (args != null) {
            isFromShoppingBag = args.getBoolean("isFromShoppingBag", false);
            isFromSettings = args.getBoolean("isFromSettings", false);
            isFromFav = args.getBoolean("isFromFav", false);
            isFavMsg = args.getBoolean("isFavMessaging", false);
            isFromCustomerCare = args.getBoolean("isFromCustomerCare", false);
            isFromSaveForLater = args.getBoolean("isFromSaveForLater", false);
            isFromRestrictScreen = args.getBoolean("isFromRestrictScreen", false);
            isFromCCOrderHistory = args.getBoolean("isFromCCOrderHistory", false);
            isFromHome = args.getBoolean("isFromHome", false);
            code = args.getString("product code", "");
            productData = args.getString("product data", "");
            isFromLoyalty = args.getBoolean("isFromLoyalty", false);
        }
        loginEmailEditText = (CustomEditText) view.findViewById(R.id.edt_username);
        loginPasswordEditText = (CustomEditText) view.findViewById(R.id.edt_password);
        signUpEmailEditText = (CustomEditText) view.findViewById(R.id.edt_email);
        signUpPasswordEditText = (CustomEditText) view.findViewById(R.id.edt_pass);
        signUpRePasswordEditText = (CustomEditText) view.findViewById(R.id.edt_verify_pass);
        loginEmailTextInputLayout = (TextInputLayout) view.findViewById(R.id.login_email_txt_input_layout);
        loginPasswordTextInputLayout = (TextInputLayout) view.findViewById(R.id.login_pass_txt_input_layout);
        signupEmailTextInputLayout = (TextInputLayout) view.findViewById(R.id.signup_email_txt_input_layout);
        signupPasswordTextInputLayout = (TextInputLayout) view.findViewById(R.id.signup_pass_txt_input_layout);
        signupReEnterTextInputLayout = (TextInputLayout) view.findViewById(R.id.signup_re_enter_pass_txt_input_layout);
        // Each of the five inputs gets text-change, focus and touch handling from CustomEditText,
        // given the error drawable, its own TextInputLayout and the normal background.
        loginEmailEditText.editTextChangeListener(R.drawable.error_drawable, loginEmailTextInputLayout,
                ContextCompat.getDrawable(context, R.drawable.bg_textinputlayout));
        loginEmailEditText.onFocusChangeListener(ContextCompat.getDrawable(context, R.drawable.bg_textinputlayout));
        loginEmailEditText.onTouchListener();
        loginPasswordEditText.editTextChangeListener(R.drawable.error_drawable, loginPasswordTextInputLayout,
                ContextCompat.getDrawable(context, R.drawable.bg_textinputlayout));
        loginPasswordEditText.onFocusChangeListener(ContextCompat.getDrawable(context, R.drawable.bg_textinputlayout));
        loginPasswordEditText.onTouchListener();
        signUpEmailEditText.editTextChangeListener(R.drawable.error_drawable, signupEmailTextInputLayout,
                ContextCompat.getDrawable(context, R.drawable.bg_textinputlayout));
        signUpEmailEditText.onFocusChangeListener(ContextCompat.getDrawable(context, R.drawable.bg_textinputlayout));
        signUpEmailEditText.onTouchListener();
        signUpPasswordEditText.editTextChangeListener(R.drawable.error_drawable, signupPasswordTextInputLayout,
                ContextCompat.getDrawable(context, R.drawable.bg_textinputlayout));
        signUpPasswordEditText.onFocusChangeListener(ContextCompat.getDrawable(context, R.drawable.bg_textinputlayout));
        signUpPasswordEditText.onTouchListener();
        signUpRePasswordEditText.editTextChangeListener(R.drawable.error_drawable, signupReEnterTextInputLayout,
                ContextCompat.getDrawable(context, R.drawable.bg_textinputlayout));
        signUpRePasswordEditText.onFocusChangeListener(ContextCompat.getDrawable(context, R.drawable.bg_textinputlayout));
        signUpRePasswordEditText.onTouchListener();
        // The loyalty views and the subscribe checkbox are looked up here because
        // setLoyaltyCheckbox and setClickListener use them.
        loyaltyCheckboxLayout = (LinearLayout) view.findViewById(R.id.ll_loyalty_check_box_container);
        loyaltyCheckBox = (CheckBox) view.findViewById(R.id.cb_loyalty_checkbox);
        loyaltyCheckboxText = (CustomTextView) view.findViewById(R.id.loyalty_privacy);
        signUpSubscribeCheckBox = (CheckBox) view.findViewById(R.id.signup_checkbox_subscribe);
        setLoyaltyCheckbox();
        // setDisclaimerCheckbox also assigns needHelpTextView, so it has to run before
        // setClickListener attaches a click listener to that view.
        setDisclaimerCheckbox();
        // When opened from the bag, the header switches to the login message, unless the bag flow
        // was opened for favorite messaging.
        if (isFromShoppingBag && !isFavMsg) {
            ((TextView) view.findViewById(R.id.tv_signup)).setText(getResources().getString(R.string.login_msg));
            view.findViewById(R.id.ll_msg).setVisibility(View.VISIBLE);
        }
        // Prefills the login email only when opened from settings, and only if a session exists or
        // its token has expired, so the user only re-enters the password.
        if (isFromSettings) {
            if (PreferencesManager.getInstance().isUserLoggedIn()
                    || PreferencesManager.getInstance().isTokenExpired()) {
                loginEmailEditText.setText(PreferencesManager.getInstance().getUserEmailID());
            }
        }
        setClickListener();
        // Arriving from customer care or its order history while logged in starts a logout;
        // onLogoutSuccess completes it by notifying the activity and posting refresh events.
        if ((isFromCCOrderHistory || isFromCustomerCare) && PreferencesManager.getInstance().isUserLoggedIn()) {
            logOut();
        }
        // set Privacy Policy message
        privacyPolicyTxtView = (CustomTextView) view.findViewById(R.id.tv_privacy_policy);
        // The register text goes to tv_privacy_policy and the sign-in text to
        // tv_privacy_policy_sign_in. The boolean picks the target view inside setPrivacyMsg, so
        // each view must be found before its call.
        setPrivacyMsg(context.getString(R.string.account_terms_and_policy_register), false);

        privacyPolicySignInTxtView = (CustomTextView) view.findViewById(R.id.tv_privacy_policy_sign_in);
        setPrivacyMsg(context.getString(R.string.account_terms_and_policy), true);

    }

    @Override
    public void handleBagToSave(GenericSuccessResponse genericSuccessResponse) {
        refreshScreen(userMode);
    }


    /**
     * Makes the last 14 characters of the disclaimer string a black link to the privacy policy
     * page. The span always covers the string's tail, so the linked phrase must end the string
     * resource.
     */
    private void setDisclaimerCheckbox() {
        CustomTextView confirmAgeCB = (CustomTextView) view.findViewById(R.id.confirm_age_checkbox_tv);
        SpannableString checkBoxText = new SpannableString(context.getResources().getString(R.string.disclaimer_checkbox));
        ClickableSpan clickableSpan = new ClickableSpan() {
            @Override
            public void onClick(android.view.View widget) {
                navigateToPrivacyScreen();
            }

            @Override
            public void updateDrawState(android.text.TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(ContextCompat.getColor(context, R.color.black));
            }
        };

        checkBoxText.setSpan(clickableSpan, checkBoxText.length() - 14, checkBoxText.length(), 0);
        confirmAgeCB.setText(checkBoxText);
        confirmAgeCB.setMovementMethod(LinkMovementMethod.getInstance());

        // The customer care number shown here is also the number handed to the dialer when this
        // text is tapped in onClick.
        needHelpTextView = (TextView) view.findViewById(R.id.cs_number_text_view);
        needHelpTextView.setText(PreferencesManager.getInstance().getCustomerCareContactNumber());
    }

    /**
     * Shown only when preferences enable loyalty. The box starts checked, so a new account opts in
     * unless the user unticks it. validateAndCreateAccount reads the box's state even when the row
     * is hidden.
     */
    private void setLoyaltyCheckbox() {
        if (PreferencesManager.getInstance().getShouldShowLoyalty()) {
            loyaltyCheckboxLayout.setVisibility(View.VISIBLE);
            loyaltyCheckBox.setChecked(true);
            SpannableString loyaltyCheckBoxText = new SpannableString(context.getResources().getString(R.string.loyalty_checkbox));
            ClickableSpan loyaltySpan = new ClickableSpan() {
                @Override
                public void onClick(android.view.View widget) {
                    // Opens the loyalty terms page, whose URL joins the stored base URL and the
                    // loyalty terms path.
                    manageFragment(CustomerCareDetailsFragment.newInstance(getString(R.string.view_our_terms),
                            PreferencesManager.getInstance().getBaseURL() + PreferencesManager.getInstance().getLoyaltyTermsURL()),
                            CustomerCareDetailsFragment.class.getName(),
                            CustomerCareDetailsFragment.class.getName());
                }

                @Override
                public void updateDrawState(android.text.TextPaint ds) {
                    super.updateDrawState(ds);
                    ds.setColor(ContextCompat.getColor(context, R.color.black));
                }
            };

            // The link covers 20 characters and ends one before the last. For a 60-character
            // string it spans indices 39 up to 59, leaving index 59 unlinked.
            loyaltyCheckBoxText.setSpan(loyaltySpan, loyaltyCheckBoxText.length() - 21, loyaltyCheckBoxText.length() - 1, 0);
            loyaltyCheckboxText.setText(loyaltyCheckBoxText);
            loyaltyCheckboxText.setMovementMethod(LinkMovementMethod.getInstance());
        } else {
            loyaltyCheckboxLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Turns the phrases Privacy Policy and Terms of Service inside the given text into colored
     * links to their configured URLs, then puts the result in the sign-in or register policy view
     * chosen by isFromSignIn.
     */
    private void setPrivacyMsg(String description, boolean isFromSignIn) {
        SpannableString signInMsg = new SpannableString(description);
        ClickableSpan privacyClickSpan = getClickableSpan(Utilities.getURLwithSchemeHostPath(PreferencesManager.getInstance().getPrivacyUrl()),
                context.getString(R.string.privacy_policy));

        ClickableSpan termsClickSpan = getClickableSpan(Utilities.getURLwithSchemeHostPath(PreferencesManager.getInstance().getTermsUrl()),
                context.getString(R.string.terms_of_service));

        // Texts of 25 characters or fewer get no links. Longer ones are expected to contain both
        // phrases, because the span bounds come from indexOf. The offsets 14 and 16 are the
        // lengths of the two phrases, so if Privacy Policy begins at index 30 its span covers 30
        // up to 44.
        if (signInMsg.length() > 25) {
            signInMsg.setSpan(privacyClickSpan, signInMsg.toString().indexOf("Privacy Policy"),
                    signInMsg.toString().indexOf("Privacy Policy") + 14, 0);
            signInMsg.setSpan(termsClickSpan, signInMsg.toString().indexOf("Terms of Service"),
                    signInMsg.toString().indexOf("Terms of Service") + 16, 0);
        }

        if (isFromSignIn) {
            privacyPolicySignInTxtView.setText(signInMsg);
            privacyPolicySignInTxtView.setMovementMethod(LinkMovementMethod.getInstance());
        } else {
            privacyPolicyTxtView.setText(signInMsg);
            privacyPolicyTxtView.setMovementMethod(LinkMovementMethod.getInstance());
        }
    }

    /**
     * Builds a link drawn in the sale color that opens the URL in CustomerCareDetailsFragment
     * under the given title. Both parameters are final because the anonymous span captures them.
     */
    private ClickableSpan getClickableSpan(final String privacyPolicyUrl, final String screentTitle) {
        return new ClickableSpan() {
            @Override
            public void onClick(android.view.View widget) {
                navigateToPrivacyURLScreen(screentTitle, privacyPolicyUrl);
            }

            @Override
            public void updateDrawState(android.text.TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(ContextCompat.getColor(context, R.color.sale_color));
            }
        };
    }

    /**
     * Opens the privacy page from the base URL plus the path in Constants. setPrivacyMsg instead
     * uses the privacy URL stored in preferences.
     */
    private void navigateToPrivacyScreen() {
        manageFragment(CustomerCareDetailsFragment.newInstance(getString(R.string.privacy_policy_title),
                PreferencesManager.getInstance().getBaseURL() + Constants.PRIVACY_POLICY_URL),
                CustomerCareDetailsFragment.class.getName(),
                CustomerCareDetailsFragment.class.getName());
    }

    /**
     * Routes both buttons, the help number and the forgot-password link to onClick. It also sets
     * the subscribe default and adds Enter-key shortcuts on the last field of each form.
     */
    private void setClickListener() {
        Button signInBtn = (Button) view.findViewById(R.id.signin_btn);
        Button signUpBtn = (Button) view.findViewById(R.id.sign_up_button);
        needHelpTextView.setOnClickListener(this);
        signInBtn.setOnClickListener(this);
        signUpBtn.setOnClickListener(this);
        /**
         * Subscribe checkbox is ticked unless the user's country is one of the EU countries
         */
        String[] euCountriesCode = ((RevolveActivity) context).getEuCountriesCode();
        // Without a country list the box is unchecked, the same result as for a listed country.
        if (euCountriesCode != null) {
            setPreference(PreferencesManager.getInstance().getCountryCode(), euCountriesCode);
        } else {
            signUpSubscribeCheckBox.setChecked(false);
        }

        view.findViewById(R.id.tv_forgot_pass).setOnClickListener(this);

        // Enter on the login password submits once, on key down. The matching key up is also
        // consumed so it does not reach the field's default handling. Any other key returns false
        // and is handled normally.
        loginPasswordEditText.setOnKeyListener(new View.OnKeyListener() {
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                boolean isEnter = false;
                if ((event.getAction() == KeyEvent.ACTION_DOWN) &&
                        (keyCode == KeyEvent.KEYCODE_ENTER)) {
                    validateAndSignIn();
                    isEnter = true;
                } else
                    if ((event.getAction() == KeyEvent.ACTION_UP) &&
                            (keyCode == KeyEvent.KEYCODE_ENTER)) {

                        isEnter = true;
                    }
                return isEnter;
            }
        });

        // Enter on the re-entry field submits sign-up on key down. Unlike the login field, the key
        // up returns false and is passed on.
        signUpRePasswordEditText.setOnKeyListener(new View.OnKeyListener() {
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                boolean isEnter = false;
                if ((event.getAction() == KeyEvent.ACTION_DOWN) &&
                        (keyCode == KeyEvent.KEYCODE_ENTER)) {
                    validateAndCreateAccount();
                    isEnter = true;
                }
                return isEnter;
            }
        });

    }

    /**
     * Unchecks the subscribe box and stops when the current country matches a listed code,
     * ignoring case; each earlier non-matching code checks it. With the list DE, FR, country FR
     * ends unchecked and US ends checked. A null country never matches, so a non-empty list leaves
     * it checked. An empty list leaves the box as it was.
     */
    private void setPreference(String currentCountryCode, String[] euCountriesCode) {
        for (String euCodes : euCountriesCode) {
            if (euCodes.equalsIgnoreCase(currentCountryCode) && currentCountryCode != null) {
                signUpSubscribeCheckBox.setChecked(false);
                break;
            } else {
                signUpSubscribeCheckBox.setChecked(true);
            }
        }
    }

    @Override
    public void onClick(View view) {
        // Dispatches by view id. The help text passes its displayed number to the dialer, and
        // forgot-password opens ForgotPasswordFragment through manageFragment.
        switch (view.getId()) {
            case R.id.signin_btn:
                validateAndSignIn();
                break;
            case R.id.sign_up_button:
                validateAndCreateAccount();
                break;
            case R.id.cs_number_text_view:
                Utilities.displayDialer(context, needHelpTextView.getText().toString());
                break;
            case R.id.tv_forgot_pass:
                manageFragment(ForgotPasswordFragment.newInstance(),
                        ForgotPasswordFragment.class.getName(),
                        CreateAccountFragment.class.getName());
                break;
        }
    }

    /**
     * Stores the typed credentials in the shared fields before validating, so showSignInSuccess
     * later works with the same email and password. The request is sent only if
     * validateAccountDetails accepts both fields.
     */
    private void validateAndSignIn() {
        email = loginEmailEditText.getText().toString();
        password = loginPasswordEditText.getText().toString();
        if (validateAccountDetails(email, password, loginEmailEditText,
                loginPasswordEditText, loginEmailTextInputLayout, loginPasswordTextInputLayout)) {
            createAccountPresenter.signInAsync(email, password, Utilities.getDeviceId(context));
        }
    }

    /**
     * Checks the sign-up form in order and stops at the first failure, marking only that field:
     * email empty or badly formed, then password empty or containing a space, then re-entry empty
     * or containing a space, then mismatch. For example, a password containing a space is reported
     * even when the re-entry also differs.
     */
    private void validateAndCreateAccount() {
        email = signUpEmailEditText.getText().toString();
        password = signUpPasswordEditText.getText().toString();
        String rePassword = signUpRePasswordEditText.getText().toString();
        boolean isSubscribe = signUpSubscribeCheckBox.isChecked();
        boolean isSubscribeToLoyalty = loyaltyCheckBox.isChecked();
        /**
         * Email Id validation
         */
        if (TextUtils.isEmpty(email) || !RegexValidator.isValidEmailFormat(email)) {
            signUpEmailEditText.setErrorText(getString(R.string.error_invalid_email), R.drawable.edit_text_error_background,
                    signupEmailTextInputLayout);
            /**
             * Password validation
             */
        } else if (TextUtils.isEmpty(password) || password.contains(" ")) {
            signUpPasswordEditText.setErrorText(getString(R.string.error_incorrect_password), R.drawable.edit_text_error_background,
                    signupPasswordTextInputLayout);
            /**
             * Re-password validation
             */
        } else if (TextUtils.isEmpty(rePassword) || rePassword.contains(" ")) {
            signUpRePasswordEditText.setErrorText(getString(R.string.error_incorrect_password), R.drawable.edit_text_error_background,
                    signupReEnterTextInputLayout);
            /**
             * Password match validation
             */
        } else if (!password.equals(rePassword)) {
            signUpRePasswordEditText.setErrorText(getString(R.string.error_password_not_match), R.drawable.edit_text_error_background,
                    signupReEnterTextInputLayout);
        } else {
            // Only when every check passes is the keyboard hidden and each field restyled to its
            // normal background. A failure while restyling is printed and does not block the
            // request.
            Utilities.hideSoftKeyboard((RevolveActivity) context, signUpEmailEditText);
            try {
                signUpEmailEditText.changeEditTextColor(R.drawable.error_drawable, signupEmailTextInputLayout,
                        ContextCompat.getDrawable(context, R.drawable.bg_textinputlayout));
                signUpPasswordEditText.changeEditTextColor(R.drawable.error_drawable, signupPasswordTextInputLayout,
                        ContextCompat.getDrawable(context, R.drawable.bg_textinputlayout));
                signUpRePasswordEditText.changeEditTextColor(R.drawable.error_drawable, signupReEnterTextInputLayout,
                        ContextCompat.getDrawable(context, R.drawable.bg_textinputlayout));
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Both checkbox states were captured above at submission time and are sent with the
            // device id.
            createAccountPresenter.createAccountAsync(email, password, rePassword, isSubscribe, isSubscribeToLoyalty, Utilities.getDeviceId(context));
        }
    }

    /**
     * On success saves the new account's details and continues navigation, otherwise shows the
     * error message and clears the sign up fields
     *
     * @param signInResponse Response posted back from CreateAccount method. Possible parameters:
     *                       success
     *                       message - to display user
     *                       token - auth token to be used subsequent requests
     *                       userName- user name
     *                       userID - unique user id
     */
    @Override
    public void showAccountSuccess(SignInResponse signInResponse) {
        // A successful sign-up marks the session logged in and stores the email, password, user
        // id, signup mode, token and name before analytics runs. Later reads of preferences
        // therefore see the new account.
        if (signInResponse.isSuccess()) {
            PreferencesManager.getInstance().saveLoginDetails(true);
            PreferencesManager.getInstance().saveUserDetails(email, password, signInResponse.getUserId());
            PreferencesManager.getInstance().saveUserMode(UserModeEnum.signup.name());
            PreferencesManager.getInstance().saveToken(signInResponse.getToken());
            PreferencesManager.getInstance().saveUserName(signInResponse.getUserName());
            try {
                GoogleAnalyticsLogEvents googleAnalyticsLogEvents = new GoogleAnalyticsLogEvents();
                googleAnalyticsLogEvents.sendEventGAAsync("Account Details", "NewAccountRegisteration", email);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Associates the email with the device's Urban Airship analytics identifiers, clears
            // stored recipient ids and logs a fixed event through logAdjustEvent.
            UAirship.shared().getAnalytics().editAssociatedIdentifiers().addIdentifier("email", email).apply();
            PreferencesManager.getInstance().clearRecipientsId();
            ((RevolveActivity) context).logAdjustEvent("i2zxrg");
            // userMode is set before either branch because later callbacks read it in
            // refreshScreen. From the restricted cart screen the login is announced and the held
            // product data is retried in the bag; otherwise navigation goes through
            // navigateToHomePage.
            userMode = UserModeEnum.signup.name();
            if (isFromRestrictScreen) {
                EventBus.getDefault().post(new RefreshLoginEvent());
                createAccountPresenter.changeShoppingBagAsync(productData);
            } else {
                navigateToHomePage();
            }
        } else {
            // On failure the dialog shows the server message and receives the response serialized
            // to JSON. The same message is also shown as an error on the email field.
            String title = getString(R.string.app_name);
            String message = signInResponse.getMessage();
            String positiveBtn = getString(R.string.ok);
            Gson gson = new Gson();
            showCustomAlertDialog(title, message, positiveBtn, false, "CreateAccount",
                    GsonInstrumentation.toJson(gson, signInResponse));
            clearCreteAccountFields(signInResponse.getMessage());
        }
    }

    /**
     * Adds the carried product code to favorites after login and shows the loader until
     * updateFavorites hides it. Codes containing bcodes go through addToFav with tab index 1. Any
     * other code uses manageFavorite with index 0: a code containing & is passed as the last
     * argument, otherwise it is passed as the product code and the stored favorite count is first
     * raised by one.
     */
    private void refreshFavorites() {
        // Registered only here, so this presenter joins the bus only after a login that carries a
        // product code outside the bag flow.
        updateFavoritesPresenter.registerEventBus();
        showLoading();
        if (code.contains("bcodes")) {
            position = 1;
            updateFavoritesPresenter.addToFav(Utilities.getDeviceId(context), code,
                    FavoriteOperationEnum.add.toString());

        } else {
            position = 0;
            if (code.contains("&")) {
                updateFavoritesPresenter.manageFavorite(Utilities.getDeviceId(context), FavoriteOperationEnum.add.toString(),
                        "", "", "",
                        PreferencesManager.getInstance().getToken(), code);
            } else {
                PreferencesManager.getInstance().setMyFavoriteCount(PreferencesManager.getInstance().getMyFavoriteCount() + 1);
                updateFavoritesPresenter.manageFavorite(Utilities.getDeviceId(context), FavoriteOperationEnum.add.toString(),
                        code, "", "",
                        PreferencesManager.getInstance().getToken(), null);
            }
        }
    }

    /**
     * On success logs the user in and continues navigation, otherwise shows the error message
     *
     * @param signInResponse Response posted back from SignIn method. Possible parameters:
     *                       success
     *                       message - to display user
     *                       token - auth token to be used subsequent requests
     *                       userName- user name
     *                       userID - unique user id
     */
    @Override
    public void showSignInSuccess(SignInResponse signInResponse) {
        // On success, earlierEmail is read before loginListener.onLogin runs, so it holds the
        // email stored before this login.
        if (signInResponse.isSuccess()) {
            ((RevolveActivity) context).logAdjustEvent("4v8xyg");
            UAirship.shared().getAnalytics().editAssociatedIdentifiers().addIdentifier("email", email).apply();
            earlierEmail = PreferencesManager.getInstance().getUserEmailID();
            loginListener.onLogin(signInResponse, email, password);
            // Early-access accounts clear stored recipient ids, flag the side bar for refresh and
            // post a side bar reset.
            if (signInResponse.isEarlyAccess()) {
                PreferencesManager.getInstance().clearRecipientsId();
                PreferencesManager.getInstance().setIsEarlyAccessForRefreshSideBar(true);
                EventBus.getDefault().post(new ResetSideBarEvent(true, false));

            }
            // As with sign-up, the mode is recorded before the branch so deferred callbacks pass
            // login to refreshScreen.
            userMode = UserModeEnum.login.name();
            if (isFromRestrictScreen) {
                EventBus.getDefault().post(new RefreshLoginEvent());
                createAccountPresenter.changeShoppingBagAsync(productData);
            } else {
                navigateToHomePage();
            }
        } else {
            // A failed login clears only the password. The dialog uses message and falls back to
            // errorMessage when message is empty or null.
            loginPasswordEditText.setText("");
            String errMsg;
            if (!TextUtils.isEmpty(signInResponse.getMessage())) {
                errMsg = signInResponse.getMessage();
            } else {
                errMsg = signInResponse.getErrorMessage();
            }
            String title = getString(R.string.app_name);
            String positiveBtn = getString(R.string.ok);
            Gson gson = new Gson();
            showCustomAlertDialog(title, errMsg, positiveBtn, false,
                    "Sign In", GsonInstrumentation.toJson(gson, signInResponse));
        }

    }

    @Override
    public void onLogoutSuccess() {
        onLogoutListener.onLogout();
        ((RevolveActivity) context).setShouldReloadBanner(true);
        EventBus.getDefault().post(new RefreshDiscountBannerEvent(Utilities.getDeviceId(context)));
        EventBus.getDefault().post(new RefreshLoginEvent());
        EventBus.getDefault().post(new UpdateCountsEvent());
    }

    @Override
    public void updateFavorites() {
        refreshScreen(userMode);
        hideLoading();
    }

    @Override
    public void navigateToRestrictCartItemScreen(boolean shouldShowMoveToFav,
                                                 String title,
                                                 String message,
                                                 String cartItem,
                                                 String positionInBag) {
        ((RevolveActivity) context).setShouldReloadScreen(true);
        Fragment fragment = getFragmentManager().findFragmentByTag(RestrictCartFragment.class.getName());
        if (fragment != null) {
            Bundle arg = fragment.getArguments();
            if (arg == null) {
                arg = new Bundle();
            }
            arg.putBoolean("shouldShowMoveToFav", shouldShowMoveToFav);
            arg.putString("title", title);
            arg.putString("message", message);
            arg.putString("product data", productData);
            arg.putString("position", positionInBag);
            fragment.getArguments().putAll(arg);
            getFragmentManager().popBackStackImmediate();
        }
    }

    @Override
    public void navigateToHomePage() {
        if (!TextUtils.isEmpty(code)) {
            if (isFromShoppingBag) {
                createAccountPresenter.saveBag(code, "",
                        "");
            } else {
                refreshFavorites();
            }
        } else {
            refreshScreen(userMode);
        }
    }

    @Override
    public void navigateBack() {
        if (getFragmentManager() != null) {
            getFragmentManager().popBackStack(MyBagFragment.class.getName(), FragmentManager.POP_BACK_STACK_INCLUSIVE);
        }
    }

    public void navigateToPrivacyURLScreen(String title, String privacyPolicyURl) {
        manageFragment(CustomerCareDetailsFragment.newInstance(
                title, privacyPolicyURl),
                CustomerCareDetailsFragment.class.getName(),
                CustomerCareDetailsFragment.class.getName());
    }

    /**
     * Chooses where to go after login from the launch flags. Order: save for later, order history,
     * bag with favorite messaging, bag, settings, loyalty, favorite messaging, then the home page.
     * check is the login or signup mode name and is passed on to the destination.
     */
    private void refreshScreen(String check) {
        if (isFromSaveForLater) {
            ((RevolveActivity) context).setShouldReloadScreen(true);
            // Save for later selects the bag tab with index 1, announces the login and pops this
            // screen.
            EventBus.getDefault().post(new SetBagTabEvent(1));
            EventBus.getDefault().post(new RefreshLoginEvent());
            getFragmentManager().popBackStackImmediate();
        } else if (isFromCCOrderHistory) {
            EventBus.getDefault().post(new RefreshLoginEvent());
            // Order history clears the stack through the home entry and then opens
            // OrderHistoryFragment.
            getFragmentManager().popBackStack(HomePageFragment.class.getName(),
                    FragmentManager.POP_BACK_STACK_INCLUSIVE);
            manageFragment(OrderHistoryFragment.newInstance(),
                    OrderHistoryFragment.class.getName(),
                    HomePageFragment.class.getName());
        } else if (isFromShoppingBag && isFavMsg) {
            // Refreshes the existing BagSectionFragment if one is found, then pops back through
            // its entry.
            Fragment fragment = getFragmentManager().findFragmentByTag(BagSectionFragment.class.getName());
            if (fragment != null) {
                ((BagSectionFragment) fragment).refreshBag();
            }
            getFragmentManager().popBackStack(BagSectionFragment.class.getName(),
                    FragmentManager.POP_BACK_STACK_INCLUSIVE);
            ((RevolveActivity) context).setShouldReloadScreen(true);
        } else if (isFromShoppingBag) {
            // A login, not a signup, from a bag opened through favorites asks the activity to
            // reload, and isFromFav is cleared so this happens only once.
            if (isFromFav && TextUtils.equals(check, UserModeEnum.login.name())) {
                ((RevolveActivity) context).setShouldReloadScreen(true);
                isFromFav = false;
            }
            navigateToBagScreen(check);
            EventBus.getDefault().post(new RefreshLoginEvent());
        } else if (isFromSettings) {
            // In settings, a new account, a switch to a different email or a missing session
            // rebuilds home. Signing in again with the same email only pops this screen and posts
            // a login refresh. TextUtils.equals compares the stored string with the field's text
            // by content.
            if (TextUtils.equals(check, UserModeEnum.signup.toString())) {
                navigateToHomeScreen(check);
            } else if (PreferencesManager.getInstance().isUserLoggedIn()) {
                if (!TextUtils.equals(earlierEmail, loginEmailEditText.getText())) {
                    earlierEmail = "";
                    navigateToHomeScreen(check);
                } else {
                    ((RevolveActivity) context).setShouldReloadScreen(true);
                    getFragmentManager().popBackStackImmediate();
                    EventBus.getDefault().post(new RefreshLoginEvent());
                }
            } else {
                navigateToHomeScreen(check);
            }
        } else if(isFromLoyalty){
            ((RevolveActivity) context).setShouldReloadScreen(true);
            // The loyalty flow pops this screen, posts a side bar refresh, and calls checkToReload
            // on a CustomerCareDetailsFragment if one is found by its tag.
            getFragmentManager().popBackStackImmediate();
            EventBus.getDefault().post(new RefreshSideBarByAPICall(true, false));
            Fragment fragment = getFragmentManager()
                    .findFragmentByTag(CustomerCareDetailsFragment.class.getName());
            if(fragment instanceof CustomerCareDetailsFragment){
                ((CustomerCareDetailsFragment) fragment).checkToReload();
            }
        } else if (isFavMsg) {
            ((RevolveActivity) context).setShouldReloadScreen(true);
            // Favorite messaging pops back and selects the favorite tab with the index set in
            // refreshFavorites.
            getFragmentManager().popBackStackImmediate();
            EventBus.getDefault().post(new SetFavTabEvent(position));
            EventBus.getDefault().post(new RefreshLoginEvent());
        } else {
            navigateToHomeScreen(check);
        }
    }

    /**
     * Shows the server message as the email field's error, clears both password fields and focuses
     * the email for another attempt.
     */
    private void clearCreteAccountFields(String message) {
        signUpEmailEditText.setErrorText(message, R.drawable.edit_text_error_background, signupEmailTextInputLayout);
        signUpPasswordEditText.setText("");
        signUpRePasswordEditText.setText("");
        signUpEmailEditText.requestFocus();
    }

    private void navigateToHomeScreen(String check) {
        // Pops everything through the existing HomePageFragment entry and adds a new one to
        // mainFrame without a back-stack entry. commitAllowingStateLoss avoids the
        // IllegalStateException that commit throws after the activity's state is saved.
        getFragmentManager().popBackStack(HomePageFragment.class.getName(), FragmentManager.POP_BACK_STACK_INCLUSIVE);
        HomePageFragment homePageFragment = (HomePageFragment) HomePageFragment.newInstance(check, "", null,
                true, false, isFromHome);
        getFragmentManager().beginTransaction().add(R.id.mainFrame, homePageFragment, HomePageFragment.class.getName())
                .commitAllowingStateLoss();
    }

    private void logOut() {
        createAccountPresenter.logoutAsync(Utilities.getDeviceId(context));
    }

    private void navigateToBagScreen(String check) {
        // Pops through the BagSectionFragment entry and opens a new one in the given mode. A
        // pending product code also sets the activity's save-for-later flag, the only difference
        // between the two branches.
        getFragmentManager().popBackStack(BagSectionFragment.class.getName(),
                FragmentManager.POP_BACK_STACK_INCLUSIVE);
        if (!TextUtils.isEmpty(code)) {
            ((RevolveActivity) context).setSaveForLater(true);
            manageFragment(BagSectionFragment.newInstance(check, false, "", false),
                    BagSectionFragment.class.getName(),
                    BagSectionFragment.class.getName());
        } else {
            manageFragment(BagSectionFragment.newInstance(check, false, "", false),
                    BagSectionFragment.class.getName(),
                    BagSectionFragment.class.getName());
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            loginListener = (OnLoginListener) activity;
            onLogoutListener = (OnLogoutListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implement OnLoginListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        if (createAccountPresenter != null) {
            createAccountPresenter.unregisterEventBus();
        }
        loginListener = null;
        onLogoutListener = null;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (hidden) {
            createAccountPresenter.unregisterEventBus();
        } else {
            createAccountPresenter.registerEventBus();
        }
    }

    /**
     * From settings with a live session, back pops through the home entry without asking for a
     * reload; otherwise only this screen is popped.
     */
    public void handleBackPressed() {
        if (isFromSettings && PreferencesManager.getInstance().isUserLoggedIn()) {
            ((RevolveActivity) context).setShouldReloadScreen(false);
            getFragmentManager().popBackStack(HomePageFragment.class.getName(),
                    FragmentManager.POP_BACK_STACK_INCLUSIVE);
        } else {
            getFragmentManager().popBackStackImmediate();
        }
    }
}
