/*
 * Runs the shipping-address step of checkout. It shows an address form, an optional create-account
 * section, a newsletter opt-in and a cart price summary, and it reads and overwrites the parent
 * CheckoutFragment's shared shippingAddressDTO. Control starts in onCreate, which reads the
 * arguments, then passes through onCreateView and initialize, which ask the presenter for
 * predictions and the country list. The presenter answers through the view callbacks
 * (getCountryList, setDropDown, updateCartSummary) that fill the screen. On save, the form is
 * validated and copied into the shared DTO; US addresses are verified first, and other countries
 * are saved directly. A successful save either signs the new account in or checks for unshippable
 * items, and navigateToFragment then routes to the next checkout screen.
 */
package com.valdetor.views.fragments;

import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.crashlytics.android.Crashlytics;
import com.google.android.material.textfield.TextInputLayout;
import com.google.gson.Gson;
import com.newrelic.agent.android.NewRelic;
import com.valdetor.data.dto.ShippingAddressDTO;
import com.valdetor.data.eventhandlers.RefreshLoginEvent;
import com.valdetor.data.model.AutoMappingResponse;
import com.valdetor.data.model.CountryList;
import com.valdetor.data.model.FieldErrorMessageResponse;
import com.valdetor.data.model.MyBagResponse;
import com.valdetor.data.model.PredictionsResponse;
import com.valdetor.data.model.ProductDetails;
import com.valdetor.data.model.SaveShippingAddressResponse;
import com.valdetor.data.model.SignInResponse;
import com.valdetor.data.model.VerifyAddressResponse;
import com.valdetor.domain.R;
import com.valdetor.domain.common.CheckoutShippingAddressEnum;
import com.valdetor.domain.common.Constants;
import com.valdetor.domain.common.RevolveLog;
import com.valdetor.domain.common.ShoppingBagActionEnum;
import com.valdetor.domain.common.UserModeEnum;
import com.valdetor.domain.common.Utilities;
import com.valdetor.domain.datamanager.AccountManager;
import com.valdetor.domain.datamanager.CheckoutManager;
import com.valdetor.domain.datamanager.PreferencesManager;
import com.valdetor.domain.datamanager.ProductManager;
import com.valdetor.domain.googleanalytics.GoogleAnalyticsLogEvents;
import com.valdetor.domain.widgets.CustomEditText;
import com.valdetor.domain.widgets.CustomTextView;
import com.valdetor.presenters.CheckoutShippingAddressPresenter;
import com.valdetor.presenters.Presenter;
import com.valdetor.views.CheckoutShippingAddressView;
import com.valdetor.views.ShippingAddressView;
import com.valdetor.views.activities.RevolveActivity;
import com.valdetor.views.widgets.DynamicShippingAddressForm;

import de.greenrobot.event.EventBus;

import java.util.List;

import org.apache.commons.text.StringEscapeUtils;

/**
 * A simple subclass of the BaseFragment to represent the shipping address portion of the checkout process.
 */
public class CheckoutDeliveryShippingAddressFragment extends BaseFragment implements CheckoutShippingAddressView, ShippingAddressView {

    /**
     * Address built by the latest save attempt. It is the same object as the parent's
     * shippingAddressDTO, and showVerifyAddressPopup reuses it when verification answers.
     */
    private ShippingAddressDTO shippingAddressDTO;
    /**
     * Checkout mode taken from the arguments. navigateToFragment compares it with the review value
     * to pick the next screen, and passes it on.
     */
    private String userMode;
    /**
     * Set by the yes/no buttons. It decides whether passwords go into the DTO, what the DTO's
     * create flag is, and whether a successful save leads to sign-in.
     */
    private boolean isCreateAccount;
    /**
     * Comes from the arguments and is forwarded to the next screen. validateShippingAddressForm
     * clears it when the country or state differs from the parent's previous address.
     */
    private boolean isFromShippingOption;

    private CheckoutShippingAddressPresenter checkoutShippingAddressPresenter;
    private DynamicShippingAddressForm dynamicShippingAddressForm;
    private CustomTextView privacyPolicyBtn;
    private CheckBox newLetterCheckBox;
    /**
     * Parent checkout fragment, found in initialize. Only the highlight call checks it for null;
     * the other uses dereference it directly, so they need initialize to have found it.
     */
    private CheckoutFragment checkoutFragment;
    private LinearLayout newsLetterLayout;
    private TextInputLayout passwordInputLayout;
    private TextInputLayout verifyPwInputLayout;
    private CustomEditText verifyPw;
    private CustomEditText password;
    /**
     * Follows the newsletter checkbox through its change listener. The setChecked calls in
     * setEmailPreference also fire that listener, so they update this flag too.
     */
    private boolean isNewLetter;
    /**
     * Root layout inflated in onCreateView. It must be set before initialize runs, because every
     * child lookup goes through it.
     */
    private View view;
    /**
     * Gift values from the arguments; they are passed unchanged to the shipping-option screen.
     */
    private String giftWrapOption;
    private String giftTo;
    private String giftFrom;
    private String giftMessage;
    /**
     * Create-account section. Whether it is shown decides whether validateSignUpForm checks the
     * passwords at all.
     */
    private View createAccountView;
    /**
     * Cart summary. It stays hidden until the country-list callback has filled the form.
     */
    private View summary;


    /**
     * Use this factory method to create a new instance of
     * CheckoutDeliveryShippingAddressFragment using the provided parameters.
     */
    public static Fragment newInstance(String userMode, String giftWrapOption,
                                       String giftTo, String giftFrom,
                                       String giftMessage,
                                       boolean isFromShippingOption) {

        // Arguments are attached only when userMode is non-empty. With a null or empty mode no
        // bundle is set, so onCreate leaves the mode and gift fields null and the flag false, even
        // if gift values were passed in.
        CheckoutDeliveryShippingAddressFragment fragment = new
                CheckoutDeliveryShippingAddressFragment();
        if (!TextUtils.isEmpty(userMode)) {
            Bundle args = new Bundle();
            args.putString("checkoutUserMode", userMode);
            args.putString("checkoutGiftOption", giftWrapOption);
            args.putString("checkoutGiftTo", giftTo);
            args.putString("checkoutGiftFrom", giftFrom);
            args.putString("checkoutGiftMessage", giftMessage);
            args.putBoolean("fromShippingOption", isFromShippingOption);
            fragment.setArguments(args);
        }
        return fragment;
    }

    /**
     * Builds the presenter with new manager instances and this fragment as its view, then
     * registers it on the event bus so its results reach the callbacks below.
     */
    @Override
    void initializePresenter() {

        CheckoutManager checkoutManager = new CheckoutManager();
        ProductManager productManager = new ProductManager();
        AccountManager accountManager = new AccountManager();

        checkoutShippingAddressPresenter = new CheckoutShippingAddressPresenter(this, checkoutManager, productManager, accountManager, Utilities.getDeviceId(context), context);
        // Registration is done again on every save tap and undone in navigateToFragment and
        // onDetach.
        checkoutShippingAddressPresenter.registerEventBus();

    }

    /**
     * Runs from onCreateView after inflation, so view lookups work. It reports the screen to crash
     * logging, New Relic, Google Analytics and the activity, finds the parent, hides the sections
     * that need data, starts the data requests and wires the buttons.
     */
    @Override
    void initialize() {
        Crashlytics.log(CheckoutDeliveryShippingAddressFragment.class.getName());
        NewRelic.setInteractionName(CheckoutDeliveryShippingAddressFragment.class.getName());

        new GoogleAnalyticsLogEvents().sendScreenViewsToGA("CheckoutShippingAddressScreen");

        // The hosting context must be this activity type, or the cast throws.
        RevolveActivity activity = (RevolveActivity) context;
        activity.logUAEvent("CheckoutShippingAddress_Screen_View");

        // From API 17 the parent is read with getParentFragment; on older versions it is looked up
        // by its class-name tag. Either path can return null.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            checkoutFragment = (CheckoutFragment) getParentFragment();
        } else {
            checkoutFragment = (CheckoutFragment) getFragmentManager().findFragmentByTag(CheckoutFragment.class.getName());
        }

        if (checkoutFragment != null) {
            checkoutFragment.highlightDeliveryTab();
        }

        // Newsletter, summary and sign-in toggle stay hidden until the country-list callback shows
        // them, so a half-built form is not displayed.
        newsLetterLayout = (LinearLayout) view.findViewById(R.id.shipping_address_newsletter_checkbox_layout);
        newsLetterLayout.setVisibility(View.GONE);
        summary = view.findViewById(R.id.shipping_address_checkout_summary);
        summary.setVisibility(View.GONE);
        View signInToggleLayoutView = view.findViewById(R.id.sign_in_toggle_layout);
        signInToggleLayoutView.setVisibility(View.GONE);

        // The requests are asynchronous. The code below runs before any country data has arrived.
        getCountryList();


        final CustomTextView yesButton = (CustomTextView) view.findViewById(R.id.button_yes);
        final CustomTextView noButton = (CustomTextView) view.findViewById(R.id.button_no);

        // Choosing yes swaps the two button styles, shows the password section, and shows the
        // privacy text with its links.
        yesButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isCreateAccount = true;
                yesButton.setBackground(context.getResources().getDrawable(R.drawable.button_selected_background));
                yesButton.setTextColor(ContextCompat.getColor(context, R.color.white));
                noButton.setBackground(context.getResources().getDrawable(R.drawable.button_unselected_background));
                noButton.setTextColor(ContextCompat.getColor(context, R.color.black));
                setupCreateAccountForm(true);
                privacyPolicyBtn.setVisibility(View.VISIBLE);
                // privacyPolicyBtn is assigned further down in initialize; this works because a
                // click can only happen after initialize has finished.
                setPrivacyMsg(checkoutShippingAddressPresenter);
            }
        });

        // Choosing no hides the keyboard, the password section and the privacy text. Any typed
        // passwords stay in their fields, but saveShippingAddress sends empty ones because
        // isCreateAccount is now false.
        noButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isCreateAccount = false;
                noButton.setBackground(context.getResources().getDrawable(R.drawable.button_selected_background));
                noButton.setTextColor(ContextCompat.getColor(context, R.color.white));
                yesButton.setBackground(context.getResources().getDrawable(R.drawable.button_unselected_background));
                yesButton.setTextColor(ContextCompat.getColor(context, R.color.black));

                setupCreateAccountForm(false);
                privacyPolicyBtn.setVisibility(View.GONE);
            }
        });

        Button saveContinueButton = (Button) view.findViewById(R.id.save_continue_btn);
        privacyPolicyBtn = (CustomTextView) view.findViewById(R.id.privacy_policy_msg);

        saveContinueButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //register event bus to handle events
                if (checkoutShippingAddressPresenter != null) {
                  // navigateToFragment unregisters the presenter, so registering again on each tap
                  // lets results reach this screen after the user returns to it.
                  checkoutShippingAddressPresenter.registerEventBus();
                }
                 validateShippingAddressForm();
            }
        });

        // The form and the create-account view are looked up before initShippingAddressView wires
        // the password fields and the newsletter checkbox.
        dynamicShippingAddressForm = (DynamicShippingAddressForm) view.findViewById(R.id.scroll_shipping_address_layout);
        dynamicShippingAddressForm.setVisibility(View.VISIBLE);
        createAccountView = view.findViewById(R.id.create_account_parent);

        initShippingAddressView();


    }

    /**
     * Loads the terms and privacy message and makes the phrases "Privacy Policy" and "Terms of
     * Service" clickable, each opening its URL from preferences. The presenter argument is passed
     * on to getClickableSpan, which does not use it.
     */
    private void setPrivacyMsg(Presenter presenter) {
        privacyPolicyBtn.setVisibility(View.VISIBLE);
        SpannableString spannableString = new SpannableString(context.getString(R.string.shipping_terms_privacy_message));

        String privacyPolicyUrl = Utilities.getURLwithSchemeHostPath(PreferencesManager.getInstance().getPrivacyUrl());
        ClickableSpan privacyPolicyClickableSpan = getClickableSpan(presenter, privacyPolicyUrl, context.getString(R.string.privacy_policy_link_text));

        String termsUrl = Utilities.getURLwithSchemeHostPath(PreferencesManager.getInstance().getTermsUrl());
        ClickableSpan termCLickableSpan = getClickableSpan(presenter, termsUrl, context.getString(R.string.terms_link_text));

        // Spans are added only when the text is longer than 25 characters; shorter text is shown
        // plain. Both English phrases must appear in the resource text exactly, because a missing
        // phrase makes indexOf return -1.
        if (spannableString.length() > 25) {
            spannableString.setSpan(privacyPolicyClickableSpan, spannableString.toString().indexOf("Privacy Policy"), spannableString.toString().indexOf("Privacy Policy") + "Privacy Policy".length(), 0);
            spannableString.setSpan(termCLickableSpan, spannableString.toString().indexOf("Terms of Service"), spannableString.toString().indexOf("Terms of Service") + "Terms of Service".length(), 0);
        }

        privacyPolicyBtn.setText(spannableString);
        // LinkMovementMethod is what passes taps through to the clickable spans.
        privacyPolicyBtn.setMovementMethod(LinkMovementMethod.getInstance());

    }

    /**
     * Returns a span that opens the parent's in-app web screen with the given title and URL, drawn
     * in the sale color. The URL parameter also carries the terms URL.
     */
    private ClickableSpan getClickableSpan(@SuppressWarnings("unused") Presenter presenter, final String privacyPolicyUrl, final String screenTitle) {
        return new ClickableSpan() {
            @Override
            public void onClick(@NonNull View textView) {
                checkoutFragment.navigateToPrivacyScreen(screenTitle, privacyPolicyUrl);

            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                // The super call keeps the default link style, such as the underline; only the
                // color is then replaced.
                super.updateDrawState(ds);
                ds.setColor(ContextCompat.getColor(context, R.color.sale_color));
            }
        };

    }

    /**
     * Prefills the form from the parent's DTO. It is called only when that DTO has a country.
     */
    private void setupFilledForm() {
        dynamicShippingAddressForm.showFilledAddressFormWithUserData(checkoutFragment.shippingAddressDTO);
    }

    /**
     * Wires the password and confirmation fields, the newsletter message with its privacy link,
     * and the newsletter checkbox listener.
     */
    private void initShippingAddressView() {

        password = (CustomEditText) view.findViewById(R.id.password);
        verifyPw = (CustomEditText) view.findViewById(R.id.verify_password);
        passwordInputLayout = (TextInputLayout) view.findViewById(R.id.sign_in_password_input_layout);
        verifyPwInputLayout = (TextInputLayout) view.findViewById(R.id.verify_password_input_layout);

        // Both password fields get the same valid-field icon and normal background, so an error
        // style clears as the user edits.
        password.editTextChangeListener(R.drawable.edit_text_normal_background, passwordInputLayout, ContextCompat.getDrawable(context, R.drawable.ic_field_valid));
        password.onFocusChangeListener(ContextCompat.getDrawable(context, R.drawable.ic_field_valid));
        password.onTouchListener();

        verifyPw.editTextChangeListener(R.drawable.edit_text_normal_background, verifyPwInputLayout, ContextCompat.getDrawable(context, R.drawable.ic_field_valid));
        verifyPw.onFocusChangeListener(ContextCompat.getDrawable(context, R.drawable.ic_field_valid));
        verifyPw.onTouchListener();

        newLetterCheckBox = (CheckBox) view.findViewById(R.id.checkBox_newsletter);
        CustomTextView checkBoxTextView = (CustomTextView) view.findViewById(R.id.newsletter_msg);

        SpannableString spannableString = new SpannableString(context.getResources().getString(R.string.create_account_privacy_message));

        // This link opens the privacy screen from the base URL plus a constant path, and is drawn
        // black, unlike the sale-colored links in setPrivacyMsg.
        ClickableSpan clickableSpan = new ClickableSpan() {
            @Override
            public void onClick(@NonNull View textView) {
                navigateToPrivacyScreen();
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(ContextCompat.getColor(context, R.color.black));
            }
        };

        spannableString.setSpan(clickableSpan, spannableString.length() - 14, spannableString.length(), 0);//the last 14 characters form the privacy policy link

        checkBoxTextView.setText(spannableString);
        checkBoxTextView.setMovementMethod(LinkMovementMethod.getInstance());
        // Reset each time the view is built; the listener below keeps the flag in sync from then
        // on.
        isNewLetter = false;
        newLetterCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                isNewLetter = isChecked;
            }
        });

    }


    /**
     * The URL is built by concatenating the base URL and a constant path. setPrivacyMsg instead
     * uses the privacy URL stored in preferences.
     */
    private void navigateToPrivacyScreen() {
        final String PRIVACY_POLICY_URL = PreferencesManager.getInstance().getBaseURL() + Constants.PRIVACY_POLICY_URL;
        checkoutFragment.navigateToPrivacyScreen(getString(R.string.privacy_policy_title), PRIVACY_POLICY_URL);
    }

    /**
     * set shipping price summary view
     */
    private void initShippingPriceView(MyBagResponse myBagResponse) {
        // The newsletter default is set before the response checks, so it also runs when
        // myBagResponse is null or the bag is empty.
        setEmailPreference();

        // A null response leaves the summary as it was. A response with no cart items sends the
        // user back through the parent.
        if (myBagResponse != null) {
            if (myBagResponse.getCartItems().size() > 0) {
                //Setup shipping price and cart summary
                View priceLayout = view.findViewById(R.id.shipping_address_checkout_summary);
                // The count label uses the stored bag count minus preorders. For example, 5 items
                // with 2 preorders shows 3, and the preorders get their own row below. A stored
                // count of zero or less uses the label without a count.
                int itemsCount = PreferencesManager.getInstance().getMyBagCount();
                if (itemsCount > 0) {
                    if (myBagResponse.getPreorderCount() > 0) {
                        itemsCount = itemsCount - myBagResponse.getPreorderCount();
                    }
                    TextView summaryLabelTitle = (TextView) priceLayout.findViewById(R.id.checkout_summary_item_total_tv);
                    summaryLabelTitle.setText(String.format(getString(R.string.summary_subtotal_count), itemsCount));
                } else {
                    TextView summaryLabelTitle = (TextView) priceLayout.findViewById(R.id.checkout_summary_item_total_tv);
                    summaryLabelTitle.setText(getString(R.string.summary_subtotal));
                }

                TextView subTotal = (TextView) priceLayout.findViewById(R.id.checkout_summary_item_total_price_tv);
                subTotal.setText(myBagResponse.getSubtotal());

                // Each optional row is shown only when its value is non-empty and is set to GONE
                // otherwise, so values from an earlier call are not left visible.
                if (!TextUtils.isEmpty(myBagResponse.getShippingOption())) {
                    TextView shippingOptionTV = (TextView) priceLayout.findViewById(R.id.checkout_summary_shipping_tv);
                    shippingOptionTV.setText(myBagResponse.getShippingOption());

                    TextView shippingPriceTV = (TextView) priceLayout.findViewById(R.id.checkout_summary_shipping_price_tv);
                    shippingPriceTV.setText(myBagResponse.getShippingCost());
                    priceLayout.findViewById(R.id.checkout_summary_shipping_layout).setVisibility(View.VISIBLE);
                } else {
                    priceLayout.findViewById(R.id.checkout_summary_shipping_layout).setVisibility(View.GONE);
                }

                if (!TextUtils.isEmpty(myBagResponse.getTax())) {

                    // The tax label is replaced only when a title is given; otherwise the layout's
                    // default text stays.
                    if (!TextUtils.isEmpty(myBagResponse.getSalesTaxTitle())) {
                        TextView taxLabelTitle = (TextView) priceLayout.findViewById(R.id.checkout_summary_tax_tv);
                        taxLabelTitle.setText(myBagResponse.getSalesTaxTitle());
                    }

                    TextView taxPriceTV = (TextView) priceLayout.findViewById(R.id.checkout_summary_tax_price_tv);
                    taxPriceTV.setText(myBagResponse.getTax());
                    priceLayout.findViewById(R.id.checkout_summary_tax_layout).setVisibility(View.VISIBLE);
                } else {
                    priceLayout.findViewById(R.id.checkout_summary_tax_layout).setVisibility(View.GONE);
                }

                if (!TextUtils.isEmpty(myBagResponse.getTotal())) {
                    priceLayout.findViewById(R.id.checkout_summary_total_tv).setVisibility(View.VISIBLE);
                    TextView total = (TextView) priceLayout.findViewById(R.id.checkout_summary_total_tv);
                    total.setText(myBagResponse.getTotal());
                } else {
                    priceLayout.findViewById(R.id.checkout_summary_total_tv).setVisibility(View.GONE);
                }

                CustomTextView dutyInclusiveTV = (CustomTextView) priceLayout.findViewById(R.id.duty_inclusive_pricing_info_msg_tv);
                // The duty note is shown for duty-inclusive countries. Its text is replaced from
                // HTML only when a message is present, so an empty message keeps the earlier text.
                if (myBagResponse.isDutyInclusivePricingCountry()) {
                    dutyInclusiveTV.setVisibility(View.VISIBLE);
                    if (!TextUtils.isEmpty(myBagResponse.getDutyInclusiveMessaging())) {
                        dutyInclusiveTV.setText(Html.fromHtml(myBagResponse.getDutyInclusiveMessaging()));
                    }
                } else {
                    dutyInclusiveTV.setVisibility(View.GONE);
                }

                if (!TextUtils.isEmpty(myBagResponse.getDuties())) {
                    priceLayout.findViewById(R.id.checkout_summary_duties_layout).setVisibility(View.VISIBLE);
                    TextView duties = (TextView) priceLayout.findViewById(R.id.checkout_summary_duties_price_tv);
                    duties.setText(myBagResponse.getDuties());
                } else {
                    priceLayout.findViewById(R.id.checkout_summary_duties_layout).setVisibility(View.GONE);
                }

                /** Display Preorder Info */
                if (!TextUtils.isEmpty(myBagResponse.getPreorderTotal()) && (myBagResponse.getPreorderCount() > 0)) {
                    priceLayout.findViewById(R.id.checkout_summary_preorder_layout).setVisibility(View.VISIBLE);
                    TextView preorderLabelTitle = (TextView) priceLayout.findViewById(R.id.checkout_summary_preorder_tv);
                    preorderLabelTitle.setText(String.format(getString(R.string.preorder_count_format), myBagResponse.getPreorderCount()));
                    TextView preorderPrice = (TextView) priceLayout.findViewById(R.id.checkout_summary_preorder_price_tv);
                    preorderPrice.setText(myBagResponse.getPreorderTotal());
                } else {
                    priceLayout.findViewById(R.id.checkout_summary_preorder_layout).setVisibility(View.GONE);
                }

                /**Display Shoe Surcharge */
                if (!TextUtils.isEmpty(myBagResponse.getShoeSurcharge())) {
                    priceLayout.findViewById(R.id.checkout_summary_shoe_surcharge_layout).setVisibility(View.VISIBLE);
                    TextView shoeSurcharge = (TextView) priceLayout.findViewById(R.id.checkout_summary_shoe_surcharge_price_tv);
                    shoeSurcharge.setText(myBagResponse.getShoeSurcharge());
                } else {
                    priceLayout.findViewById(R.id.checkout_summary_shoe_surcharge_layout).setVisibility(View.GONE);
                }

                /* If a local currency total is given and differs from the total, show the converted price*/
                if (!TextUtils.isEmpty(myBagResponse.getCheckoutLocalCurrencyTotal())) {
                    // TextUtils.equals compares the exact strings, so the same amount written
                    // differently still counts as different and is shown.
                    if (!TextUtils.equals(myBagResponse.getTotal(), myBagResponse.getCheckoutLocalCurrencyTotal())) {
                        priceLayout.findViewById(R.id.currency_converter_price_tv).setVisibility(View.VISIBLE);
                        ((TextView)priceLayout.findViewById(R.id.currency_converter_price_tv)).setText( String.format(context.getResources().getString(R.string.local_currency_total_format), myBagResponse.getCheckoutLocalCurrencyTotal()));
                    } else {
                        priceLayout.findViewById(R.id.currency_converter_price_tv).setVisibility(View.GONE);
                    }
                } else {
                    priceLayout.findViewById(R.id.currency_converter_price_tv).setVisibility(View.GONE);
                }

            } else {
                //if bag is empty then navigate back
                checkoutFragment.navigateBack();
            }

        }

    }

    /**
     * The selected country is read again on each pass through the EU list. A case-insensitive
     * match unchecks the box and stops the loop, and each non-match checks it. So a listed country
     * ends unchecked, and any other non-empty country, or an empty one, ends checked. An empty
     * list leaves the box unchanged; a null list unchecks it.
     */
    private void setEmailPreference() {
        if (RevolveActivity.getEuCountries() != null) {
            for (String sCountry : RevolveActivity.getEuCountries()) {
                String country = dynamicShippingAddressForm.getCountryValue();
                if (!TextUtils.isEmpty(country) && sCountry.equalsIgnoreCase(country)) {
                    newLetterCheckBox.setChecked(false);
                    break;
                } else {
                    newLetterCheckBox.setChecked(true);
                }
            }
        } else {
            newLetterCheckBox.setChecked(false);
        }
    }

    /**
     * Arguments are read before super.onCreate, so these fields are already set when the base
     * class's onCreate runs. The keys must match those written in newInstance; without a bundle
     * the fields keep their defaults.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        Bundle bundle = getArguments();
        if (bundle != null) {
            userMode = bundle.getString("checkoutUserMode");
            giftWrapOption = bundle.getString("checkoutGiftOption");
            giftTo = bundle.getString("checkoutGiftTo");
            giftFrom = bundle.getString("checkoutGiftFrom");
            giftMessage = bundle.getString("checkoutGiftMessage");
            isFromShippingOption = bundle.getBoolean("fromShippingOption", false);
        }

        super.onCreate(savedInstanceState);
    }

    /**
     * The window is set to resize for the soft keyboard so lower form fields stay reachable.
     * initialize is called here because it needs the inflated root stored in the view field.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        view = inflater.inflate(R.layout.fragment_checkout_delivery_shipping_address, container, false);
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        initialize();
        return view;
    }


    private void setupCreateAccountForm(boolean showCreteAccount) {
        if (showCreteAccount) {
            createAccountView.setVisibility(View.VISIBLE);
        } else {
            // The keyboard is hidden through the password field before its section is hidden.
            Utilities.hideSoftInputKeyboard(context, password);
            createAccountView.setVisibility(View.GONE);
        }
    }

    /**
     * Proceeds only when both the form's empty-field check and validateSignUpForm pass. If the
     * previous country is non-empty and differs, isFromShippingOption is cleared. Otherwise, when
     * the form has a state, a non-empty previous state that differs also clears it. For example,
     * "US"/"CA" to "US"/"NY" clears the flag, but "US"/"CA" to "us"/"ca" keeps it.
     */
    private void validateShippingAddressForm() {
        if (dynamicShippingAddressForm.validateEmptyShippingAddressCheck() && validateSignUpForm()) {
            if (checkoutFragment != null && checkoutFragment.shippingAddressDTO != null) {
                // A separate DTO is built from the form only for this comparison; the parent's DTO
                // is not changed until saveShippingAddress runs.
                ShippingAddressDTO addressDTO = dynamicShippingAddressForm.setShippingAddressDTO();
                String countryCode = checkoutFragment.shippingAddressDTO.getCountry();
                String stateCode = checkoutFragment.shippingAddressDTO.getState();
                String country = addressDTO.getCountry();
                String state = null;
                boolean isStateFieldAvailable = false;
                if (addressDTO.getState() != null) {
                    isStateFieldAvailable = true;
                    state = addressDTO.getState();
                }

                if (!TextUtils.isEmpty(countryCode) && !countryCode.equalsIgnoreCase(country)) {
                    isFromShippingOption = false;
                } else if (isStateFieldAvailable) {
                    if (!TextUtils.isEmpty(stateCode) && !stateCode.equalsIgnoreCase(state)) {
                        isFromShippingOption = false;
                    }
                }

            }
            // An existing address id is kept. Without one, saveShippingAddress is given an empty
            // id, which it turns into "-1".
            if (checkoutFragment != null && checkoutFragment.shippingAddressDTO != null && !TextUtils.isEmpty(checkoutFragment.shippingAddressDTO.getId())) {
                shippingAddressDTO = saveShippingAddress(checkoutFragment.shippingAddressDTO.getId());
            } else {
                shippingAddressDTO = saveShippingAddress("");
            }

            // The country is compared case-insensitively with both the US code resource and the
            // full-name resource. US addresses go to verifyAddress, whose answer arrives in
            // showVerifyAddressPopup before any save. Other countries are saved directly with the
            // logged-in flag.
            if ((shippingAddressDTO.getCountry().toLowerCase().equalsIgnoreCase(context.getResources().getString(R.string.country_us_code))) || (shippingAddressDTO.getCountry().toLowerCase().equalsIgnoreCase(context.getResources().getString(R.string.country_united_states)))) {
                checkoutShippingAddressPresenter.verifyAddress(shippingAddressDTO);
            } else {
                checkoutShippingAddressPresenter.saveShippingAddress(shippingAddressDTO, PreferencesManager.getInstance().isUserLoggedIn());
            }
        }
    }


    /**
     * Checks the passwords only while the create-account section is shown; otherwise it passes. It
     * stops at the first failure and marks one field. The order is: password empty or containing a
     * space, then the same for the confirmation, then a mismatch shown on the confirmation. For
     * example, "abc 1" fails on the space, and "abc1" with "abc2" fails the match.
     */
    public boolean validateSignUpForm() {

        if (createAccountView.isShown()) {
            if (TextUtils.isEmpty(password.getText()) || password.getText().toString().contains(" ")) {
                password.setErrorText(getString(R.string.password_required_error), R.drawable.edit_text_error_background, passwordInputLayout);
                return false;

            } else if (TextUtils.isEmpty(verifyPw.getText()) || verifyPw.getText().toString().contains(" ")) {
                verifyPw.setErrorText(getString(R.string.password_required_error), R.drawable.edit_text_error_background, verifyPwInputLayout);
                return false;

            } else if (!password.getText().toString().equals(verifyPw.getText().toString())) {
                verifyPw.setErrorText(getString(R.string.passwords_do_not_match_error), R.drawable.edit_text_error_background, verifyPwInputLayout);
                return false;
            }
        }
        return true;
    }

    /**
     * Presenter callback carrying the country list. It sets up the form with this fragment and the
     * presenter, and prefills the form when the parent's DTO already has a country. It then shows
     * the newsletter, the sign-in toggle (guests only) and the summary that initialize hid. The
     * parent and its DTO must be non-null here.
     */
    @Override
    public void getCountryList(String response) {
        dynamicShippingAddressForm.setupData(response, this, checkoutShippingAddressPresenter, true, null);

        if (checkoutFragment.shippingAddressDTO.getCountry() != null) {
            setupFilledForm();
        }
        newsLetterLayout.setVisibility(View.VISIBLE);

        //check if user is logged in, if loggedIn then sign In toggle checkbox won't be shown otherwise it should be shown
        if (PreferencesManager.getInstance().isUserLoggedIn()) {
            View signInToggleLayoutView = view.findViewById(R.id.sign_in_toggle_layout);
            signInToggleLayoutView.setVisibility(View.GONE);
        } else {
            View signInToggleLayoutView = view.findViewById(R.id.sign_in_toggle_layout);
            signInToggleLayoutView.setVisibility(View.VISIBLE);
        }

        summary.setVisibility(View.VISIBLE);
    }

    /**
     * Decides what follows a save. On success, with account creation and a non-empty password, it
     * stores the login state, the credentials and the signup mode, then starts sign-in and a login
     * refresh; otherwise it goes on to the unshippable-item check. On failure it shows the first
     * message and the response as JSON.
     */
    @Override
    public void navigateToCheckoutShippingOptionFragment(SaveShippingAddressResponse saveShippingAddressResponse) {
        if (saveShippingAddressResponse.getSuccess()) {
            if (isCreateAccount && !TextUtils.isEmpty(password.getText().toString())) {
                PreferencesManager.getInstance().saveLoginDetails(true);
                // The user id is empty here; updateSignInData overwrites it with the id returned
                // by sign-in.
                PreferencesManager.getInstance().saveUserDetails(dynamicShippingAddressForm.getEmailValue(), password.getText().toString(), "");
                PreferencesManager.getInstance().saveUserMode(UserModeEnum.signup.name());
                checkoutShippingAddressPresenter.performSignIn(dynamicShippingAddressForm.getEmailValue(), password.getText().toString(), Utilities.getDeviceId(context));
                checkoutShippingAddressPresenter.refreshLogin();
            } else {
                checkoutShippingAddressPresenter.checkForUnshippableItems(ShoppingBagActionEnum.getData.name(), -1, false);
            }
        } else {
            String title = getString(R.string.app_name);
            String bodyString = saveShippingAddressResponse.getMsg0();
            String buttonText = getString(R.string.alert_ok_button);
            Gson mGson = new Gson();
            showCustomAlertDialog(title, bodyString, buttonText, false, "SaveShippingAddressResponse", mGson.toJson(saveShippingAddressResponse));

            if (isCreateAccount && !TextUtils.isEmpty(password.getText().toString())) {
                // After a failed account creation, the message is placed on the email field and
                // both passwords are cleared.
                clearCreteAccountFields(saveShippingAddressResponse.getMsg0());
            }
        }
    }

    @Override
    public void navigateToFragment(List<ProductDetails> unshippableItemsList, String unshippableItemMsg) {

        // Unregistering before leaving keeps later presenter results from reaching this screen;
        // the save button registers again.
        checkoutShippingAddressPresenter.unregisterEventBus();
        hideLoading();

        // Routing order: a non-empty unshippable list goes to the unshippable screen as JSON;
        // otherwise review mode goes to review; anything else goes to the shipping-option screen
        // with the gift values.
        if (unshippableItemsList != null && !unshippableItemsList.isEmpty()) {
            checkoutFragment.navigateToUnshippableFragment(new Gson().toJson(unshippableItemsList), unshippableItemMsg);
        } else if (TextUtils.equals(userMode, CheckoutShippingAddressEnum.review.name())) {
            checkoutFragment.navigateToCheckoutReviewFragment(userMode, isFromShippingOption);
        } else {
            checkoutFragment.navigateToCheckoutShippingOptionFragment(userMode, giftWrapOption, giftTo, giftFrom, giftMessage, isFromShippingOption);
        }
    }

    @Override
    public void showVerifyAddressPopup(VerifyAddressResponse verifyAddressResponse) {
        // A null response or an empty status is ignored, so nothing is saved and no message is
        // shown.
        if (verifyAddressResponse != null && !TextUtils.isEmpty(verifyAddressResponse.getStatus())) {
            // A status equal to the "valid" resource saves the stored DTO. Any other status opens
            // the suggestion dialog, which receives the presenter and the DTO so the user's choice
            // can continue.
            if (TextUtils.equals(verifyAddressResponse.getStatus(), context.getString(R.string.verify_address_status_valid))) {
                checkoutShippingAddressPresenter.saveShippingAddress(shippingAddressDTO, PreferencesManager.getInstance().isUserLoggedIn());
            } else {
                showVerifyAddressDialog(verifyAddressResponse.getSuggestions(), verifyAddressResponse.getStatus(), checkoutShippingAddressPresenter, shippingAddressDTO, "", false);
            }
        }
    }


    @Override
    public void navigateToSignInScreen() {
        checkoutFragment.navigateToSignInScreen();
    }

    /**
     * After sign-in is renewed on token expiry, the predictions and the country list are requested
     * again, and their callback refills the form.
     */
    @Override
    public void refreshScreenAfterSignInOnTokenExp() {
        getCountryList();
    }

    /**
     * On success, stores the credentials with the returned user id, the token, the counts and the
     * user name, then posts RefreshLoginEvent. Currency and country values are stored only when
     * present. The flow then continues to the same unshippable check as a guest save.
     */
    @Override
    public void updateSignInData(SignInResponse signInResponse) {
        if (signInResponse.isSuccess()) {
            PreferencesManager.getInstance().saveUserDetails(dynamicShippingAddressForm.getEmailValue(), password.getText().toString(), signInResponse.getUserId());
            PreferencesManager.getInstance().saveToken(signInResponse.getToken());
            PreferencesManager.getInstance().setIsPreferenceChangedByGuestUser(false);
            // Integer.parseInt throws NumberFormatException if a count is null or not numeric.
            PreferencesManager.getInstance().setMyBagCount(Integer.parseInt(signInResponse.getMyBagCount()));
            PreferencesManager.getInstance().setMyFavoriteCount(Integer.parseInt(signInResponse.getFavoriteCount()));
            PreferencesManager.getInstance().saveUserName(signInResponse.getUserName());
            //post event to notify subscribers that the login was refreshed
            EventBus.getDefault().post(new RefreshLoginEvent());

            if (!TextUtils.isEmpty(signInResponse.getCurrency())) {
                PreferencesManager.getInstance().setCurrencyValue(signInResponse.getCurrency());
            }

            if (!TextUtils.isEmpty(signInResponse.getCurrencySymbol())) {
                // The symbol arrives HTML-escaped and is unescaped before storage; for example,
                // "&amp;" becomes "&".
                PreferencesManager.getInstance().setCurrencySymbol(StringEscapeUtils.unescapeHtml4(signInResponse.getCurrencySymbol()));
            }

            if (!TextUtils.isEmpty(signInResponse.getCurrencyDisplayShort())) {
                PreferencesManager.getInstance().setShortCurrencyDisplayValue(StringEscapeUtils.unescapeHtml4(signInResponse.getCurrencyDisplayShort()));
            }

            if (!TextUtils.isEmpty(signInResponse.getCountryCode())) {
                PreferencesManager.getInstance().setCountryCode(signInResponse.getCountryCode());
            }

            checkoutShippingAddressPresenter.checkForUnshippableItems(ShoppingBagActionEnum.getData.name(), -1, false);

        } else {
            String bodyString;
            // The error body prefers message and falls back to errorMessage when message is empty.
            if (!TextUtils.isEmpty(signInResponse.getMessage())) {
                bodyString = signInResponse.getMessage();
            } else {
                bodyString = signInResponse.getErrorMessage();
            }

            String title = getString(R.string.app_name);
            String buttonText = getString(R.string.alert_ok_button);
            Gson mGson = new Gson();
            showCustomAlertDialog(title, bodyString, buttonText, false, "SignInFromShippingAddress", mGson.toJson(signInResponse));

        }
    }

    @Override
    public void updateCartSummary(MyBagResponse myBagResponse) {
        // The cart summary is built by initShippingPriceView, which also resets the newsletter
        // default.
        initShippingPriceView(myBagResponse);
    }

    @Override
    public void setMappingData(AutoMappingResponse mappedFields) {
        // Successful address mapping fills form fields; otherwise the form falls back to showing
        // city and state for US.
        if (mappedFields.isSuccess()) {
            dynamicShippingAddressForm.setAutoMapFields(mappedFields.getMappedFields());
        } else {
            dynamicShippingAddressForm.showCityStateForUS();
        }
    }

    @Override
    public void setErrorMessages(List<FieldErrorMessageResponse> fieldErrorMessages) {
        // The root view is scrolled to its origin before the server's field errors are marked.
        view.scrollTo(0, 0);
        dynamicShippingAddressForm.setErrorMessages(fieldErrorMessages);

    }

    @Override
    public void navigateBack() {
        // Instead of navigating, this shows a generic error through the address-form error dialog.
        String message = context.getResources().getString(R.string.generic_error_message_text);
        showAddressFormError(message, checkoutShippingAddressPresenter);
    }

    @Override
    public void setDropDown(CountryList[] countryList, boolean stateData) {
        dynamicShippingAddressForm.setDropDownList(countryList, stateData);
        // Loading is hidden only after the dropdown data has been set; the state flag is passed
        // straight to the form.
        hideLoading();
    }

    @Override
    public void setGoogleSession(PredictionsResponse predictionsResponse) {
        // The session is passed on only when it is non-empty.
        if (predictionsResponse != null && !TextUtils.isEmpty(predictionsResponse.getGoogleSession())) {
            dynamicShippingAddressForm.setGoogleSession(predictionsResponse.getGoogleSession());
        }
    }

    @Override
    public void clearStack() {
        ((RevolveActivity) context).setShouldReloadScreen(false);
        checkoutFragment.clearBackStack(MyBagFragment.class.getName());
    }

    /**
     * Places the server message on the email field and empties both password fields so they must
     * be entered again.
     */
    private void clearCreteAccountFields(String message) {
        dynamicShippingAddressForm.setErroForEmailField(message);
        password.setText("");
        verifyPw.setText("");

    }

    /**
     * Copies the form into the parent's shared DTO and returns that same object, so the parent
     * sees the change too. The city, country, state and street2 value fields are overwritten only
     * when non-empty, so earlier values survive blank form input. The other fields are always
     * overwritten. The parent and its DTO must be non-null.
     */
    private ShippingAddressDTO saveShippingAddress(String id) {

        ShippingAddressDTO updatedAddressObject = dynamicShippingAddressForm.setShippingAddressDTO();

        if (id.isEmpty()) {
            checkoutFragment.shippingAddressDTO.setId("-1");
        } else {
            checkoutFragment.shippingAddressDTO.setId(id);
        }

        checkoutFragment.shippingAddressDTO.setCountry(updatedAddressObject.getCountry());
        checkoutFragment.shippingAddressDTO.setName(updatedAddressObject.getName());
        checkoutFragment.shippingAddressDTO.setTelephone(updatedAddressObject.getTelephone());
        checkoutFragment.shippingAddressDTO.setEmail(updatedAddressObject.getEmail());

        if (!TextUtils.isEmpty(updatedAddressObject.getCityValue())) {
            checkoutFragment.shippingAddressDTO.setCityValue(updatedAddressObject.getCityValue());
        }

        if (!TextUtils.isEmpty(updatedAddressObject.getCountryValue())) {
            checkoutFragment.shippingAddressDTO.setCountryValue(updatedAddressObject.getCountryValue());
        }

        if (!TextUtils.isEmpty(updatedAddressObject.getStateValue())) {
            checkoutFragment.shippingAddressDTO.setStateValue(updatedAddressObject.getStateValue());
        }

        if (!TextUtils.isEmpty(updatedAddressObject.getStreet2Value())) {
            checkoutFragment.shippingAddressDTO.setStreet2Value(updatedAddressObject.getStreet2Value());
        }

        checkoutFragment.shippingAddressDTO.setCity(updatedAddressObject.getCity());
        checkoutFragment.shippingAddressDTO.setStreet(updatedAddressObject.getStreet());
        checkoutFragment.shippingAddressDTO.setStreet2(updatedAddressObject.getStreet2());
        checkoutFragment.shippingAddressDTO.setState(updatedAddressObject.getState());
        checkoutFragment.shippingAddressDTO.setZip(updatedAddressObject.getZip());


        // Passwords are sent only in create-account mode; otherwise both are set to empty strings.
        if (isCreateAccount) {
            checkoutFragment.shippingAddressDTO.setPw(password.getText().toString());
            checkoutFragment.shippingAddressDTO.setVerifypw(verifyPw.getText().toString());
        } else {
            checkoutFragment.shippingAddressDTO.setPw("");
            checkoutFragment.shippingAddressDTO.setVerifypw("");
        }

        checkoutFragment.shippingAddressDTO.setInternationalID(updatedAddressObject.getInternationalID());
        checkoutFragment.shippingAddressDTO.setDateOfBirth(updatedAddressObject.getDateOfBirth());
        // The create flag follows the yes/no choice, ship is always true, and news follows the
        // checkbox.
        checkoutFragment.shippingAddressDTO.setCreate(isCreateAccount);
        checkoutFragment.shippingAddressDTO.setShip(true);
        checkoutFragment.shippingAddressDTO.setNews(isNewLetter);

        return checkoutFragment.shippingAddressDTO;
    }

    private void getCountryList() {
        // Predictions are set up before the asynchronous country request starts.
        checkoutShippingAddressPresenter.setUpPredictions();
        checkoutShippingAddressPresenter.getCountryStateListAsync();
    }

    @Override
    public void showDialog(String title, String country, String street, String message, String ok) {
        // Only the title and country are passed on; the other arguments are not used here.
        showMobileDialog(title, country, false);
    }

    @Override
    public void onDetach() {
        RevolveLog.d("Revolve", "onDetach Called For fragment " + this);
        super.onDetach();
        // Unregistering after detach keeps pending presenter results from reaching a fragment that
        // is no longer attached.
        unRegisterPresenter();
    }

    public void unRegisterPresenter() {
        // The null check covers the case where the presenter was never created.
        if (checkoutShippingAddressPresenter != null) {
            RevolveLog.d("Revolve", "unRegisterPresenter Called For fragment" + this);
            checkoutShippingAddressPresenter.unregisterEventBus();
        }
    }
}
