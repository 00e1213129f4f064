/*
 * Shows a sign-in screen opened from the bag, checkout or favorites flows, where the user can sign
 * in, continue as a guest, reset a password or call customer care. newInstance stores three flags
 * as arguments. onCreate reads two of them, and initialize, run from onCreateView, reads the third
 * and wires up every view. A sign-in goes from validateAndSignIn to the presenter's signInAsync,
 * and results come back through the CheckoutAccountSignInView methods, which pick the next screen.
 * The presenter's event bus registration follows the fragment: it is registered when created and
 * when shown again, and unregistered when hidden or detached.
 */
package com.valdetor.views.fragments;

import android.app.Activity;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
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
import com.valdetor.data.eventhandlers.RefreshScreenEvent;
import com.valdetor.data.eventhandlers.ResetSideBarEvent;
import com.valdetor.data.model.MyBagResponse;
import com.valdetor.data.model.ProductDetails;
import com.valdetor.data.model.SignInResponse;
import com.valdetor.domain.R;
import com.valdetor.domain.common.ShoppingBagActionEnum;
import com.valdetor.domain.common.Utilities;
import com.valdetor.domain.datamanager.AccountManager;
import com.valdetor.domain.datamanager.PreferencesManager;
import com.valdetor.domain.datamanager.ProductManager;
import com.valdetor.domain.googleanalytics.GoogleAnalyticsLogEvents;
import com.valdetor.domain.widgets.CustomEditText;
import com.valdetor.domain.widgets.CustomTextView;
import com.valdetor.presenters.CheckoutAccountSignInPresenter;
import com.valdetor.views.CheckoutAccountSignInView;
import com.valdetor.views.activities.RevolveActivity;
import com.valdetor.views.listeners.OnLoginListener;

import de.greenrobot.event.EventBus;

import java.util.List;

/**
 * Acts as both the click handler for its buttons and the view the presenter reports back to, so
 * most navigation starts in the callbacks below rather than in the click handlers.
 */
public class CheckoutLoginFragment extends BaseFragment implements View.OnClickListener, CheckoutAccountSignInView {
    private View view;
    private CustomTextView privacyMsg;
    private CustomTextView privacyPolicySignInTxtView;
    private TextView needHelpTextView;
    /**
     * Both flags are read in onCreate from the arguments, and each stays false if no arguments
     * were set.
     */
    private boolean isFromCheckout, isFromBag;
    /**
     * Captured on each sign-in attempt and later handed to loginListener in setUpdatedData, so
     * they hold the last submitted values rather than the current field text.
     */
    private String email, password;
    private CheckoutAccountSignInPresenter checkoutAccountSignInPresenter;
    private CustomEditText loginEmailEditText, loginPasswordEditText;
    /**
     * Set in onAttach and cleared in onDetach, so it is only usable while the fragment is
     * attached.
     */
    private OnLoginListener loginListener;
    /**
     * Read from the arguments in initialize and reset to false after its first use in
     * navigateToBagScreen.
     */
    public boolean isFromFav;
    private TextInputLayout loginEmailInputLayout, loginPasswordInputLayout;

    public CheckoutLoginFragment() {
        // Required empty public constructor
    }

    /**
     * The bag flag is stored under "isFromBagScreen", the same key onCreate reads, so the two must
     * stay in step.
     */
    public static Fragment newInstance(boolean isFromFav, boolean isFromCheckout, boolean isFromBag) {
        Fragment fragment;
        Bundle bundle = new Bundle();
        bundle.putBoolean("isFromFav", isFromFav);
        bundle.putBoolean("isFromCheckout", isFromCheckout);
        bundle.putBoolean("isFromBagScreen", isFromBag);
        fragment = new CheckoutLoginFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Builds the presenter with new manager instances and the device id, then registers it on the
     * event bus at once; onHiddenChanged and onDetach are the only places that unregister it.
     */
    @Override
    void initializePresenter() {
        AccountManager accountManager = new AccountManager();
        ProductManager productManager = new ProductManager();
        checkoutAccountSignInPresenter = new CheckoutAccountSignInPresenter(this, Utilities
                .getDeviceId(context), accountManager, productManager, context);
        checkoutAccountSignInPresenter.registerEventBus();
    }

    @Override
    void initialize() {
        // Records the screen with crash logging, performance monitoring, Google Analytics and the
        // activity's own event log before any view setup.
        Crashlytics.log(CheckoutLoginFragment.class.getName());
        NewRelic.setInteractionName(CheckoutLoginFragment.class.getName());
        GoogleAnalyticsLogEvents googleAnalyticsLogEvents = new GoogleAnalyticsLogEvents();
        googleAnalyticsLogEvents.sendScreenViewsToGA("CheckoutLoginScreen");
        ((RevolveActivity) context).logUAEvent("CheckoutLogin_Screen_View");
        setUpActionBar();
        ((TextView) view.findViewById(R.id.toolbar_title)).setText(getString(R.string.text_title_bag));
        // These lookups need view to be inflated already, which is why onCreateView assigns view
        // before calling initialize.
        loginEmailEditText = (CustomEditText) view.findViewById(R.id.email_edit_text);
        loginPasswordEditText = (CustomEditText) view.findViewById(R.id.password_edit_text);
        loginEmailInputLayout = (TextInputLayout) view.findViewById(R.id.email_text_input_layout);
        loginPasswordInputLayout = (TextInputLayout) view.findViewById(R.id.password_text_input_layout);
        // Both fields get the same text-change, focus and touch handlers, passing the grey and
        // green progress drawables and their input layout.
        loginEmailEditText.editTextChangeListener(R.drawable.progress, loginEmailInputLayout, ContextCompat.getDrawable(context, R.drawable.green_progress));
        loginEmailEditText.onFocusChangeListener(ContextCompat.getDrawable(context, R.drawable.green_progress));
        loginEmailEditText.onTouchListener();
        loginPasswordEditText.editTextChangeListener(R.drawable.progress, loginPasswordInputLayout, ContextCompat.getDrawable(context, R.drawable.green_progress));
        loginPasswordEditText.onFocusChangeListener(ContextCompat.getDrawable(context, R.drawable.green_progress));
        loginPasswordEditText.onTouchListener();

        // isFromFav is re-read here on each view creation, so a value cleared in
        // navigateToBagScreen comes back from the arguments when the view is rebuilt.
        Bundle bundle = getArguments();
        if (bundle != null) {
            isFromFav = bundle.getBoolean("isFromFav", false);
        }

        //To prefill email address
        if (isFromCheckout || isFromBag) {
            // The saved email is prefilled only when coming from checkout or the bag; from
            // favorites the field starts empty.
            loginEmailEditText.setText(PreferencesManager.getInstance().getUserEmailID());
        }

        // Pressing Enter in the password field submits the form on key-down and also consumes the
        // matching key-up, so the release is not passed on to the field's default handling.
        loginPasswordEditText.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if ((event.getAction() == KeyEvent.ACTION_DOWN) && (keyCode == KeyEvent.KEYCODE_ENTER)) {
                    validateAndSignIn();
                    return true;
                } else if ((event.getAction() == KeyEvent.ACTION_UP) && (keyCode == KeyEvent.KEYCODE_ENTER)) {
                    return true;
                }
                return false;
            }
        });

        View singInLayout = view.findViewById(R.id.layout_sign_in);
        Button signInButton = (Button) singInLayout.findViewById(R.id.sign_in_button);
        needHelpTextView = (TextView) view.findViewById(R.id.need_help_text_view);
        // The help text shows the stored customer care number, and onClick dials whatever text it
        // holds.
        needHelpTextView.setText(PreferencesManager.getInstance().getCustomerCareContactNumber());
        needHelpTextView.setOnClickListener(this);
        singInLayout.findViewById(R.id.forgot_password_text_view).setOnClickListener(this);
        signInButton.setOnClickListener(this);
        Button proceedToCheckOutButton = (Button) view.findViewById(R.id.proceed_to_checkout_button);
        proceedToCheckOutButton.setOnClickListener(this);
        privacyMsg = (CustomTextView) view.findViewById(R.id.privacy_text_view);
        // Both messages get the same two links, one to the privacy policy and one to the terms of
        // service.
        setPrivacyMsg(context.getString(R.string.text_privacy_msg), privacyMsg);
        privacyPolicySignInTxtView = (CustomTextView) view.findViewById(R.id.privacy_policy_sign_in_text_view);
        setPrivacyMsg(context.getString(R.string.text_agree_privacy_msg), privacyPolicySignInTxtView);
    }

    /**
     * Turns the two phrases inside the message into links that open CustomerCareDetailsFragment
     * with the matching title and URL.
     */
    private void setPrivacyMsg(String privacyMsgStr, CustomTextView privacyTxtView) {
        final String terms, privacyPolicyWebviewTitle, privacyPolicyUrl;
        SpannableString privacyPolicyTerms = new SpannableString(privacyMsgStr);
        privacyPolicyWebviewTitle = context.getString(R.string.text_privacy_policy_label);
        privacyPolicyUrl = PreferencesManager.getInstance().getPrivacyUrl();
        final String privacyPolicyLink = Utilities.getURLwithSchemeHostPath(privacyPolicyUrl);
        ClickableSpan privacyPolicyClickableSpan = getClickableSpan(privacyPolicyLink, privacyPolicyWebviewTitle);
        terms = context.getString(R.string.text_terms_conditions_of_service_label);
        final String termsConditionsUrl = Utilities.getURLwithSchemeHostPath(PreferencesManager.getInstance().getTermsUrl());
        ClickableSpan termsAndConditionsClickableSpan = getClickableSpan(termsConditionsUrl, terms);
        // The link ranges come from finding each phrase and adding its length: "Privacy Policy" is
        // 14 characters and "Terms of Service" is 16. So a phrase starting at index 30 gets the
        // span 30 to 44. Messages of 25 characters or fewer are shown with no links.
        if (privacyPolicyTerms.length() > 25) {
            privacyPolicyTerms.setSpan(privacyPolicyClickableSpan, privacyPolicyTerms.toString().indexOf("Privacy Policy"), privacyPolicyTerms.toString().indexOf("Privacy Policy") +
                    14, 0);
            privacyPolicyTerms.setSpan(termsAndConditionsClickableSpan, privacyPolicyTerms.toString().indexOf("Terms of Service"), privacyPolicyTerms.toString().indexOf("Terms of Service") +
                    16, 0);
        }
        privacyTxtView.setText(privacyPolicyTerms);
        // LinkMovementMethod is needed for taps on a ClickableSpan to reach its onClick; without
        // it the links render but do nothing.
        privacyTxtView.setMovementMethod(LinkMovementMethod.getInstance());

    }

    /**
     * Used for both links even though the parameters are named for the privacy policy: the first
     * argument is the URL and the second is the screen title.
     */
    private ClickableSpan getClickableSpan(final String privacyPolicyUrl, final String termsTitle) {
        return new ClickableSpan() {
            @Override
            public void onClick(View textView) {
                navigateToPrivacyURLScreen(termsTitle, privacyPolicyUrl);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                // The super call applies the standard link styling, including the underline, and
                // the line after it replaces only the color.
                ds.setColor(ContextCompat.getColor(context, R.color.sale_color));
            }
        };
    }

    private void navigateToPrivacyURLScreen(String title, String privacyURL) {
        manageFragment(CustomerCareDetailsFragment.newInstance(title, privacyURL),
                CustomerCareDetailsFragment.class.getName(), CustomerCareDetailsFragment.class.getName());
    }

    @Override
    public void navigateToCheckoutFragment() {
        // From checkout, the back stack is popped through MyBagFragment inclusive before checkout
        // is added, so back does not return to this login screen. Otherwise checkout is simply
        // added on top.
        if (isFromCheckout) {
            ((RevolveActivity) context).setShouldReloadScreen(false);
            getFragmentManager().popBackStack(MyBagFragment.class.getName(), FragmentManager.POP_BACK_STACK_INCLUSIVE);
            manageFragment(CheckoutFragment.newInstance(false, false), CheckoutFragment.class.getName(), MyBagFragment.class.getName());
        } else {
            manageFragment(CheckoutFragment.newInstance(false, false), CheckoutFragment.class.getName(), CheckoutLoginFragment.class.getName());
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            isFromCheckout = bundle.getBoolean("isFromCheckout", false);
            isFromBag = bundle.getBoolean("isFromBagScreen", false);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        view = inflater.inflate(R.layout.fragment_checkout_login, container, false);
        // initialize runs here and not in onCreate because it needs the inflated view.
        initialize();
        return view;
    }

    private void validateAndSignIn() {
        email = loginEmailEditText.getText().toString();
        password = loginPasswordEditText.getText().toString();
        // Only when validateAccountDetails returns true does the presenter get the call, so a form
        // that fails validation never starts a network request.
        boolean isValidAccountDetails = validateAccountDetails(email, password, loginEmailEditText, loginPasswordEditText, loginEmailInputLayout, loginPasswordInputLayout);
        if (isValidAccountDetails) {
            checkoutAccountSignInPresenter.signInAsync(email, password, Utilities.getDeviceId(context));
        }
    }

    @Override
    public void showSignInSuccess(SignInResponse signInSuccessAPIResponse) {
        // On success there are three outcomes. A different email from the stored one during
        // checkout rebuilds the home page. The same user during checkout refreshes and returns to
        // the previous screen. Any other entry point loads the bag.
        if (signInSuccessAPIResponse.isSuccess()) {
            ((RevolveActivity) context).logAdjustEvent("YOUR_ADJUST_EVENT_TOKEN");
            // TextUtils.equals compares the stored email with the typed text as character
            // sequences, so any difference in the text counts as a different user.
            if (!TextUtils.equals(PreferencesManager.getInstance().getUserEmailID(), loginEmailEditText.getText()) && isFromCheckout) {
                setUpdatedData(signInSuccessAPIResponse);
                hideLoading();
                ((RevolveActivity) context).setShouldReloadScreen(false);
                getFragmentManager().popBackStack(HomePageFragment.class.getName(), FragmentManager.POP_BACK_STACK_INCLUSIVE);
                HomePageFragment homePageFragment = (HomePageFragment) HomePageFragment.newInstance(null, "", null, true, false, false);
                // commitAllowingStateLoss lets this transaction go through even if the activity
                // has already saved its state, for example when the response arrives after the app
                // was backgrounded.
                getFragmentManager().beginTransaction().add(R.id.home_page_main_container, homePageFragment, HomePageFragment.class.getName()).commitAllowingStateLoss();
            } else {
                setUpdatedData(signInSuccessAPIResponse);
                if (isFromCheckout) {
                    hideLoading();
                    ((RevolveActivity) context).setShouldReloadScreen(false);
                    // The refresh event is posted before popping, so the screen underneath is told
                    // to reload as it becomes visible.
                    EventBus.getDefault().post(new RefreshScreenEvent());
                    getFragmentManager().popBackStackImmediate();
                } else {
                    // Loading is not hidden on this path. The presenter fetches the bag with -1 as
                    // its second argument, and the result arrives through navigateToBagScreen or
                    // navigateToUnShippableFragment.
                    checkoutAccountSignInPresenter.getShoppingBagData(ShoppingBagActionEnum.getData.name(), -1);
                }
            }
        }
        // Failed Login Condition
        else {
            // On failure the password is cleared and the dialog uses the response's message, or
            // its error message if the message is empty. The whole response is also passed to the
            // dialog as JSON.
            hideLoading();
            loginPasswordEditText.setText("");
            String failedSigninMessage;
            if (!TextUtils.isEmpty(signInSuccessAPIResponse.getMessage())) {
                failedSigninMessage = signInSuccessAPIResponse.getMessage();
            } else {
                failedSigninMessage = signInSuccessAPIResponse.getErrorMessage();
            }
            String heading = getString(R.string.app_name);
            String cancelBtnText = getString(R.string.cancel);
            showCustomAlertDialog(heading, failedSigninMessage,
                    cancelBtnText, false, "CheckoutLogin",
                    new Gson().toJson(signInSuccessAPIResponse));
        }
    }

    /**
     * Tells the activity about the login first, then clears the stored recipient ids. It posts
     * ResetSideBarEvent for early-access accounts and RefreshLoginEvent for all others. It relies
     * on loginListener being set, which holds only while the fragment is attached.
     */
    private void setUpdatedData(SignInResponse signInSuccessAPIResponse) {
        loginListener.onLogin(signInSuccessAPIResponse, email, password);
        PreferencesManager.getInstance().clearRecipientsId();
        if (signInSuccessAPIResponse.isEarlyAccess()) {
            PreferencesManager.getInstance().setIsEarlyAccessForRefreshSideBar(true);
            EventBus.getDefault().post(new ResetSideBarEvent(true, false));
        } else {
            EventBus.getDefault().post(new RefreshLoginEvent());
        }
    }

    @Override
    public void navigateToBagScreen(String tab, MyBagResponse shoppingBagResponse) {
        Gson gson = new Gson();
        String bagResponseJson = gson.toJson(shoppingBagResponse);
        // Any BagSectionFragment already on the back stack is popped first, so only one bag screen
        // exists. The bag response goes to the new fragment as a JSON string.
        getFragmentManager().popBackStack(BagSectionFragment.class.getName(), FragmentManager.POP_BACK_STACK_INCLUSIVE);
        // Coming from favorites asks the activity to reload the screen, and the flag is cleared so
        // this happens once.
        if (isFromFav) {
            ((RevolveActivity) context).setShouldReloadScreen(true);
            isFromFav = false;
        }
        manageFragment(BagSectionFragment.newInstance(tab, true, bagResponseJson, false), BagSectionFragment.class
                .getName(), MyBagFragment.class.getName());
    }

    @Override
    public void navigateToUnShippableFragment(List<ProductDetails> unShippableProductsList, String unshippableMessage) {
        // Pops back through MyBagFragment and opens the unshippable items list, passing the
        // products as JSON along with the server message.
        getFragmentManager().popBackStack(MyBagFragment.class.getName(), FragmentManager.POP_BACK_STACK_INCLUSIVE);
        Gson gson = new Gson();
        Fragment unshippableFragment = UnShippableItemsFragment.newInstance(gson.toJson(unShippableProductsList),
                unshippableMessage, false, false);
        manageFragment(unshippableFragment, UnShippableItemsFragment.class.getName(), MyBagFragment.class.getName());
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.need_help_text_view:
                Utilities.displayDialer(context, needHelpTextView.getText().toString());
                break;
            case R.id.sign_in_button:
                validateAndSignIn();
                break;
            case R.id.proceed_to_checkout_button:
                // Any exception from the analytics call or from clearing the recipients is only
                // printed, so the guest checkout below always proceeds.
                try {
                    GoogleAnalyticsLogEvents googleAnalyticsLogEvents = new GoogleAnalyticsLogEvents();
                    googleAnalyticsLogEvents.sendScreenViewsToGA("GuestCheckout");
                    if (!PreferencesManager.getInstance().isUserLoggedIn())
                        PreferencesManager.getInstance().clearRecipientsId();
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // Start a fresh guest checkout when stored address data has to be cleared
                if (((RevolveActivity) context).isShouldClearAddressData()) {
                    ((RevolveActivity) context).setShouldClearAddressData(false);
                    if (PreferencesManager.getInstance().isUserLoggedIn()) {
                        checkoutAccountSignInPresenter.startGuestCheckoutAsync(Utilities.getDeviceId(context),
                                PreferencesManager.getInstance().getUserEmailID());
                    } else {
                        checkoutAccountSignInPresenter.startGuestCheckoutAsync(Utilities.getDeviceId(context), "");
                    }
                } else {
                    // Otherwise a logged-in user has saveLoginDetails set to false and the token
                    // marked expired, and checkout opens straight away without a presenter call.
                    if (PreferencesManager.getInstance().isUserLoggedIn()) {
                        PreferencesManager.getInstance().saveLoginDetails(false);
                        PreferencesManager.getInstance().setIsTokenExpired(true);
                    }
                    navigateToCheckoutFragment();
                }

                break;
            case R.id.forgot_password_text_view:
                manageFragment(ForgotPasswordFragment.newInstance(), ForgotPasswordFragment.class.getName(), CheckoutLoginFragment.class.getName());
                break;
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            loginListener = (OnLoginListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implement OnLoginListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        loginListener = null;
        // The null check covers the case where the presenter field was never assigned by
        // initializePresenter.
        if (checkoutAccountSignInPresenter != null) {
            checkoutAccountSignInPresenter.unregisterEventBus();
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Hidden fragments keep their event bus subscription off. Showing the fragment again
        // restores the action bar and re-registers the presenter.
        if (!hidden) {
            setUpActionBar();
            checkoutAccountSignInPresenter.registerEventBus();
        } else {
            checkoutAccountSignInPresenter.unregisterEventBus();
        }
    }
}
