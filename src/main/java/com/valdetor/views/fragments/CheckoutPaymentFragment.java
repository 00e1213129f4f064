/*
 * Runs the payment step of checkout. The user picks a card, PayPal, Alipay or WeChat option, fills
 * in card and billing-address fields, and sees the order summary. initialize() binds the views,
 * wires the click handlers and starts presenter requests for payment types, the country list, and
 * either the cheapest shipping option or the cart summary. The presenter answers through the
 * CheckoutPaymentView and ShippingAddressView callbacks. setPaymentType picks the default option,
 * setCartSummaryData fills the totals and then requests billing info, and showBillingInfo
 * preselects an option and shows the billing address. A save copies field strings into
 * savePaymentOptionDTO for the presenter, and navigateToReviewFragment either moves on to review
 * or shows errors. Several methods share the fields billingInfoResponse, myBagResponse, country,
 * isTotalZero and showAlipayDefault.
 */
package com.valdetor.views.fragments;

import android.app.Dialog;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.core.R;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.crashlytics.android.Crashlytics;
import com.google.android.material.textfield.TextInputLayout;
import com.newrelic.agent.android.NewRelic;
import com.valdetor.data.dto.SavePaymentOptionDTO;
import com.valdetor.data.dto.ShippingAddressDTO;
import com.valdetor.data.model.ApplyCodeResponse;
import com.valdetor.data.model.ApplyPromoCodeResponse;
import com.valdetor.data.model.AutoMappingResponse;
import com.valdetor.data.model.BillingInfoResponse;
import com.valdetor.data.model.CountryList;
import com.valdetor.data.model.FieldErrorMessageResponse;
import com.valdetor.data.model.MyBagResponse;
import com.valdetor.data.model.PredictionsResponse;
import com.valdetor.domain.common.CCErrorTypeEnum;
import com.valdetor.domain.common.CheckoutShippingAddressEnum;
import com.valdetor.domain.common.PaymentTypeEnum;
import com.valdetor.domain.common.PaymentTypesEnum;
import com.valdetor.domain.common.RevolveLog;
import com.valdetor.domain.common.ShoppingBagActionEnum;
import com.valdetor.domain.common.Utilities;
import com.valdetor.domain.datamanager.CheckoutManager;
import com.valdetor.domain.datamanager.PreferencesManager;
import com.valdetor.domain.datamanager.ProductManager;
import com.valdetor.domain.googleanalytics.GoogleAnalyticsLogEvents;
import com.valdetor.domain.widgets.CustomEditText;
import com.valdetor.domain.widgets.CustomTextView;
import com.valdetor.presenters.CheckoutPaymentPresenter;
import com.valdetor.views.CheckoutPaymentView;
import com.valdetor.views.ShippingAddressView;
import com.valdetor.views.activities.RevolveActivity;
import com.valdetor.views.widgets.DynamicShippingAddressForm;
import com.valdetor.views.widgets.GiftCertificateWidget;
import com.valdetor.views.widgets.PromoCodeWidget;

import io.card.payment.CreditCard;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

/**
 * The fragment is its own click listener only for the expiry month and year layouts and the
 * security-code info icon; every other button gets an anonymous listener inside initialize().
 */
public class CheckoutPaymentFragment extends BaseFragment implements View.OnClickListener, CheckoutPaymentView,
        ShippingAddressView {

    /**
     * Address strings that setPaymentDTO and getDiffAddress fill and setValuesToDTO copies into
     * the DTO; a field that no source sets reaches the DTO as the empty string it starts with.
     */
    String nameString = "";
    String streetString = "";
    String street2String = "";
    String cityString = "";
    String stateString = "";
    String countryString = "";
    String zipString = "";
    String telephoneString = "";
    String internationalIDString = "";
    /**
     * Only set from a non-empty billing date in setPaymentDTO, but getDiffAddress overwrites it
     * with whatever the visible form holds, empty included.
     */
    String dob = "";
    private ImageView securityCodeDisclaimerImageView;
    //AliPay And PayPal Changes
    private View paypalDivider,
            alipayDivider, wechatDivider;
    /**
     * The four payment radio buttons are kept exclusive by hand: each click handler in
     * initialize() unchecks the other three before switching the form.
     */
    private RadioButton alipayRadioOption;
    private RadioButton paypalRadioOption;
    private RadioButton revolveRadioOption, wechatRadioOption;

    //CardIO Changes
    private ImageView jcbImageView, discoverImageView, visaImageView, masterCardImageView, americanExpImageView;
    /**
     * Container for the card-brand logos; setUpCreditCardImages and the CreditCard branch of
     * setupPaymentForm make it visible.
     */
    private LinearLayout ccImages;
    /**
     * Clickable wrappers that open the month and year pickers through onClick; setErrorMsg and the
     * expiry text watcher swap their backgrounds between error and normal.
     */
    RelativeLayout monthLayout, yearLayout;
    private CustomEditText cardNumberEditText, securityCodeEditText;
    private TextInputLayout cardNumberInputLayout, securityCodeInputLayout;

    //View Declarations
    private View view;
    /**
     * The error text views are shown by setErrorMsg and hidden again by the text watchers as soon
     * as the matching field changes.
     */
    private CustomTextView cardNumberErrorTextView, expiryErrorTextView, securityErrorTextView, generalCardErrorTextView, monthText, yearText, monthTextView, yearTextView, goInterpayMsg;
    private LinearLayout paymentLayout;
    private CustomTextView billingAddress;
    private DynamicShippingAddressForm dynamicShippingAddressForm;
    private GiftCertificateWidget giftCertificateWidget;
    private PromoCodeWidget promoCodeWidget;

    //Local Variables
    private CheckoutPaymentPresenter checkoutPaymentPresenter;
    private CheckoutFragment checkoutFragment;
    /**
     * paymentTypes holds the server list, or the resource fallback when that list is null or
     * empty; setUpCreditCardImages loops over it, so setPaymentType must assign it first.
     * euCountries is matched against the billing country in showBillingInfo.
     */
    private String[] paymentTypes, euCountries;
    /**
     * isTotalZero is copied from each cart summary; when true, the save button skips card
     * validation and saving and goes straight to review.
     */
    private boolean isTotalZero, isFromShippingOption;
    /**
     * Billing country that the PayPal button passes on; it stays null until showBillingInfo or the
     * Alipay branch of setPaymentType assigns it, and the later of the two wins.
     */
    private String country;

    /**
     * Arguments are attached only when userMode is non-empty; otherwise onCreate finds no bundle
     * and the fields keep their defaults (errorType 0, errorMsg null, isFromShippingOption false).
     */
    public static Fragment newInstance(String userMode, boolean isFromShippingOption, int errorType, String error) {
        CheckoutPaymentFragment checkoutPayPalFragment = new CheckoutPaymentFragment();
        if (!TextUtils.isEmpty(userMode)) {
            Bundle bundle = new Bundle();
            bundle.putString("checkoutUserMode", userMode);
            bundle.putBoolean("fromShippingOption", isFromShippingOption);
            bundle.putInt("errorType", errorType);
            bundle.putString("errorMsg", error);
            checkoutPayPalFragment.setArguments(bundle);
        }
        return checkoutPayPalFragment;
    }

    //CC Error
    private int errorType;
    /**
     * A non-empty message makes the card branch of showBillingInfo select the card option and call
     * setErrorMsg, which places this text by errorType.
     */
    private String errorMsg;

    private String userMode;

    @Override
    public void onCreate(Bundle savedInstanceState) {

        // getString with a default returns "" only when the key is absent; a key stored with a
        // null value still yields null here.
        Bundle bundle = getArguments();

        if (bundle != null) {
            userMode = bundle.getString("checkoutUserMode");
            isFromShippingOption = bundle.getBoolean("fromShippingOption", false);
            errorType = bundle.getInt("errorType");
            errorMsg = bundle.getString("errorMsg", "");
        }
        super.onCreate(savedInstanceState);
    }

    @Override
    void initializePresenter() {
        // Fresh managers are built on each call; registerEventBus must be matched by
        // unregisterEventBus, which unRegisterPresenter does on detach.
        CheckoutManager checkoutManager = new CheckoutManager();
        ProductManager productManager = new ProductManager();
        checkoutPaymentPresenter = new CheckoutPaymentPresenter(this, checkoutManager,
                productManager, Utilities.getDeviceId(getActivity()), context);
        checkoutPaymentPresenter.registerEventBus();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_checkout_payment, container, false);
        // SOFT_INPUT_ADJUST_RESIZE shrinks the window when the keyboard opens, so the lower form
        // fields can scroll into view; the mode is set on the activity window and is not restored
        // here.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        // initialize() must run after view is assigned, because every lookup in it goes through
        // that field.
        initialize();
        return view;
    }

    @Override
    void initialize() {

        // Records breadcrumbs for crash reports and performance traces, then logs the screen view
        // to analytics.
        Crashlytics.log(CheckoutPaymentFragment.class.getName());
        NewRelic.setInteractionName(CheckoutPaymentFragment.class.getName());
        new GoogleAnalyticsLogEvents().sendScreenViewsToGA("GA_CHECKOUT_LOGIN");
        ((RevolveActivity) context).logUAEvent("CheckoutPayment_Screen_View");

        // From API 17 the parent fragment is taken directly, and on older versions the fragment
        // manager looks it up by tag. navigateToSigninScreen, clearStack, setCartSummaryData and
        // setPaymentType use checkoutFragment without a null check, so they rely on this lookup
        // finding it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            checkoutFragment = (CheckoutFragment) getParentFragment();
        } else {
            checkoutFragment = (CheckoutFragment) getFragmentManager().findFragmentByTag(CheckoutFragment.class.getName());
        }

        if (checkoutFragment != null) {
            // Marks the payment tab in the parent and sets the parent's userMode to the payment
            // step.
            checkoutFragment.highlightPaymentTab();
            checkoutFragment.userMode = CheckoutShippingAddressEnum.payment.name();
        }
        dynamicShippingAddressForm = (DynamicShippingAddressForm) view.findViewById(R.id.dynamicShippingAddressForm);
        giftCertificateWidget = (GiftCertificateWidget) view.findViewById(R.id.giftCertificateWidget);
        // Both widgets get the presenter and this fragment, so code results come back through
        // applyGiftCertificateCode, applyStoreCreditCode and applyPromoCode and are handed back to
        // the widgets.
        giftCertificateWidget.setupData(checkoutPaymentPresenter, CheckoutPaymentFragment.this);
        promoCodeWidget = (PromoCodeWidget) view.findViewById(R.id.promoCodeWidget);
        promoCodeWidget.setupData(checkoutPaymentPresenter, CheckoutPaymentFragment.this);

        paymentLayout = (LinearLayout) view.findViewById(R.id.paymentLayout);
        euCountries = RevolveActivity.getEuCountries();
        // Views are bound before the first presenter request, so setPaymentType and the other
        // callbacks find their radio buttons and text views already set.
        initPaymentViews();
        initAddressView();
        getPaymentTypes();

        // Each radio handler unchecks the other three options and then calls setupPaymentForm,
        // which shows the action button that belongs to the chosen method.
        view.findViewById(R.id.payment_paypal1).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                revolveRadioOption.setChecked(false);
                alipayRadioOption.setChecked(false);
                wechatRadioOption.setChecked(false);
                setupPaymentForm(PaymentTypeEnum.PayPal);
            }
        });
        view.findViewById(R.id.alipay).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                revolveRadioOption.setChecked(false);
                paypalRadioOption.setChecked(false);
                wechatRadioOption.setChecked(false);
                setupPaymentForm(PaymentTypeEnum.AliPay);
            }
        });

        view.findViewById(R.id.revolve).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                paypalRadioOption.setChecked(false);
                alipayRadioOption.setChecked(false);
                wechatRadioOption.setChecked(false);
                setupPaymentForm(PaymentTypeEnum.CreditCard);
            }
        });
        view.findViewById(R.id.wechat).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                paypalRadioOption.setChecked(false);
                alipayRadioOption.setChecked(false);
                revolveRadioOption.setChecked(false);
                setupPaymentForm(PaymentTypeEnum.WeChat);
            }
        });

        ((SwitchCompat) view.findViewById(R.id.addressSwitch)).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            // Toggles the separate billing-address form; whether that form is visible then decides
            // both isValidForm's address check and whether getDiffAddress takes over the address
            // strings.
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                setupDiffAddressForm(isChecked);
            }
        });
        final Button saveContinueButton = (Button) view.findViewById(R.id.savePaymentOptionButton);
        saveContinueButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // Save flow: nothing happens without a selected option. A zero total goes straight
                // to review without saving; otherwise the form is validated, the DTO is built and
                // it is saved as a card payment.
                if (isPaymentMethodSelected()) {
                    CheckoutPaymentFragment.this.view.findViewById(R.id.payment_msg).setVisibility(View.GONE);
                    if (isTotalZero) {
                        logGAPaymentOptionEvent();
                    } else if (isValidForm()) {
                        setPaymentDTO();
                        // The presenter's answer arrives through navigateToReviewFragment.
                        checkoutPaymentPresenter.savePaymentOptionAsync(savePaymentOptionDTO, PaymentTypesEnum.CreditCard);
                    }
                } else {
                    showErrorMsgForPaymentSelection();
                }
            }
        });

        view.findViewById(R.id.payPalPayButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isPaymentMethodSelected()) {
                    CheckoutPaymentFragment.this.view.findViewById(R.id.payment_msg).setVisibility(View.GONE);
                    // Passes the country field, which stays null until showBillingInfo or
                    // setPaymentType fills it.
                    setUpFuturePaymentWithPaypal(country);
                } else {
                    showErrorMsgForPaymentSelection();
                }
            }
        });

        view.findViewById(R.id.aliPayPayButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isPaymentMethodSelected()) {
                    CheckoutPaymentFragment.this.view.findViewById(R.id.payment_msg).setVisibility(View.GONE);
                    // Alipay and WeChat build the DTO without setPaymentDTO, so it carries the
                    // string fields as they are, either from an earlier card save or still at
                    // their initial values (null for the card and id strings).
                    setValuesToDTO();
                    checkoutPaymentPresenter.savePaymentOptionAsync(savePaymentOptionDTO, PaymentTypesEnum.Alipay);
                } else {
                    showErrorMsgForPaymentSelection();
                }
            }
        });

        view.findViewById(R.id.wechatpayButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isPaymentMethodSelected()) {
                    CheckoutPaymentFragment.this.view.findViewById(R.id.payment_msg).setVisibility(View.GONE);
                    setValuesToDTO();
                    checkoutPaymentPresenter.savePaymentOptionAsync(savePaymentOptionDTO, PaymentTypesEnum.wechat);
                } else {
                    showErrorMsgForPaymentSelection();
                }
            }
        });

        // Starts the predictions session and the country/state request; the results come back
        // through setGoogleSession, showCountryList and setDropDown.
        getCountryList();

        // Arriving from the shipping-option step, the cart summary is fetched directly; otherwise
        // the presenter first applies the cheapest shipping option.
        if (!isFromShippingOption) {
            checkoutPaymentPresenter.setCheapestShippingOption();
        } else {
            getCartSummary();
        }
    }

    private void getPaymentTypes() {
        checkoutPaymentPresenter.getPaymentTypes();
    }

    /**
     * Scrolls to the top so the now visible selection message can be seen.
     */
    private void showErrorMsgForPaymentSelection() {
        view.findViewById(R.id.payment_msg).setVisibility(View.VISIBLE);
        view.scrollTo(0, 0);
    }

    /**
     * Reads the checked state straight from the layout; these are the same widgets the radio
     * fields hold.
     */
    private boolean isPaymentMethodSelected() {
        return ((RadioButton) view.findViewById(R.id.payment_paypal1)).isChecked() ||
                ((RadioButton) view.findViewById(R.id.alipay)).isChecked() ||
                ((RadioButton) view.findViewById(R.id.revolve)).isChecked() ||
                ((RadioButton) view.findViewById(R.id.wechat)).isChecked();

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        //SCAN CARD
        if ((data != null) && data.hasExtra("io.card.payment.scanResult")) {
            CreditCard scanResult = data.getParcelableExtra("io.card.payment.scanResult");
            if (scanResult.cardNumber != null) {
                cardNumberEditText.setText(scanResult.cardNumber);
            }
            // The month is written as an unpadded number, so a scanned month of 3 shows "3", and
            // the scanned year is written as given; picks from the month and year dialogs fill the
            // same fields.
            if (scanResult.isExpiryValid()) {
                if (scanResult.expiryMonth != 0) {
                    monthTextView.setText(String.valueOf(scanResult.expiryMonth));
                }

                if (scanResult.expiryYear != 0) {
                    yearTextView.setText(String.valueOf(scanResult.expiryYear));
                }
            }
        }
    }

    private void initAddressView() {
        billingAddress = (CustomTextView) view.findViewById(R.id.billingAddressTextView);
        goInterpayMsg = (CustomTextView) view.findViewById(R.id.goInterpayMsg);
        // The form's shipping-address text field is hidden because the form serves here as the
        // billing address.
        dynamicShippingAddressForm.visibilityOfShippingAddressTextField(View.GONE);
    }

    private void initPaymentViews() {
        alipayRadioOption = (RadioButton) view.findViewById(R.id.alipay);
        paypalRadioOption = (RadioButton) view.findViewById(R.id.payment_paypal1);
        revolveRadioOption = (RadioButton) view.findViewById(R.id.revolve);
        wechatRadioOption = (RadioButton) view.findViewById(R.id.wechat);
        paypalDivider = (View) view.findViewById(R.id.paypalDivider);
        alipayDivider = (View) view.findViewById(R.id.alipayDivider);
        wechatDivider = (View) view.findViewById(R.id.wechatDivider);
        jcbImageView = (ImageView) view.findViewById(R.id.jcbImageView);
        discoverImageView = (ImageView) view.findViewById(R.id.discoverImageView);
        visaImageView = (ImageView) view.findViewById(R.id.visaImageView);
        masterCardImageView = (ImageView) view.findViewById(R.id.masterCardImageView);
        americanExpImageView = (ImageView) view.findViewById(R.id.americanExpImageView);
        ccImages = (LinearLayout) view.findViewById(R.id.ccImages);
        monthLayout = (RelativeLayout) view.findViewById(R.id.monthLayout);
        yearLayout = (RelativeLayout) view.findViewById(R.id.yearLayout);
        cardNumberEditText = (CustomEditText) view.findViewById(R.id.cardNumberEditText);
        // Passes the drawable shown when the field is valid to the widget's focus handling; the
        // security code field also gets its info icon.
        cardNumberEditText.onFocusChangeListener(ContextCompat.getDrawable(context, R.drawable.ic_field_valid));
        cardNumberEditText.onTouchListener();
        securityCodeDisclaimerImageView = (ImageView) view.findViewById(R.id.securityCodeDisclaimerImageView);
        cardNumberInputLayout = (TextInputLayout) view.findViewById(R.id.cardNumberInputLayout);
        generalCardErrorTextView = (CustomTextView) view.findViewById(R.id.generalCardErrorTextView);
        cardNumberErrorTextView = (CustomTextView) view.findViewById(R.id.cardNumberErrorTextView);
        expiryErrorTextView = (CustomTextView) view.findViewById(R.id.expiryErrorTextView);
        securityErrorTextView = (CustomTextView) view.findViewById(R.id.securityErrorTextView);
        securityCodeEditText = (CustomEditText) view.findViewById(R.id.securityCodeEditText);
        securityCodeEditText.onFocusChangeListener(ContextCompat.getDrawable(context, R.drawable.ic_field_valid), securityCodeDisclaimerImageView);
        securityCodeEditText.onTouchListener();
        securityCodeInputLayout = (TextInputLayout) view.findViewById(R.id.securityCodeInputLayout);
        monthTextView = (CustomTextView) view.findViewById(R.id.monthTextView);
        yearTextView = (CustomTextView) view.findViewById(R.id.yearTextView);
        monthText = (CustomTextView) view.findViewById(R.id.monthText);
        yearText = (CustomTextView) view.findViewById(R.id.yearText);
        // Watchers clear a field's error styling and error text as soon as its text changes.
        editTextErrorChangeListener(cardNumberEditText, R.drawable.edit_text_normal_background,
                cardNumberErrorTextView, cardNumberInputLayout);
        editTextErrorChangeListener(securityCodeEditText, R.drawable.edit_text_normal_background,
                securityErrorTextView, securityCodeInputLayout);

        securityCodeDisclaimerImageView.setOnClickListener(this);

        // The month starts on its placeholder. The year defaults to the last two characters of the
        // current year, so a four-character year string keeps its characters at index 2 and 3.
        monthTextView.setText(R.string.month_placeholder);
        final String currentYear = String.valueOf(Calendar.getInstance().get(Calendar.YEAR));

        // The watchers are registered before the year text is set, so that setText already runs
        // their reset of the expiry styling.
        textViewErrorChangeListener(monthTextView, 0, 0, expiryErrorTextView);
        textViewErrorChangeListener(yearTextView, 0, 0, expiryErrorTextView);
        yearTextView.setText(currentYear.length() > 2 ? currentYear.substring(currentYear.length() - 2) : currentYear);

        monthLayout.setOnClickListener(this);
        yearLayout.setOnClickListener(this);
        //Scanner Changes
        ImageView scanCreditCard = (ImageView) view.findViewById(R.id.scanCreditCard);
        scanCreditCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openCardIOScreen();
            }
        });

    }

    /**
     * Returns 17 four-character year strings, from the current year to the current year plus 16,
     * for the year picker.
     */
    private List<String> getYearList() {
        int currentYear = Calendar.getInstance().get(Calendar.YEAR);
        List<String> yearList = new ArrayList<>();
        for (int index = 0; index <= 16; index++) {
            yearList.add(String.valueOf(currentYear + index));
        }
        return yearList;
    }

    /**
     * Runs two checks, a non-empty card number and, when the billing form is visible, its required
     * fields. Both always run, so every error shows at once. Expiry and security code are not
     * checked here, and a zero total returns true.
     */
    private boolean isValidForm() {
        boolean isValid = true;
        if (!isTotalZero) {
            if (TextUtils.isEmpty(cardNumberEditText.getText().toString())) {
                cardNumberEditText.setErrorText(getString(R.string.card_number_error), R.drawable.edit_text_error_background, cardNumberInputLayout);
                isValid = false;
            }
            if (dynamicShippingAddressForm.getVisibility() == View.VISIBLE) {
                if (!dynamicShippingAddressForm.validateEmptyShippingAddressCheck()) {
                    isValid = false;
                }
            }

        }
        return isValid;
    }

    /**
     * Replaced with a new object on every setValuesToDTO call; the save buttons pass this field to
     * the presenter.
     */
    private SavePaymentOptionDTO savePaymentOptionDTO;
    /**
     * useShipString holds the text "true" or "false", not a boolean; the other strings are card
     * fields and the billing record id.
     */
    String useShipString,
            codeString,
            numberString,
            expYearString,
            expMonthString,
            idString;

    /**
     * With saved billing info, the shipping address is reused when the billing name is empty or
     * the shipping id equals the billing id. Otherwise the saved billing address is copied in and
     * useShip becomes "false". Without saved info the id is "" and useShip "true". Card fields are
     * read next, then a visible billing form overrides the address, and setValuesToDTO builds the
     * DTO.
     */
    private void setPaymentDTO() {
        if (billingInfoResponse != null && billingInfoResponse.isSuccess() &&
                billingInfoResponse.getBillingInfo().getBillingAddress() != null) {
            idString = billingInfoResponse.getBillingInfo().getId();
            // Example: a billing id equal to the parent's shipping id gives useShip "true" even
            // when the billing name is set; without a parent shipping address this test fails and
            // the billing fields are copied.
            if (checkoutFragment != null && checkoutFragment.shippingAddressDTO != null && (TextUtils.isEmpty(billingInfoResponse.getBillingInfo().getBillingAddress().getName())
                    || TextUtils.equals(checkoutFragment.shippingAddressDTO.getId(), billingInfoResponse.getBillingInfo().getId()))) {
                useShipString = "true";
            } else {
                nameString = billingInfoResponse.getBillingInfo().getBillingAddress().getName();
                countryString = billingInfoResponse.getBillingInfo().getBillingAddress().getCountry();
                zipString = billingInfoResponse.getBillingInfo().getBillingAddress().getZipCode();
                telephoneString = billingInfoResponse.getBillingInfo().getBillingAddress().getTelephone();
                // International ID and birth date are overwritten only by non-empty values, so
                // earlier values survive an empty billing field.
                if (!TextUtils.isEmpty(billingInfoResponse.getBillingInfo().getBillingAddress().getInternationalID()))
                    internationalIDString = billingInfoResponse.getBillingInfo().getBillingAddress().getInternationalID();

                if (!TextUtils.isEmpty(billingInfoResponse.getBillingInfo().getBillingAddress().getDateOfBirth()))
                    dob = billingInfoResponse.getBillingInfo().getBillingAddress().getDateOfBirth();
                useShipString = "false";
                cityString = billingInfoResponse.getBillingInfo().getBillingAddress().getCity();
                stateString = billingInfoResponse.getBillingInfo().getBillingAddress().getState();
                streetString = billingInfoResponse.getBillingInfo().getBillingAddress().getStreet();
                street2String = billingInfoResponse.getBillingInfo().getBillingAddress().getStreet2();
            }
        } else {
            idString = "";
            useShipString = "true";
        }
        // Card values are read from the views at save time, so whatever the user typed last is
        // sent.
        codeString = securityCodeEditText.getText().toString();
        numberString = cardNumberEditText.getText().toString();
        expMonthString = monthTextView.getText().toString();
        expYearString = yearTextView.getText().toString();

        // Must follow the billing copy, so that a visible billing form replaces the saved address
        // values rather than the reverse.
        getDiffAddress();
        setValuesToDTO();
    }

    /**
     * Only acts while the billing form is visible: it takes the address from the form's DTO and
     * sets useShip to "false". International ID is not touched, and the card fields are read again
     * with the same values.
     */
    private void getDiffAddress() {
        if (dynamicShippingAddressForm.getVisibility() == View.VISIBLE) {
            ShippingAddressDTO shippingAddressDTO = dynamicShippingAddressForm.setShippingAddressDTO();
            numberString = cardNumberEditText.getText().toString();
            expMonthString = monthTextView.getText().toString();
            expYearString = yearTextView.getText().toString();
            codeString = ((CustomEditText) view.findViewById(R.id.securityCodeEditText)).getText().toString();
            nameString = shippingAddressDTO.getName();
            countryString = shippingAddressDTO.getCountry();
            zipString = shippingAddressDTO.getZip();
            telephoneString = shippingAddressDTO.getTelephone();
            cityString = shippingAddressDTO.getCity();
            stateString = shippingAddressDTO.getState();
            streetString = shippingAddressDTO.getStreet();
            street2String = shippingAddressDTO.getStreet2();
            dob = shippingAddressDTO.getDateOfBirth();
            useShipString = "false";
        }
    }

    /**
     * Builds a fresh DTO from the string fields and the device id. The form's *Value fields are
     * copied even when the form is hidden, and only when non-empty; otherwise the DTO keeps its
     * own default for them.
     */
    private void setValuesToDTO() {
        ShippingAddressDTO shippingAddressDTO = dynamicShippingAddressForm.setShippingAddressDTO();
        savePaymentOptionDTO = new SavePaymentOptionDTO();
        savePaymentOptionDTO.setId(idString);
        savePaymentOptionDTO.setCode(codeString);
        savePaymentOptionDTO.setNumber(numberString);
        savePaymentOptionDTO.setExpMonth(expMonthString);
        savePaymentOptionDTO.setExpYear(expYearString);
        savePaymentOptionDTO.setName(nameString);

        if (!TextUtils.isEmpty(shippingAddressDTO.getCityValue()))
            savePaymentOptionDTO.setCityValue(shippingAddressDTO.getCityValue());

        if (!TextUtils.isEmpty(shippingAddressDTO.getCountryValue()))
            savePaymentOptionDTO.setCountryValue(shippingAddressDTO.getCountryValue());

        if (!TextUtils.isEmpty(shippingAddressDTO.getStateValue()))
            savePaymentOptionDTO.setStateValue(shippingAddressDTO.getStateValue());

        if (!TextUtils.isEmpty(shippingAddressDTO.getStreet2Value()))
            savePaymentOptionDTO.setStreet2Value(shippingAddressDTO.getStreet2Value());
        savePaymentOptionDTO.setCity(cityString);
        savePaymentOptionDTO.setZip(zipString);
        savePaymentOptionDTO.setTelephone(telephoneString);
        savePaymentOptionDTO.setInternationalID(internationalIDString);
        savePaymentOptionDTO.setCountry(countryString);
        savePaymentOptionDTO.setStreet(streetString);
        savePaymentOptionDTO.setStreet2(street2String);
        savePaymentOptionDTO.setState(stateString);
        savePaymentOptionDTO.setUseShip(useShipString);
        savePaymentOptionDTO.setDateOfBirth(dob);
        savePaymentOptionDTO.setDeviceId(Utilities.getDeviceId(getActivity()));
    }


    @Override
    public void onClick(View v) {
        // Month options come from a resource array and year options from getYearList; showCCDialog
        // gets the text view to fill, whose watcher then resets the expiry error styling.
        switch (v.getId()) {
            case R.id.monthLayout:
                List<String> monthList;
                monthList = Arrays.asList(getResources().getStringArray(R.array.months_array));
                showCCDialog(monthList, getResources().getString(R.string.select_month_title), monthTextView);
                break;
            case R.id.yearLayout:
                showCCDialog(getYearList(), getResources().getString(R.string.select_year_title), yearTextView);
                break;
            case R.id.securityCodeDisclaimerImageView:
                showSecurityDisclaimer();
                break;
        }
    }


    /**
     * Shows a title-less dialog explaining the security code; the cross icon and the button both
     * just dismiss it.
     */
    public void showSecurityDisclaimer() {
        final Dialog dialog = new Dialog(getActivity());
        // 1 = Window.FEATURE_NO_TITLE
        dialog.requestWindowFeature(1);
        // This local view hides the fragment's view field inside the method; the dialog's own
        // children are found through dialog.findViewById.
        final View view = View.inflate(context, R.layout.dialog_security_code_info, null);
        dialog.setContentView(view);
        Button button = (Button) dialog.findViewById(R.id.dialog_button);
        ImageView crossImage = (ImageView) dialog.findViewById(R.id.crossImage);
        crossImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Before hiding the form, the keyboard is closed through its name field, so it does not stay
     * open for a field that is gone.
     */
    private void setupDiffAddressForm(boolean isDiffShipAddress) {
        if (isDiffShipAddress) {
            dynamicShippingAddressForm.setVisibility(View.VISIBLE);
        } else {
            Utilities.hideSoftInputKeyboard(context, dynamicShippingAddressForm.getNameField());
            dynamicShippingAddressForm.setVisibility(View.GONE);
        }
    }

    /**
     * Any selection hides the selection message. Each method shows only its own action button.
     * Card also shows the card form and logos, and the other three hide the card form but leave
     * the logos as they are.
     */
    private void setupPaymentForm(PaymentTypeEnum paymentTypeEnum) {
        view.findViewById(R.id.payment_msg).setVisibility(View.GONE);
        switch (paymentTypeEnum) {
            case PayPal:
                // Only the PayPal branch closes the keyboard, using the card number field as the
                // anchor.
                Utilities.hideSoftInputKeyboard(context, cardNumberEditText);
                paymentLayout.setVisibility(View.GONE);
                view.findViewById(R.id.savePaymentOptionButton).setVisibility(View.GONE);
                view.findViewById(R.id.aliPayPayButton).setVisibility(View.GONE);
                view.findViewById(R.id.payPalPayButton).setVisibility(View.VISIBLE);
                view.findViewById(R.id.paypalMsg).setVisibility(View.VISIBLE);
                view.findViewById(R.id.wechatpayButton).setVisibility(View.GONE);
                break;
            case AliPay:
                view.findViewById(R.id.aliPayPayButton).setVisibility(View.VISIBLE);
                paymentLayout.setVisibility(View.GONE);
                view.findViewById(R.id.paypalMsg).setVisibility(View.GONE);
                view.findViewById(R.id.payPalPayButton).setVisibility(View.GONE);
                view.findViewById(R.id.payPalPayButton).setVisibility(View.GONE);
                view.findViewById(R.id.savePaymentOptionButton).setVisibility(View.GONE);
                view.findViewById(R.id.wechatpayButton).setVisibility(View.GONE);
                break;
            case WeChat:
                view.findViewById(R.id.wechatpayButton).setVisibility(View.VISIBLE);
                paymentLayout.setVisibility(View.GONE);
                view.findViewById(R.id.paypalMsg).setVisibility(View.GONE);
                view.findViewById(R.id.payPalPayButton).setVisibility(View.GONE);
                view.findViewById(R.id.payPalPayButton).setVisibility(View.GONE);
                view.findViewById(R.id.savePaymentOptionButton).setVisibility(View.GONE);
                view.findViewById(R.id.aliPayPayButton).setVisibility(View.GONE);
                break;
            case CreditCard:
                paymentLayout.setVisibility(View.VISIBLE);
                ccImages.setVisibility(View.VISIBLE);
                view.findViewById(R.id.savePaymentOptionButton).setVisibility(View.VISIBLE);
                view.findViewById(R.id.paypalMsg).setVisibility(View.GONE);
                view.findViewById(R.id.aliPayPayButton).setVisibility(View.GONE);
                view.findViewById(R.id.payPalPayButton).setVisibility(View.GONE);
                view.findViewById(R.id.wechatpayButton).setVisibility(View.GONE);
                break;
        }

    }


    @Override
    public void showCountryList(String response) {
        // Hands the country/state response to the billing form together with this fragment and the
        // presenter, so the form can report back through the ShippingAddressView callbacks.
        dynamicShippingAddressForm.setupData(response, CheckoutPaymentFragment.this, checkoutPaymentPresenter, false, null);
    }

    private void getCountryList() {
        checkoutPaymentPresenter.setUpPredictions();
        checkoutPaymentPresenter.getCountryStateListAsync();
    }

    private void getBillingInfo() {
        checkoutPaymentPresenter.getSelectBillingInfo();
    }

    private void getCartSummary() {
        // Asks for the current bag; the reply comes back through showCartSummary.
        checkoutPaymentPresenter.getShoppingBagData(ShoppingBagActionEnum.getData.name(), -1);
    }

    /**
     * Code results from the presenter are sent back to the widget that started the request.
     */
    @Override
    public void applyGiftCertificateCode(ApplyCodeResponse response, boolean isAddon) {
        giftCertificateWidget.applyGiftCertificateCode(response, isAddon);
    }

    @Override
    public void applyStoreCreditCode(ApplyCodeResponse response) {
        giftCertificateWidget.applyStoreCreditCode(response);
    }

    @Override
    public void applyPromoCode(ApplyPromoCodeResponse response) {
        promoCodeWidget.applyPromoCode(response);
    }

    /**
     * Read at save time by setPaymentDTO; until showBillingInfo runs it is null, and the save then
     * falls back to the shipping address with an empty id.
     */
    BillingInfoResponse billingInfoResponse;
    /**
     * Set to true by setPaymentType when Alipay is offered and the country is China; nothing here
     * resets it, and showBillingInfo reads it.
     */
    private boolean showAlipayDefault = false;
    /**
     * Stored by setCartSummaryData; showBillingInfo reads it for the duty-inclusive check.
     */
    private MyBagResponse myBagResponse;

    /**
     * On success the saved payment type decides the preselection, tried in order: PayPal, Alipay
     * (only with showAlipayDefault), WeChat, then card with its stored values. On failure the
     * shipping address is shown and the option follows the EU and Alipay rules. hideLoading runs
     * in both cases.
     */
    @Override
    public void showBillingInfo(BillingInfoResponse response) {
        boolean hidePaymentLayout = false;
        // The local country holds the multi-line display text; this.country holds only the address
        // country and is used for PayPal and the EU check.
        String country = "";
        this.billingInfoResponse = response;
        if (response != null && response.isSuccess()) {
            // A substring match, so any payment type string that contains "PayPal" selects PayPal;
            // Alipay and WeChat need exact matches.
            if (!TextUtils.isEmpty(response.getBillingInfo().getPaymentType()) && response.getBillingInfo().getPaymentType().contains("PayPal")) {
                setupPaymentForm(PaymentTypeEnum.PayPal);
                ((RadioButton) view.findViewById(R.id.payment_paypal1)).setChecked(true);
            } else if (TextUtils.equals(response.getBillingInfo().getPaymentType(),
                    "Alipay") && showAlipayDefault) {
                setupPaymentForm(PaymentTypeEnum.AliPay);
                ((RadioButton) view.findViewById(R.id.alipay)).setChecked(true);
            } else if(TextUtils.equals(response.getBillingInfo().getPaymentType(),
                    "wechatpay")){
                setupPaymentForm(PaymentTypeEnum.WeChat);
                ((RadioButton) view.findViewById(R.id.wechat)).setChecked(true);
            }else {
                ((RadioButton) view.findViewById(R.id.revolve)).setChecked(true);
                // Fills the card fields from the saved billing info; changing the text fires the
                // watchers, which clear the error styling.
                cardNumberEditText.setText(response.getBillingInfo().getNumber());
                securityCodeEditText.setText(response.getBillingInfo().getSecurityCode());

                if (!TextUtils.isEmpty(response.getBillingInfo().getExpirationDate())) {

                    // Split on "/" into month then year; reading index 1 needs the stored date to
                    // contain a slash.
                    String[] expDate = TextUtils.split(response.getBillingInfo().getExpirationDate(), "/");

                    if (!TextUtils.isEmpty(expDate[0]))
                        monthTextView.setText(expDate[0]);
                    if (!TextUtils.isEmpty(expDate[1]))
                        yearTextView.setText(expDate[1]);
                }

                // When opened with a card error, the card option is selected again and setErrorMsg
                // places the message on the failing field.
                if (!TextUtils.isEmpty(errorMsg)) {
                    ((RadioButton) view.findViewById(R.id.revolve)).setChecked(true);
                    setErrorMsg();
                }
            }
            // A saved billing address with a name is shown as: name, optional street and street2
            // lines, "city, state zip", then country. For example name N, street S, city C, state
            // T, zip Z and country K give "N\nS\nC, T Z\nK".
            if (response.getBillingInfo().getBillingAddress() != null &&
                    !TextUtils.isEmpty(response.getBillingInfo().getBillingAddress().getName())) {
                String stree2 = "";
                String street = "";
                if (!TextUtils.isEmpty(response.getBillingInfo().getBillingAddress().getStreet2())) {
                    stree2 = "\n" + response.getBillingInfo().getBillingAddress().getStreet2();
                }
                if (!TextUtils.isEmpty(response.getBillingInfo().getBillingAddress().getStreet())) {
                    street = "\n" + response.getBillingInfo().getBillingAddress().getStreet();
                }
                country = response.getBillingInfo().getBillingAddress().getName() + street + stree2 + "\n" +
                        response.getBillingInfo().getBillingAddress().getCity() + ", " + response.getBillingInfo().getBillingAddress().getState()
                        + " " + response.getBillingInfo().getBillingAddress().getZipCode() + "\n" +
                        response.getBillingInfo().getBillingAddress().getCountry();
                this.country = response.getBillingInfo().getBillingAddress().getCountry();
            } else if (checkoutFragment != null && checkoutFragment.shippingAddressDTO != null) {
                country = getCheckoutShippingAddress();
                this.country = checkoutFragment.shippingAddressDTO.getCountry();
            }
            billingAddress.setText(country);
        } else {
            if (checkoutFragment != null && checkoutFragment.shippingAddressDTO != null) {
                country = getCheckoutShippingAddress();
                this.country = checkoutFragment.shippingAddressDTO.getCountry();
            }
            billingAddress.setText(country);

            // Case-insensitive match of the billing country against the EU list; it is checked
            // only when no billing info was returned.
            boolean isEuCountry = false;
            for (String euCountry : euCountries) {
                if (!TextUtils.isEmpty(this.country) && this.country.equalsIgnoreCase(euCountry)) {
                    isEuCountry = true;
                    break;
                }
            }
            // For a duty-inclusive EU cart, every option is cleared and the card form is hidden,
            // so the user must choose a method before any save gets past the selection check.
            if (myBagResponse != null && myBagResponse.isDutyInclusivePricingCountry() && isEuCountry) {
                ((RadioButton) view.findViewById(R.id.revolve)).setChecked(false);
                ((RadioButton) view.findViewById(R.id.payment_paypal1)).setChecked(false);
                ((RadioButton) view.findViewById(R.id.alipay)).setChecked(false);
                ((RadioButton) view.findViewById(R.id.wechat)).setChecked(false);
                hidePaymentLayout = true;
            } else if (showAlipayDefault) {
                ((RadioButton) view.findViewById(R.id.alipay)).setChecked(true);
                hidePaymentLayout = true;
                setupPaymentForm(PaymentTypeEnum.AliPay);
            } else {
                ((RadioButton) view.findViewById(R.id.revolve)).setChecked(true);
            }

            // Alipay or the duty-inclusive case hides the card form; the plain card default shows
            // it.
            if (hidePaymentLayout) {
                paymentLayout.setVisibility(View.GONE);
            } else {
                paymentLayout.setVisibility(View.VISIBLE);
            }
        }
        hideLoading();
    }

    /**
     * The caller must ensure checkoutFragment and its shippingAddressDTO are non-null, and the
     * country must be non-null for the comparisons. The US code is swapped for the full country
     * name. State and city are left out when empty or equal to the dropdown placeholder, and for
     * China the *Value variants are used.
     */
    private String getCheckoutShippingAddress() {
        String country;
        if (checkoutFragment.shippingAddressDTO.getCountry().equalsIgnoreCase(context.getString(R.string.country_us_code))) {
            country = context.getString(R.string.country_united_states);
        } else {
            country = checkoutFragment.shippingAddressDTO.getCountry();
        }
        String state = "";
        String city = "";
        String zipcode = "";
        // The state carries its own ", " prefix, so city C, state T and zip Z join as "C, T Z";
        // with an empty city the line starts ", T".
        if (!TextUtils.isEmpty(checkoutFragment.shippingAddressDTO.getState()) &&
                !checkoutFragment.shippingAddressDTO.getState().equalsIgnoreCase(context.getResources().getString(R.string.dropdown_select_placeholder))) {
            if (!TextUtils.isEmpty(checkoutFragment.shippingAddressDTO.getStateValue()) &&
                    checkoutFragment.shippingAddressDTO.getCountry().equalsIgnoreCase(context.getResources().getString(R.string.country_china))) {
                state = ", " + checkoutFragment.shippingAddressDTO.getStateValue();
            } else {
                state = ", " + checkoutFragment.shippingAddressDTO.getState();
            }
        }
        if (!TextUtils.isEmpty(checkoutFragment.shippingAddressDTO.getCity()) &&
                !checkoutFragment.shippingAddressDTO.getCity().equalsIgnoreCase(context.getResources().getString(R.string.dropdown_select_placeholder))) {
            if (!TextUtils.isEmpty(checkoutFragment.shippingAddressDTO.getCityValue()) &&
                    checkoutFragment.shippingAddressDTO.getCountry().equalsIgnoreCase(context.getResources().getString(R.string.country_china))) {
                city = checkoutFragment.shippingAddressDTO.getCityValue();
            } else {
                city = checkoutFragment.shippingAddressDTO.getCity();
            }
        }
        // The zip carries a leading space so that it follows the state without a separator of its
        // own.
        if (!TextUtils.isEmpty(checkoutFragment.shippingAddressDTO.getZip()))
            zipcode = " " + checkoutFragment.shippingAddressDTO.getZip();

        String stree2 = "";
        if (!TextUtils.isEmpty(checkoutFragment.shippingAddressDTO.getStreet2())) {
            if (!TextUtils.isEmpty(checkoutFragment.shippingAddressDTO.getStreet2Value()) &&
                    checkoutFragment.shippingAddressDTO.getCountry().equalsIgnoreCase(context.getResources().getString(R.string.country_china))) {
                stree2 = "\n" + checkoutFragment.shippingAddressDTO.getStreet2Value();
            } else {
                stree2 = "\n" + checkoutFragment.shippingAddressDTO.getStreet2();
            }
        }
        // The street is not checked and always gets its own line; street2 adds a line only when
        // present.
        return checkoutFragment.shippingAddressDTO.getName() + "\n" + checkoutFragment.shippingAddressDTO.getStreet()
                + stree2 + "\n" + city + state + zipcode + "\n" + country;
    }

    @Override
    public void navigateToSigninScreen() {
        ((RevolveActivity) context).hidePayPalLoading();
        checkoutFragment.navigateToSignInScreen();
    }

    @Override
    public void refreshScreenAfterSignInOnTokenExp() {
        // After sign-in following an expired token, the whole setup runs again, including every
        // listener and presenter request.
        initialize();
    }

    @Override
    public void showPaypalMerchantError() {
        // Reuses the invalid-address alert text for the PayPal merchant error.
        showCustomAlertDialog(context.getResources().getString(R.string.invalid_address_title), context.getResources().getString(R.string.invalid_address_message), context.getResources().getString(R.string.alert_ok_button), false, null, null);
    }

    @Override
    public void setMappingData(AutoMappingResponse autoMappingResponse) {
        // A successful auto-mapping fills the mapped form fields; a failed one makes the form show
        // its US city and state fields.
        if (autoMappingResponse.isSuccess()) {
            dynamicShippingAddressForm.setAutoMapFields(autoMappingResponse.getMappedFields());
        } else {
            dynamicShippingAddressForm.showCityStateForUS();
        }
    }

    @Override
    public void navigateBack() {
        // Shows the generic error through showAddressFormError, together with the presenter.
        showAddressFormError(context.getResources().getString(R.string.generic_error_message_text), checkoutPaymentPresenter);
    }

    @Override
    public void clearStack() {
        // The parent clears its back stack down to the entry named after MyBagFragment.
        checkoutFragment.clearBackStack(MyBagFragment.class.getName());
    }

    /**
     * errorType is used as a CCErrorTypeEnum ordinal, so it must lie within the enum's range.
     * Without arguments it is 0, the first constant, and setErrorMsg is reached only when errorMsg
     * is non-empty.
     */
    private void setErrorMsg() {
        CCErrorTypeEnum ccErrorTypeEnum = CCErrorTypeEnum.values()[errorType];
        switch (ccErrorTypeEnum) {
            case errorCCField:
                cardNumberErrorTextView.setVisibility(View.VISIBLE);
                cardNumberErrorTextView.setText(errorMsg);
                break;
            case errorGeneral:
                generalCardErrorTextView.setVisibility(View.VISIBLE);
                generalCardErrorTextView.setText(errorMsg);
                cardNumberEditText.setErrorText(R.drawable.edit_text_error_background, cardNumberInputLayout);
                // The general case puts the message in the shared error text and marks both
                // fields; the security code gets a single space as error text, so it shows the
                // error style with no message of its own.
                securityCodeEditText.setErrorText(" ", R.drawable.edit_text_error_background, securityCodeInputLayout);
                break;
            case errorExpDate:
                // For an expiry error, both wrappers and all four month and year labels switch to
                // error styling; the expiry text watcher undoes this.
                monthLayout.setBackgroundDrawable(ContextCompat.getDrawable(context, R.drawable.edit_text_error_background));
                yearLayout.setBackgroundDrawable(ContextCompat.getDrawable(context, R.drawable.edit_text_error_background));
                monthTextView.setErrorText(0, 0);
                yearTextView.setErrorText(0, 0);
                monthText.setErrorText(0, 0);
                yearText.setErrorText(0, 0);
                expiryErrorTextView.setVisibility(View.VISIBLE);
                expiryErrorTextView.setText(errorMsg);
                break;
            case errorSecureCode:
                securityErrorTextView.setVisibility(View.VISIBLE);
                securityErrorTextView.setText(errorMsg);
                break;
        }
    }

    @Override
    public void showCartSummary(MyBagResponse myBagResponse) {
        // A null response is ignored, and the previous summary stays on screen.
        if (myBagResponse != null)
            setCartSummaryData(myBagResponse);
    }

    /**
     * An empty bag sends the parent back, with no billing request. Otherwise billing info is
     * requested first and each summary row is filled, rows with empty values being hidden.
     */
    private void setCartSummaryData(MyBagResponse myBagResponse) {
        this.myBagResponse = myBagResponse;
        if (myBagResponse.getCartItems().size() > 0) {
            getBillingInfo();
            // The saved bag count drops by the preorder count, and only when it is positive; 5
            // items with 2 preorders show 3, and 2 with 2 show 0, which selects the plain subtotal
            // label.
            int count = PreferencesManager.getInstance().getMyBagCount();
            if (count > 0) {
                count = (count - myBagResponse.getPreorderCount());
            }
            //Interpay Badge
            if (!TextUtils.isEmpty(myBagResponse.getCheckoutGIPBadge())) {
                goInterpayMsg.setVisibility(View.VISIBLE);
                // The badge and the duty message arrive as HTML and are rendered with
                // Html.fromHtml.
                goInterpayMsg.setText(Html.fromHtml(myBagResponse.getCheckoutGIPBadge()));
            } else {
                goInterpayMsg.setVisibility(View.GONE);
            }
            CustomTextView dutyInclusiveMsg = (CustomTextView) view.findViewById(R.id.duty_on_pricing);
            if (myBagResponse.isDutyInclusivePricingCountry()) {
                dutyInclusiveMsg.setVisibility(View.VISIBLE);
                if (!TextUtils.isEmpty(myBagResponse.getDutyInclusiveMessaging())) {
                    dutyInclusiveMsg.setText(Html.fromHtml(myBagResponse.getDutyInclusiveMessaging()));
                }
            } else {
                dutyInclusiveMsg.setVisibility(View.GONE);
            }

            if (count > 0) {
                ((TextView) view.findViewById(R.id.subTotal)).setText(String.format(getString(R.string.summary_subtotal_count), count));
            } else {
                ((TextView) view.findViewById(R.id.subTotal)).setText(getString(R.string.summary_subtotal));
            }

            ((TextView) view.findViewById(R.id.subTotalValue)).setText(myBagResponse.getSubtotal());
            // The preorder row is only ever shown here; nothing in this method hides it again.
            if (!TextUtils.isEmpty(myBagResponse.getPreorderTotal()) && myBagResponse.getPreorderCount() > 0) {
                view.findViewById(R.id.preorder_layout).setVisibility(View.VISIBLE);
                ((TextView) view.findViewById(R.id.activityPreorderMsg)).setText(String.format(getString(R.string.preorder_count_format), myBagResponse.getPreorderCount()));
                ((TextView) view.findViewById(R.id.activityPreorderValue)).setText(myBagResponse.getPreorderTotal());
            }
            if (!TextUtils.isEmpty(myBagResponse.getShippingOption())) {
                ((TextView) view.findViewById(R.id.shipping)).setText(myBagResponse.getShippingOption());
                ((TextView) view.findViewById(R.id.shippingCost)).setText(myBagResponse.getShippingCost());
                view.findViewById(R.id.shipping_layout).setVisibility(View.VISIBLE);
            } else {
                view.findViewById(R.id.shipping_layout).setVisibility(View.GONE);
            }

            if (!TextUtils.isEmpty(myBagResponse.getTax())) {
                if (!TextUtils.isEmpty(myBagResponse.getSalesTaxTitle())) {
                    ((TextView) view.findViewById(R.id.taxTextView)).setText(myBagResponse.getSalesTaxTitle());
                }
                ((TextView) view.findViewById(R.id.tax)).setText(myBagResponse.getTax());
                view.findViewById(R.id.tax_layout).setVisibility(View.VISIBLE);
            } else {
                view.findViewById(R.id.tax_layout).setVisibility(View.GONE);
            }
            setCouponCodeLayout(myBagResponse);
            // Stored for the save button, before the layout is switched between disabled and
            // enabled for the same flag.
            isTotalZero = myBagResponse.isTotalZero();
            if (!TextUtils.isEmpty(myBagResponse.getDuties())) {
                view.findViewById(R.id.duties_layout).setVisibility(View.VISIBLE);
                ((TextView) view.findViewById(R.id.dutiesValue)).setText(myBagResponse.getDuties());
            } else {
                view.findViewById(R.id.duties_layout).setVisibility(View.GONE);
            }

            // A zero total greys out the credit inputs that are not yet applied; otherwise all
            // inputs are enabled again.
            if (myBagResponse.isTotalZero()) {
                disableLayout();
            } else {
                enableLayout();
            }

            setGiftCertificateValues(myBagResponse);
            setGiftOptionValue(myBagResponse);

            ((TextView) view.findViewById(R.id.totalValue)).setText(myBagResponse.getTotal());
        } else {
            checkoutFragment.navigateBack();
        }
    }

    /**
     * Shows codes the bag already has applied. An applied promo, gift certificate or store credit
     * relabels its widget button to "remove", fills in the code and turns its switch on. The
     * store-credit currency message is shown only when present.
     */
    private void setCouponCodeLayout(MyBagResponse myBagResponse) {
        if (!TextUtils.isEmpty(myBagResponse.getCouponCode())) {
            view.findViewById(R.id.promo_code_section).setVisibility(View.VISIBLE);
            promoCodeWidget.promoCodeApplyBtn.setText(getString(R.string.remove_button));
            ((CustomTextView) view.findViewById(R.id.restricted_msg)).setVisibility(View.VISIBLE);
            ((CustomTextView) view.findViewById(R.id.restricted_msg)).setText(myBagResponse.getCouponSummary());
            if (myBagResponse.getRestrictionMessages() != null && myBagResponse.getRestrictionMessages().size() > 0)
                promoCodeWidget.setRestrictionMsgs(myBagResponse.getRestrictionMessages());
            ((CustomTextView) view.findViewById(R.id.call_msg)).setVisibility(View.GONE);
            promoCodeWidget.promoCodeEditText.setText(myBagResponse.getCouponCode());
            ((SwitchCompat) view.findViewById(R.id.promoCodeSwitch)).setChecked(true);
        }
        if (!TextUtils.isEmpty(myBagResponse.getGiftCredit())) {
            view.findViewById(R.id.gift_certificate_section).setVisibility(View.VISIBLE);
            giftCertificateWidget.giftCertificateApplyBtn.setText(getString(R.string.remove_button));
            ((CustomTextView) view.findViewById(R.id.giftCertMsg)).setText(myBagResponse.getGiftCreditSummary());
            giftCertificateWidget.giftCertificateCodeEditText.setText(myBagResponse.getGiftCode());
            giftCertificateWidget.giftCertificateCodeEditText.setEnabled(false);
            ((SwitchCompat) view.findViewById(R.id.schoolSupplySwitch)).setChecked(true);
        }

        if (!TextUtils.isEmpty(myBagResponse.getStoreCredit())) {
            giftCertificateWidget.storeCodeApplyBtn.setText(getString(R.string.remove_button));
            giftCertificateWidget.storeCreditCodeValue.setText(myBagResponse.getMaxStoreCredit());
            giftCertificateWidget.storeCreditCodeEditText.setText(myBagResponse.getStoreCredit());
            giftCertificateWidget.isFromEdit();
            ((SwitchCompat) view.findViewById(R.id.schoolSupplySwitch)).setChecked(true);
        }
        if (!TextUtils.isEmpty(myBagResponse.getCheckoutStoreCreditIntlCurrencyMsg())) {
            giftCertificateWidget.storeCreditCodeMsg.setVisibility(View.VISIBLE);
            giftCertificateWidget.storeCreditCodeMsg.setText(myBagResponse.getCheckoutStoreCreditIntlCurrencyMsg());
        } else {
            giftCertificateWidget.storeCreditCodeMsg.setVisibility(View.GONE);
        }
    }

    /**
     * The apply button's label works as the applied flag: a label equal to the apply text means
     * the code is not applied, and only such inputs are cleared and greyed. When neither gift nor
     * store code is applied, the switch is turned off and disabled.
     */
    private void disableLayout() {
        if (TextUtils.equals(getString(R.string.apply_button), giftCertificateWidget.giftCertificateApplyBtn.getText().toString())) {
            giftCertificateWidget.giftCertificateCodeEditText.setText("");
            view.findViewById(R.id.gift_code_title).setEnabled(false);
            view.findViewById(R.id.giftCertificateInputLayout).setEnabled(false);
            giftCertificateWidget.giftCertificateApplyBtn.setBackgroundColor(ContextCompat.getColor(context, R.color.apply_button_disabled_grey));
            giftCertificateWidget.giftCertificateCodeEditText.setHintTextColor(ContextCompat.getColor(context, R.color.apply_button_disabled_grey));
            giftCertificateWidget.giftCertificateCodeEditText.setEnabled(true);
        }
        if (TextUtils.equals(getString(R.string.apply_button), giftCertificateWidget.storeCodeApplyBtn.getText().toString())) {
            giftCertificateWidget.storeCreditCodeEditText.setText("");
            view.findViewById(R.id.storeCreditCodeInputLayout).setEnabled(false);
            giftCertificateWidget.storeCreditCodeEditText.setEnabled(false);
            giftCertificateWidget.storeCodeApplyBtn.setBackgroundColor(ContextCompat.getColor(context, R.color.apply_button_disabled_grey));
            giftCertificateWidget.storeCreditCodeEditText.setHintTextColor(ContextCompat.getColor(context, R.color.apply_button_disabled_grey));
        }

        if (TextUtils.equals(getString(R.string.apply_button), giftCertificateWidget.giftCertificateApplyBtn.getText().toString()) && TextUtils.equals(getString(R.string.apply_button), giftCertificateWidget.storeCodeApplyBtn.getText().toString())) {
            ((SwitchCompat) view.findViewById(R.id.schoolSupplySwitch)).setChecked(false);
            view.findViewById(R.id.schoolSupplySwitch).setEnabled(false);
        }
    }

    /**
     * Enables every credit and promo input and restores the button and hint colors, whatever is
     * already applied.
     */
    private void enableLayout() {
        view.findViewById(R.id.gift_code_title).setEnabled(true);
        view.findViewById(R.id.storeCreditCodeInputLayout).setEnabled(true);
        view.findViewById(R.id.promoCodeInputLayout).setEnabled(true);
        view.findViewById(R.id.schoolSupplySwitch).setEnabled(true);
        giftCertificateWidget.giftCertificateCodeEditText.setEnabled(true);
        giftCertificateWidget.giftCertificateApplyBtn.setBackgroundColor(ContextCompat.getColor(context, com.valdetor.domain.R.color.black));
        giftCertificateWidget.storeCodeApplyBtn.setBackgroundColor(ContextCompat.getColor(context, com.valdetor.domain.R.color.black));
        giftCertificateWidget.giftCertificateCodeEditText.setHintTextColor(ContextCompat.getColor(context, com.valdetor.domain.R.color.grey_text_color_medium));
    }

    /**
     * Each present discount is shown with a "-" prefix and locks its input, and an absent one
     * unlocks the input and hides its row. With no store credit, the store button goes back to the
     * apply label, which disableLayout reads as not applied.
     */
    private void setGiftCertificateValues(MyBagResponse myBagResponse) {
        if (!TextUtils.isEmpty(myBagResponse.getGiftCredit())) {
            ((TextView) view.findViewById(R.id.certificateCodeValue)).setText("-" + myBagResponse.getGiftCredit());
            view.findViewById(R.id.giftCertificateValueLayout).setVisibility(View.VISIBLE);
            giftCertificateWidget.giftCertificateCodeEditText.setEnabled(false);
        } else {
            giftCertificateWidget.giftCertificateCodeEditText.setEnabled(true);
            view.findViewById(R.id.giftCertificateValueLayout).setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(myBagResponse.getStoreCredit())) {
            ((TextView) view.findViewById(R.id.springTreeCreditValue)).setText("-" + myBagResponse.getStoreCredit());
            giftCertificateWidget.storeCreditCodeInputLayout.setEnabled(false);
            giftCertificateWidget.storeCreditCodeValue.setText(myBagResponse.getMaxStoreCredit());
            view.findViewById(R.id.springTreeCreditLayout).setVisibility(View.VISIBLE);
        } else {
            giftCertificateWidget.storeCreditCodeInputLayout.setEnabled(true);
            giftCertificateWidget.storeCreditCodeValue.setText(myBagResponse.getMaxStoreCredit());
            view.findViewById(R.id.springTreeCreditLayout).setVisibility(View.GONE);
            giftCertificateWidget.storeCodeApplyBtn.setText(R.string.apply_button);
        }
        if (!TextUtils.isEmpty(myBagResponse.getCouponDiscount())) {
            ((TextView) view.findViewById(R.id.promoCodeValue)).setText("-" + myBagResponse.getCouponDiscount());
            ((TextView) view.findViewById(R.id.promoCodeValueName)).setText(getString(R.string.promo_code_label) +
                    " " + myBagResponse.getCouponCode());
            promoCodeWidget.promoCodeEditText.setEnabled(false);
            view.findViewById(R.id.promoCodeValueLayout).setVisibility(View.VISIBLE);
        } else {
            promoCodeWidget.promoCodeEditText.setEnabled(true);
            view.findViewById(R.id.promoCodeValueLayout).setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(myBagResponse.getShoeSurcharge())) {
            ((TextView) view.findViewById(R.id.shoeSurchargeMsg)).setText(R.string.shoe_surcharge_message);
            ((TextView) view.findViewById(R.id.shoeSurchargeValue)).setText(myBagResponse.getShoeSurcharge());
            view.findViewById(R.id.shoeSurchargeLayout).setVisibility(View.VISIBLE);
        } else {
            view.findViewById(R.id.shoeSurchargeLayout).setVisibility(View.GONE);
        }
        // The local-currency total is shown only when present and different from the main total
        // string.
        if (!TextUtils.isEmpty(myBagResponse.getCheckoutLocalCurrencyTotal())) {
            if (!TextUtils.equals(myBagResponse.getTotal(), myBagResponse.getCheckoutLocalCurrencyTotal())) {
                view.findViewById(R.id.localCurrency).setVisibility(View.VISIBLE);
                ((TextView) view.findViewById(R.id.localCurrency)).setText(String.format(context.getResources().getString(R.string.local_currency_total_format), myBagResponse.getCheckoutLocalCurrencyTotal()));
            } else {
                view.findViewById(R.id.localCurrency).setVisibility(View.GONE);
            }

        } else {
            view.findViewById(R.id.localCurrency).setVisibility(View.GONE);
        }
    }

    /**
     * The gift-wrap text and price come from the bag, or from the parent's saved values when no
     * bag is given; an empty text hides the row.
     */
    private void setGiftOptionValue(MyBagResponse myBagResponse) {
        TextView giftOptionText = (TextView) view.findViewById(R.id.giftWrapMsg);
        TextView giftOptionValue = (TextView) view.findViewById(R.id.giftWrapValue);
        RelativeLayout giftWrapLayout = (RelativeLayout) view.findViewById(R.id.giftWrapLayout);
        String giftOptionTextValue;
        String giftValue;
        if (myBagResponse != null) {
            giftOptionTextValue = myBagResponse.getGiftWrapOption();
            giftValue = myBagResponse.getGiftWrapPrice();
        } else {
            giftOptionTextValue = checkoutFragment.giftOptionText;
            giftValue = checkoutFragment.giftOptionValue;
        }
        if (!TextUtils.isEmpty(giftOptionTextValue)) {
            giftOptionText.setText(giftOptionTextValue);
            giftOptionValue.setText(giftValue);
            giftWrapLayout.setVisibility(View.VISIBLE);
        } else {
            giftWrapLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void navigateToReviewFragment(ApplyCodeResponse applyCodeResponse, boolean isPaypal) {
        // PayPal or a successful save goes to review. Otherwise field errors go to the billing
        // form, or the general message is shown in an alert tagged "applyCodeResponse".
        if (isPaypal || applyCodeResponse.isSuccess()) {
            logGAPaymentOptionEvent();
        } else {
            if (applyCodeResponse.getFieldErrorMessages() != null && applyCodeResponse.getFieldErrorMessages().size() > 0) {
                setErrorMessages(applyCodeResponse.getFieldErrorMessages());
            } else {
                showCustomAlertDialog(getString(com.valdetor.domain.R.string.app_name), applyCodeResponse.getMsg0(), getString(R.string.alert_ok_button), false, "applyCodeResponse", null);
            }
        }
    }

    private void setErrorMessages(List<FieldErrorMessageResponse> errorMessages) {
        // Scrolls to the top before the form marks its fields, so the first errors can be seen.
        view.scrollTo(0, 0);
        dynamicShippingAddressForm.setErrorMessages(errorMessages);
    }

    @Override
    public void setDropDown(CountryList[] countryList, boolean isCountryList) {
        // Fills the billing form's country or state dropdown, as the flag says, and ends the
        // loading indicator.
        dynamicShippingAddressForm.setDropDownList(countryList, isCountryList);
        hideLoading();
    }

    @Override
    public void setPaymentType(String[] paymentType) {

        // A null or empty list falls back to the payment_types resource array.
        if (paymentType != null && paymentType.length > 0) {
            paymentTypes = paymentType;
        } else {
            paymentTypes = getResources().getStringArray(R.array.payment_types);
        }

        // Any card brand shows the single card option. PayPal, Alipay and WeChat each show their
        // own radio and divider, and types matching none of the cases change nothing.
        for (String ccType : paymentTypes) {
            PaymentTypesEnum paymentTypesEnum = PaymentTypesEnum.getByType(ccType);
            switch (paymentTypesEnum) {
                case VISA:
                case JCB:
                case Discover:
                case AmericanExpress:
                case MasterCard:
                    revolveRadioOption.setVisibility(View.VISIBLE);
                    break;
                case PayPal:
                    paypalDivider.setVisibility(View.VISIBLE);
                    paypalRadioOption.setVisibility(View.VISIBLE);
                    break;
                case Alipay:
                    alipayRadioOption.setVisibility(View.VISIBLE);
                    alipayDivider.setVisibility(View.VISIBLE);
                    // Overwrites the country field with the shipping country, so this branch needs
                    // the parent and its shippingAddressDTO to be non-null.
                    country = checkoutFragment.shippingAddressDTO.getCountry();
                    // The form's selected country is checked first and the shipping country
                    // second; China in either makes Alipay the default.
                    if(dynamicShippingAddressForm!=null&&dynamicShippingAddressForm.countryValue!=null&&
                            dynamicShippingAddressForm.countryValue.equalsIgnoreCase(context.getString(R.string.country_china)))
                        showAlipayDefault = true;
                    else if (country != null && country.equalsIgnoreCase(context.getString(R.string.country_china))) {
                        showAlipayDefault = true;
                    }
                    break;
                case wechat:
                    wechatRadioOption.setVisibility(View.VISIBLE);
                    wechatDivider.setVisibility(View.VISIBLE);
                    break;
            }
        }

        // Logos are set after paymentTypes is assigned, which the logo loop depends on.
        setUpCreditCardImages();

        // Alipay wins when flagged; otherwise the card option is chosen only if a card type made
        // it visible, and with neither nothing is selected.
        if (showAlipayDefault) {
            revolveRadioOption.setChecked(false);
            paypalRadioOption.setChecked(false);
            wechatRadioOption.setChecked(false);
            alipayRadioOption.setChecked(true);
            setupPaymentForm(PaymentTypeEnum.AliPay);
        } else if (revolveRadioOption.getVisibility() == View.VISIBLE) {
            revolveRadioOption.setChecked(true);
            setupPaymentForm(PaymentTypeEnum.CreditCard);
        }

    }

    @Override
    public void setGoogleSession(PredictionsResponse response) {
        // The form gets the session only when the response carries a non-empty one.
        if (response != null && !TextUtils.isEmpty(response.getGoogleSession()))
            dynamicShippingAddressForm.setGoogleSession(response.getGoogleSession());
    }

    /**
     * Logs checkout step 3 with the "Credit Card" label for every method, then asks the parent for
     * the review screen. Any exception is printed and swallowed, leaving the user on this screen.
     */
    private void logGAPaymentOptionEvent() {
        try {
            new GoogleAnalyticsLogEvents().sendCheckoutStepToGA(null, "Credit Card", 3);
            checkoutFragment.navigateToCheckoutReviewFragment(userMode, isFromShippingOption);
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }


    @Override
    public void showDialog(String title, String shippingAddress, String zipCode, String existingShippingAddress, String buttonTitle) {
        // Delegates the presenter's promo-code address dialog to the base fragment.
        showCustomAlertPromoCodeDialog(title, shippingAddress, zipCode, existingShippingAddress, buttonTitle);
    }

    /**
     * Makes each listed brand's logo visible; logos already visible are never hidden here.
     */
    private void setUpCreditCardImages() {
        ccImages.setVisibility(View.VISIBLE);
        for (String ccType : paymentTypes) {
            PaymentTypesEnum paymentTypesEnum = PaymentTypesEnum.getByType(ccType);
            switch (paymentTypesEnum) {
                case VISA:
                    visaImageView.setVisibility(View.VISIBLE);
                    break;
                case JCB:
                    jcbImageView.setVisibility(View.VISIBLE);
                    break;
                case Discover:
                    discoverImageView.setVisibility(View.VISIBLE);
                    break;
                case AmericanExpress:
                    americanExpImageView.setVisibility(View.VISIBLE);
                    break;
                case MasterCard:
                    masterCardImageView.setVisibility(View.VISIBLE);
                    break;
            }
        }
    }

    @Override
    public void onDetach() {
        RevolveLog.d("Revolve", "onDetach Called For fragment " + this);
        // The presenter stops receiving events after the fragment detaches.
        super.onDetach();
        unRegisterPresenter();
    }

    public void unRegisterPresenter() {
        // Guarded because the presenter is assigned only in initializePresenter.
        if (checkoutPaymentPresenter != null) {
            RevolveLog.d("Revolve", "unRegisterPresenter Called For fragment" + this);
            checkoutPaymentPresenter.unregisterEventBus();
        }
    }


    public void editTextErrorChangeListener(final CustomEditText editText, final int backgroundId,
                                            final CustomTextView errorTextView,
                                            final TextInputLayout inputLayout) {
        // Only afterTextChanged does work: it restores the normal background and the valid icon
        // and hides the field's error text.
        editText.addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {


            }

            public void afterTextChanged(Editable editable) {
                editText.changeEditTextColor(backgroundId, inputLayout,
                        ContextCompat.getDrawable(context, R.drawable.ic_field_valid));
                // The security-code info icon is hidden after a change in either field, since both
                // fields get this watcher.
                securityCodeDisclaimerImageView.setVisibility(View.GONE);
                errorTextView.setVisibility(View.GONE);
            }
        });

    }

    public void textViewErrorChangeListener(final CustomTextView editText, final int errId, final int tintId,
                                            final CustomTextView errorTextView) {
        // Any change to the month or year resets all four expiry labels and both wrappers at once,
        // and hides the single shared expiry error.
        editText.addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {


            }

            public void afterTextChanged(Editable editable) {
                // Both callers pass 0 for tintId and errId, and the labels are reset with these
                // values.
                monthTextView.changeTextViewColor(tintId, errId);
                yearTextView.changeTextViewColor(tintId, errId);
                monthText.changeTextViewColor(tintId, errId);
                yearText.changeTextViewColor(tintId, errId);
                monthLayout.setBackgroundDrawable(ContextCompat.getDrawable(context, R.drawable.edit_text_normal_background));
                yearLayout.setBackgroundDrawable(ContextCompat.getDrawable(context, R.drawable.edit_text_normal_background));
                errorTextView.setVisibility(View.GONE);
            }
        });

    }

}
