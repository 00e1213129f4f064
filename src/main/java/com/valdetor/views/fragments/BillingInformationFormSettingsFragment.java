/*
 * Lets the user add or update a saved payment method and its billing address, either from account
 * settings or while editing checkout. onCreate reads the arguments: the action, the address id,
 * the billing info and shipping address as JSON, and the checkout and duty flags. initialize then
 * binds the views and starts the presenter's prediction and country-list requests.
 * fetchCountryList loads the address form and requests payment types, and setPaymentType then
 * chooses the checkout or settings layout. On save, the card fields and either the shipping
 * address or the separate address form are copied into string fields, packed into a
 * SavePaymentOptionDTO and passed to the presenter. Its outcomes return through the view
 * callbacks, which navigate back, show errors or open sign-in.
 */
package com.valdetor.views.fragments;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.core.content.ContextCompat;

import com.crashlytics.android.Crashlytics;
import com.google.android.material.textfield.TextInputLayout;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.newrelic.agent.android.NewRelic;
import com.valdetor.R;
import com.valdetor.data.dto.SavePaymentOptionDTO;
import com.valdetor.data.dto.ShippingAddressDTO;
import com.valdetor.data.eventhandlers.RefreshReviewScreenEvent;
import com.valdetor.data.eventhandlers.SavePaymentEvent;
import com.valdetor.data.model.AutoMappingResponse;
import com.valdetor.data.model.BillingInfo;
import com.valdetor.data.model.CountryList;
import com.valdetor.data.model.FieldErrorMessageResponse;
import com.valdetor.data.model.PredictionsResponse;
import com.valdetor.data.model.ShippingAndBillingAddress;
import com.valdetor.domain.common.PaymentTypeEnum;
import com.valdetor.domain.common.PaymentTypesEnum;
import com.valdetor.domain.common.ReviewScreenEnum;
import com.valdetor.domain.common.RevolveLog;
import com.valdetor.domain.common.SettingsAction;
import com.valdetor.domain.common.Utilities;
import com.valdetor.domain.datamanager.CheckoutManager;
import com.valdetor.domain.datamanager.PreferencesManager;
import com.valdetor.domain.widgets.CustomButton;
import com.valdetor.domain.widgets.CustomEditText;
import com.valdetor.domain.widgets.CustomTextView;
import com.valdetor.presenters.SettingsBillingInfoFormPresenter;
import com.valdetor.views.SettingsBillingInfoFromView;
import com.valdetor.views.ShippingAddressView;
import com.valdetor.views.activities.RevolveActivity;
import com.valdetor.views.widgets.DynamicShippingAddressForm;

import de.greenrobot.event.EventBus;

import io.card.payment.CreditCard;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

/**
 * Fragment for billinginformation  Screen
 */
public class BillingInformationFormSettingsFragment extends BaseFragment implements View.OnClickListener,
        SettingsBillingInfoFromView, ShippingAddressView {

    /**
     * Compared with SettingsAction.update.name() throughout; any other value, including the empty
     * default from onCreate, takes the add/create wording and branches.
     */
    private String userAction;
    private SwitchCompat useDiffAddButton;
    private RadioButton alipayRadioOption, wechatRadioOption, paypalRadioOption, revolveRadioOption;
    private LinearLayout paymentLayout;
    private CustomTextView billingAddress;
    private CustomEditText cardNumberEditText;
    /**
     * Filled by getShippingAddress or getDiffAddress just before saving and read by
     * setValuesToDTO, so one of those readers must run first or stale values from an earlier
     * attempt are sent.
     */
    private String numberString, expMonthString, expYearString, codeString,
            internaltionalNumber, dob;
    private String nameString = "";
    private String streetString = "";
    private String street2String = "";
    private String cityString = "";
    private String stateString = "";
    private String countryString = "";
    /**
     * The ...Value strings are assigned only in getDiffAddress, so a save that uses the shipping
     * address keeps whatever an earlier separate-address pass left here, or the empty start value.
     */
    private String street2StringValue = "";
    private String cityStringValue = "";
    private String stateStringValue = "";
    private String countryStringValue = "";

    private String zipString = "";
    private String telephoneString = "";
    private CustomTextView monthTextView;
    private CustomTextView yearTextView;
    private boolean isFromCheckoutEditScreen;
    private CustomButton saveButton;
    private CustomTextView headerTitle;
    private boolean isAliPayAdded, isDutyInclusiveCountry, shouldShowDeleteButton;
    /**
     * Country entries matched case-insensitively in setupCheckoutForm against the saved billing
     * country and the shipping country.
     */
    private String[] euCountries;

    private View cc_image;
    private BillingInfo billingInfoData;
    /**
     * Id of the loaded billing record, set in setBillingAddressData; savePaymentOption replaces a
     * null with "-1" before calling the presenter.
     */
    private String idString;
    private String country;
    private ShippingAndBillingAddress shippingAddress;
    /**
     * Comes from the "addressId" argument with a default of -1; savePaymentOption and
     * setValuesToDTO treat only values above zero as an update of an existing record.
     */
    private int billingAddressID;
    /**
     * Set in setupPaymentOptionRadioButton when the address form's country equals the China
     * country code and Alipay is offered; nothing in this class resets it to false.
     */
    private boolean shouldShowDefaultAlipay = false;
    private SettingsBillingInfoFormPresenter settingsBillingFormPresenter;
    /**
     * Rebuilt from scratch by setValuesToDTO on every save, so no field carries over from a
     * previous DTO.
     */
    private SavePaymentOptionDTO savePaymentOptionDTO;
    private DynamicShippingAddressForm dynamicShippingAddressForm;
    /**
     * Null until setPaymentType runs; every method that loops over it is reached only after that
     * callback, so calling them earlier would fail on the null array.
     */
    private String[] paymentTypes;
    private TextView paypalEmail;
    private View paypalDivider, alipayDivider, wechatDivider;
    private ImageView jcbImageView, americanExpImageView, masterCardImageView, visaImageView, discoverImageView;
    private View paymentImages;
    private View rootView;
    private TextInputLayout cardNumberInputLayout;

    /**
     * The bundle keys written here must match the ones onCreate reads back; the two JSON strings
     * are parsed there, not here.
     */
    public static BillingInformationFormSettingsFragment newInstance(String billingInfoData,
                                                                     String userAction, int billingAddressID, boolean isFromCheckoutEditScreen,
                                                                     String shippingAddress, boolean isAliPayAdded,
                                                                     boolean isDutyInclusiveCountry) {

        BillingInformationFormSettingsFragment billingInformationFormFragment = new BillingInformationFormSettingsFragment();
        Bundle args = new Bundle();
        args.putString("userAction", userAction);
        args.putInt("addressId", billingAddressID);
        args.putString("billingInfo", billingInfoData);
        args.putBoolean("isFromCheckoutEditScreen", isFromCheckoutEditScreen);
        args.putString("selected shipping address", shippingAddress);
        args.putBoolean("is alipay added", isAliPayAdded);
        args.putBoolean("is duty inclusive country", isDutyInclusiveCountry);
        billingInformationFormFragment.setArguments(args);
        return billingInformationFormFragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle simpleInstanceState) {
        // The layout must be inflated before initialize runs, because initialize finds every view
        // through rootView.
        rootView = inflater.inflate(R.layout.fragment_settings_billing_info_form, container, false);
        initialize();
        return rootView;
    }

    @Override
    public void onCreate(Bundle instanceState) {
        super.onCreate(instanceState);

        // With no arguments, all flags keep their defaults and billingInfoData and shippingAddress
        // stay null, which the rest of the code reads as adding with no saved data.
        Bundle bundle = getArguments();
        if (bundle != null) {
            userAction = bundle.getString("userAction", "");
            // -1 marks a new record; savePaymentOption later sends create flags for any value of
            // zero or below.
            billingAddressID = bundle.getInt("addressId", -1);
            String billingInfoString = bundle.getString("billingInfo", "");
            isFromCheckoutEditScreen = bundle.getBoolean("isFromCheckoutEditScreen", false);
            isAliPayAdded = bundle.getBoolean("is alipay added", false);
            isDutyInclusiveCountry = bundle.getBoolean("is duty inclusive country", false);
            String addressString = bundle.getString("selected shipping address", "");
            // For the empty default string Gson returns null, so shippingAddress stays null and
            // setupCheckoutForm skips the summary text.
            shippingAddress = new Gson().fromJson(addressString, ShippingAndBillingAddress.class);
            try {
                // The TypeToken supplies the BillingInfo type to Gson; a syntax error is only
                // printed and leaves billingInfoData null, which later code treats as no saved
                // payment.
                Type type = new TypeToken<BillingInfo>() {
                }.getType();
                billingInfoData = new Gson().fromJson(billingInfoString, type);
            } catch (JsonSyntaxException e) {
                e.printStackTrace();
            }

        }
    }

    @Override
    void initializePresenter() {
        CheckoutManager billingInfoManager = new CheckoutManager();
        // The presenter receives this fragment as its view along with the device id; its results
        // come back through the overridden view methods below.
        settingsBillingFormPresenter = new SettingsBillingInfoFormPresenter(this, billingInfoManager, Utilities.getDeviceId(context), context);
        // Each registration is paired with unregisterEventBus in navigateBack, onDetach and
        // onHiddenChanged, so events stop once the screen leaves or is hidden.
        settingsBillingFormPresenter.registerEventBus();
    }

    @Override
    void initialize() {

        // Records the class name in the crash log and as the monitoring interaction name, so
        // reports can be tied to this screen.
        Crashlytics.log(BillingInformationFormSettingsFragment.class.getName());
        NewRelic.setInteractionName(BillingInformationFormSettingsFragment.class.getName());
        paymentLayout = (LinearLayout) rootView.findViewById(R.id.paymentlayout);
        useDiffAddButton = (SwitchCompat) rootView.findViewById(R.id.usediffaddbutton);
        dynamicShippingAddressForm = (DynamicShippingAddressForm) rootView.findViewById(R.id.dynamicShipAddress);
        headerTitle = (CustomTextView) rootView.findViewById(R.id.headerTitle);
        saveButton = (CustomButton) rootView.findViewById(R.id.savebutton);
        paypalEmail = (TextView) rootView.findViewById(R.id.paypaltext);
        alipayRadioOption = (RadioButton) rootView.findViewById(R.id.alipay_radioselection);
        wechatRadioOption = (RadioButton) rootView.findViewById(R.id.wechat_radiobuttonselection);
        paypalRadioOption = (RadioButton) rootView.findViewById(R.id.paypal_radioselection);
        revolveRadioOption = (RadioButton) rootView.findViewById(R.id.revolve_radioselection);
        paypalDivider = rootView.findViewById(R.id.paypaldivider);
        alipayDivider = rootView.findViewById(R.id.alipaydivider);
        wechatDivider = rootView.findViewById(R.id.wechatdivider);
        jcbImageView = (ImageView) rootView.findViewById(R.id.jcb_image);
        discoverImageView = (ImageView) rootView.findViewById(R.id.discover_image);
        visaImageView = (ImageView) rootView.findViewById(R.id.visa_image);
        masterCardImageView = (ImageView) rootView.findViewById(R.id.mastercard_image);
        americanExpImageView = (ImageView) rootView.findViewById(R.id.amex_image);
        cc_image = rootView.findViewById(R.id.cc_image);
        paymentImages = rootView.findViewById(R.id.paymentimagelayout);
        // Read once here; setupCheckoutForm later scans it to decide whether payment options
        // apply.
        euCountries = RevolveActivity.getEuCountries();
        // Gives first wording for the header and button. setupSettingsForm or setupCheckoutForm
        // may overwrite it after the payment types arrive, and the save click later compares the
        // header text.
        if (TextUtils.equals(SettingsAction.update.name(), userAction)) {
            headerTitle.setText(R.string.updatebilling);
            saveButton.setText(R.string.save);
        } else {
            headerTitle.setText(R.string.createAccountAddNewBillingAddress);
            saveButton.setText(R.string.continueText);
        }
        // Card fields must be bound before the asynchronous loading starts, because the later
        // callbacks and setBillingAddressData write into them.
        initPaymentType();
        // Uses settingsBillingFormPresenter, so initializePresenter must already have run when
        // this is reached.
        getCountryList();
        // All of these clicks go to onClick, which switches on the view id.
        rootView.findViewById(R.id.iv_back).setOnClickListener(this);
        rootView.findViewById(R.id.savebutton).setOnClickListener(this);
        rootView.findViewById(R.id.deleteButton).setOnClickListener(this);
        rootView.findViewById(R.id.paypalcontinue).setOnClickListener(this);
        rootView.findViewById(R.id.alipaycontinue).setOnClickListener(this);
        rootView.findViewById(R.id.wechatcontinue).setOnClickListener(this);
        rootView.findViewById(R.id.paypal_radioselection).setOnClickListener(this);
        rootView.findViewById(R.id.alipay_radioselection).setOnClickListener(this);
        rootView.findViewById(R.id.wechat_radiobuttonselection).setOnClickListener(this);
        rootView.findViewById(R.id.revolve_radioselection).setOnClickListener(this);
    }

    /**
     * Setting settings billing form fields for update and create.
     */
    private void setupSettingsForm() {
        // The settings flow always shows the card entry with brand images and the full address
        // form, with no radio options or shipping summary.
        enableDisableRadioButton(false);
        enableUseDiffAddressLayout(false);
        if (TextUtils.equals(SettingsAction.update.name(), userAction)) {
            headerTitle.setText(R.string.updatebilling);
            saveButton.setText(R.string.save);
        } else {
            headerTitle.setText(R.string.createAccountAddNewBillingAddress);
            saveButton.setText(R.string.continueText);
        }
    }

    /**
     * Setting Checkout billing form fields.
     */
    private void setupCheckoutForm() {
        // Covers three cases: a signed-in update, a signed-in add (radio options, shipping summary
        // and the EU or duty check), and a guest (radio options with the full address form).
        setUpActionBar();
        PreferencesManager preferencesManager = PreferencesManager.getInstance();
        if (preferencesManager.isUserLoggedIn()) {
            if (TextUtils.equals(SettingsAction.update.name(), userAction)) {
                enableUseDiffAddressLayout(false);
                headerTitle.setText(R.string.updatebilling);
                saveButton.setText(R.string.continue_btn);
                enableDisableRadioButton(false);
            } else {
                enableUseDiffAddressLayout(true);
                enableDisableRadioButton(true);
                headerTitle.setText(R.string.addbilling);
                saveButton.setText(R.string.continue_btn);
                if (shippingAddress != null) {
                    // Shows the selected shipping address as read-only text, since by default it
                    // is reused as the billing address.
                    fillBillingAddress(shippingAddress);
                }
                // For each entry it checks the saved billing country first, then the shipping
                // country, and stops at the first hit. The match ignores case, so a country
                // written "de" matches an entry written "DE".
                boolean isEuCountry = false;
                for (String euCountry : euCountries) {
                    if (billingInfoData != null && billingInfoData.getBillingAddress() != null
                            && billingInfoData.getBillingAddress().getCountry() != null
                            && billingInfoData.getBillingAddress().getCountry().equalsIgnoreCase(euCountry)) {
                        isEuCountry = true;
                        break;
                    }
                    if (shippingAddress != null && shippingAddress.getCountry() != null
                            && shippingAddress.getCountry().equalsIgnoreCase(euCountry)) {
                        isEuCountry = true;
                        break;
                    }
                }

                // An EU match, or a duty-inclusive country with saved billing info, shows the
                // not-applicable notice and clears the radios; otherwise the summary and radio
                // options are set up a second time.
                if (isEuCountry) {
                    showNoPaymentOptionSelected();
                } else {
                    if (isDutyInclusiveCountry && billingInfoData != null) {
                        showNoPaymentOptionSelected();
                    } else {
                        enableUseDiffAddressLayout(true);
                        enableDisableRadioButton(true);
                    }
                }
            }
        } else {
            // Guests get the radio options but the full address form, not the shipping summary
            // with its switch.
            enableDisableRadioButton(true);
            enableUseDiffAddressLayout(false);
            headerTitle.setText(R.string.updatebilling);
            saveButton.setText(R.string.continue_btn);
        }
    }

    /**
     * Shows the not-applicable notice and the card area without the ccovetbtn view, then unchecks
     * the card, PayPal and Alipay radios. isPaymentMethodSelected returns false until the user
     * picks one again.
     */
    private void showNoPaymentOptionSelected() {
        rootView.findViewById(R.id.payment_type_not_applicable).setVisibility(View.VISIBLE);
        enableUseDiffAddressLayout(true);
        paymentLayout.setVisibility(View.VISIBLE);
        rootView.findViewById(R.id.ccovetbtn).setVisibility(View.GONE);
        alipayRadioOption.setChecked(false);
        paypalRadioOption.setChecked(false);
        revolveRadioOption.setChecked(false);
    }

    /**
     * Shows the payment option radio buttons, or the card form with its images
     */
    private void enableDisableRadioButton(boolean isClosed) {
        // True hides the notice, card area, card number row and brand images, then builds the
        // radio options; false shows the card entry and brand images directly with no options.
        if (isClosed) {
            rootView.findViewById(R.id.payment_type_not_applicable).setVisibility(View.GONE);
            paymentLayout.setVisibility(View.GONE);
            rootView.findViewById(R.id.ccnumberlayout).setVisibility(View.GONE);
            paymentImages.setVisibility(View.GONE);
            setupPaymentOptionRadioButton();
        } else {
            rootView.findViewById(R.id.payment_type_not_applicable).setVisibility(View.GONE);
            paymentLayout.setVisibility(View.VISIBLE);
            rootView.findViewById(R.id.ccnumberlayout).setVisibility(View.VISIBLE);
            setUpPaymentImages();
            paymentImages.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Toggles between the shipping address summary with the different address switch
     * and the full address form
     */
    private void enableUseDiffAddressLayout(boolean isClosed) {
        // True shows the shipping summary, the switch and the separate-form container and hides
        // the full form; false does the opposite. The shipping-address label inside the form
        // follows the same choice.
        if (isClosed) {
            rootView.findViewById(R.id.button1).setVisibility(View.VISIBLE);
            rootView.findViewById(R.id.shipaddresstxt).setVisibility(View.VISIBLE);
            rootView.findViewById(R.id.separate_shipping_address_form).setVisibility(View.VISIBLE);
            rootView.findViewById(R.id.dynamicShipAddress).setVisibility(View.GONE);
            dynamicShippingAddressForm.visibilityOfShippingAddressTextField(View.GONE);

        } else {
            rootView.findViewById(R.id.button1).setVisibility(View.GONE);
            rootView.findViewById(R.id.shipaddresstxt).setVisibility(View.GONE);
            rootView.findViewById(R.id.separate_shipping_address_form).setVisibility(View.GONE);
            rootView.findViewById(R.id.dynamicShipAddress).setVisibility(View.VISIBLE);
            dynamicShippingAddressForm.visibilityOfShippingAddressTextField(View.VISIBLE);
        }
        // Setting a listener replaces any earlier one, so calling this method repeatedly still
        // leaves exactly one handler on the switch.
        useDiffAddButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton,
                                         boolean isChecked) {
                setupDiffAddressForm(isChecked);
            }
        });
    }

    /**
     * Checking the switch reveals the separate address form. Unchecking hides the keyboard before
     * hiding the form, so input does not stay attached to a field that is gone.
     */
    private void setupDiffAddressForm(boolean isChecked) {
        if (isChecked) {
            dynamicShippingAddressForm.setVisibility(View.VISIBLE);
        } else {
            Utilities.hideSoftInputKeyboard(context, dynamicShippingAddressForm.getNameField());
            dynamicShippingAddressForm.setVisibility(View.GONE);
        }
    }

    /**
     * Each case shows only the continue control for its own method and hides the others. Only the
     * card case shows the card area, and only PayPal can show the delete button or the
     * future-payment view.
     */
    private void setupPaymentForm(PaymentTypeEnum paymentType) {
        switch (paymentType) {
            case CreditCard:
                paymentLayout.setVisibility(View.VISIBLE);
                rootView.findViewById(R.id.ccovetbtn).setVisibility(View.VISIBLE);
                rootView.findViewById(R.id.futurepayment).setVisibility(View.GONE);
                rootView.findViewById(R.id.paypalcontinue).setVisibility(View.GONE);
                rootView.findViewById(R.id.alipaycontinue).setVisibility(View.GONE);
                rootView.findViewById(R.id.wechatcontinue).setVisibility(View.GONE);
                rootView.findViewById(R.id.deleteButton).setVisibility(View.GONE);
                paypalEmail.setVisibility(View.GONE);
                break;
            case PayPal:
                paymentLayout.setVisibility(View.GONE);
                rootView.findViewById(R.id.paypalcontinue).setVisibility(View.VISIBLE);
                rootView.findViewById(R.id.alipaycontinue).setVisibility(View.GONE);
                rootView.findViewById(R.id.wechatcontinue).setVisibility(View.GONE);
                // If a saved type containing "PayPal" exists, or there is no saved info at all,
                // the future-payment view is shown and the email text hidden; any other saved type
                // hides the future-payment view.
                if (billingInfoData != null) {
                    if (!TextUtils.isEmpty(billingInfoData.getPaymentType())
                            && billingInfoData.getPaymentType().contains("PayPal")) {
                        rootView.findViewById(R.id.futurepayment).setVisibility(View.VISIBLE);
                        paypalEmail.setVisibility(View.GONE);
                    } else {
                        rootView.findViewById(R.id.futurepayment).setVisibility(View.GONE);
                        if (billingInfoData != null && billingInfoData.getPaymentType() != null
                                && billingInfoData.getPaymentType().contains("PayPal")) {
                            paypalEmail.setVisibility(View.VISIBLE);
                            paypalEmail.setText(billingInfoData.getName());
                        }
                    }
                } else {
                    rootView.findViewById(R.id.futurepayment).setVisibility(View.VISIBLE);
                    paypalEmail.setVisibility(View.GONE);
                }
                // Only this PayPal branch can reveal the delete button, and only when
                // shouldShowDeleteButton is set.
                if (shouldShowDeleteButton) {
                    rootView.findViewById(R.id.deleteButton).setVisibility(View.VISIBLE);
                }
                break;
            case AliPay:
                paymentLayout.setVisibility(View.GONE);
                rootView.findViewById(R.id.futurepayment).setVisibility(View.GONE);
                rootView.findViewById(R.id.paypalcontinue).setVisibility(View.GONE);
                rootView.findViewById(R.id.deleteButton).setVisibility(View.GONE);
                rootView.findViewById(R.id.wechatcontinue).setVisibility(View.GONE);
                paypalEmail.setVisibility(View.GONE);
                rootView.findViewById(R.id.alipaycontinue).setVisibility(View.VISIBLE);

                break;
            case WeChat:
                paymentLayout.setVisibility(View.GONE);
                rootView.findViewById(R.id.futurepayment).setVisibility(View.GONE);
                rootView.findViewById(R.id.paypalcontinue).setVisibility(View.GONE);
                rootView.findViewById(R.id.alipaycontinue).setVisibility(View.GONE);
                rootView.findViewById(R.id.deleteButton).setVisibility(View.GONE);
                paypalEmail.setVisibility(View.GONE);
                rootView.findViewById(R.id.wechatcontinue).setVisibility(View.VISIBLE);
                break;
        }
    }

    /**
     * Setup view to display payment option depending upon user
     * country selection
     */
    private void setupPaymentOptionRadioButton() {

        // Each type string is mapped through PaymentTypesEnum.getByType; all five card brands
        // reveal the same single card option, so several brands still give one radio.
        for (String paymenType : paymentTypes) {

            switch (PaymentTypesEnum.getByType(paymenType)) {
                case VISA:
                case MasterCard:
                case AmericanExpress:
                case Discover:
                case JCB:
                    revolveRadioOption.setVisibility(View.VISIBLE);
                    break;
                case Alipay:
                    // When the address form's country value equals the China country code,
                    // ignoring case, Alipay becomes the default choice below.
                    if (dynamicShippingAddressForm != null && !TextUtils.isEmpty(dynamicShippingAddressForm.countryValue)) {
                        if (dynamicShippingAddressForm.countryValue.equalsIgnoreCase(context.getString(R.string.country_code_china))) {
                            shouldShowDefaultAlipay = true;
                        }
                    }

                    alipayRadioOption.setVisibility(View.VISIBLE);
                    alipayDivider.setVisibility(View.VISIBLE);
                    break;
                case PayPal:
                    paypalDivider.setVisibility(View.VISIBLE);
                    paypalRadioOption.setVisibility(View.VISIBLE);

                    break;
                case wechat:
                    wechatRadioOption.setVisibility(View.VISIBLE);
                    wechatDivider.setVisibility(View.VISIBLE);
                    break;
            }
        }

        // Preselection order: a saved type containing "PayPal", then saved "Alipay" or the China
        // default, then saved "wechatpay", else the card. contains is case-sensitive, so "PayPal
        // Express" selects PayPal but "paypal" falls through.
        if (billingInfoData != null && !TextUtils.isEmpty(billingInfoData.getPaymentType())
                && billingInfoData.getPaymentType().contains("PayPal")) {
            paypalRadioOption.setChecked(true);
            setupPaymentForm(PaymentTypeEnum.PayPal);
        } else if ((billingInfoData != null && !TextUtils.isEmpty(billingInfoData.getPaymentType())
                && billingInfoData.getPaymentType().equalsIgnoreCase("Alipay")) || shouldShowDefaultAlipay) {
            alipayRadioOption.setChecked(true);
            setupPaymentForm(PaymentTypeEnum.AliPay);
        } else if (billingInfoData != null && !TextUtils.isEmpty(billingInfoData.getPaymentType())
                && billingInfoData.getPaymentType().equalsIgnoreCase("wechatpay")) {
            wechatRadioOption.setChecked(true);
            setupPaymentForm(PaymentTypeEnum.WeChat);
        } else {
            revolveRadioOption.setChecked(true);
            setupPaymentForm(PaymentTypeEnum.CreditCard);
            // The card default hides delete, since the delete button is only offered with the
            // PayPal form.
            rootView.findViewById(R.id.deleteButton).setVisibility(View.GONE);
        }
        // The brand image row is shown, but icons appear only for brands present in paymentTypes.
        cc_image.setVisibility(View.VISIBLE);
        setUpCreditCardImages();
    }

    /**
     * shows payment method images depending upon country selection
     */
    private void setUpCreditCardImages() {
        // Reveals the brand icon fields for each listed card type. It never hides icons, so one
        // shown by an earlier call stays visible.
        for (String type : paymentTypes) {
            switch (PaymentTypesEnum.getByType(type)) {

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
                case VISA:
                    visaImageView.setVisibility(View.VISIBLE);
                    break;
            }
        }
    }

    /**
     * Does the same job as setUpCreditCardImages but looks the icons up by id under paymentImages;
     * it is used when the card form is shown without radio options.
     */
    private void setUpPaymentImages() {

        for (String paymentType : paymentTypes) {
            switch (PaymentTypesEnum.getByType(paymentType)) {
                case VISA:
                    paymentImages.findViewById(R.id.visa_image).setVisibility(View.VISIBLE);
                    break;
                case MasterCard:
                    paymentImages.findViewById(R.id.mastercard_image).setVisibility(View.VISIBLE);
                    break;
                case AmericanExpress:
                    paymentImages.findViewById(R.id.amex_image).setVisibility(View.VISIBLE);
                    break;
                case Discover:
                    paymentImages.findViewById(R.id.discover_image).setVisibility(View.VISIBLE);
                    break;
                case JCB:
                    paymentImages.findViewById(R.id.jcb_image).setVisibility(View.VISIBLE);
                    break;
            }
        }
    }

    /**
     * Wires the card number and security code fields with grey and red border drawables and their
     * labels, sets expiry defaults, and routes the scan, month, year and info clicks to onClick.
     */
    private void initPaymentType() {
        View scanCC = rootView.findViewById(R.id.edittext_scanCC);
        cardNumberEditText = (CustomEditText) rootView
                .findViewById(R.id.edittext_ccnumb);
        cardNumberInputLayout = (TextInputLayout) rootView.findViewById(R.id.cc_label);
        cardNumberEditText.editTextChangeListener(R.drawable.greyborder, cardNumberInputLayout,
                ContextCompat.getDrawable(context, R.drawable.redborder));
        cardNumberEditText.onFocusChangeListener(ContextCompat.getDrawable(context, R.drawable.redborder));
        cardNumberEditText.onTouchListener();
        ImageView securityCodeImg = (ImageView) rootView.findViewById(R.id.ccinfotxt);
        CustomEditText securityCodeEditText = (CustomEditText) rootView.findViewById(R.id.edittext_securitycode);
        TextInputLayout securityCodeInputLayout = (TextInputLayout) rootView.findViewById(R.id.security_code_label);
        securityCodeEditText.editTextChangeListener(R.drawable.greyborder, securityCodeInputLayout, ContextCompat.getDrawable(context, R.drawable.redborder), securityCodeImg);
        securityCodeEditText.onFocusChangeListener(ContextCompat.getDrawable(context, R.drawable.redborder), securityCodeImg);
        securityCodeEditText.onTouchListener();
        monthTextView = (CustomTextView) rootView.findViewById(R.id.monthtxt);
        yearTextView = (CustomTextView) rootView.findViewById(R.id.yeartxt);
        // The month shows a placeholder string until the user picks one from the month dialog or a
        // scan fills it.
        monthTextView.setText(R.string.mm);
        Calendar c = Calendar.getInstance();
        int currentYear = c.get(Calendar.YEAR);
        String year = String.valueOf(currentYear);
        // Keeps the last two digits of the current year, so a year of 1234 shows "34"; the year
        // dialog, by contrast, offers four-digit values.
        yearTextView.setText(year.length() > 2 ? (year.substring(year.length() - 2)) : year);
        // The shipping summary text view doubles as the billing address display that
        // fillBillingAddress writes.
        billingAddress = (CustomTextView) rootView.findViewById(R.id.shipaddresstxt);
        scanCC.setOnClickListener(this);
        rootView.findViewById(R.id.monthlayout).setOnClickListener(this);
        rootView.findViewById(R.id.yearlayout).setOnClickListener(this);
        securityCodeImg.setOnClickListener(this);
    }

    /**
     * Starts address predictions and the country/state list request; results arrive later through
     * callbacks such as setGoogleSession, fetchCountryList and setDropDown.
     */
    private void getCountryList() {
        settingsBillingFormPresenter.setUpPredictions();
        settingsBillingFormPresenter.getCountryStateListAsync();
    }

    /**
     * Validate the billing information fields in form and create
     * billing information string to send server for saving
     *
     * @param billingAddressId id value
     */
    private void validateAndSaveBillingForm(int billingAddressId) {
        // The only card check here is a non-empty number; expiry and security code are sent as
        // entered.
        if (validateCardDetails()) {
            // The shipping address is reused only when the switch is off, the screen comes from
            // checkout and the action is not update. Every other case reads the separate form and
            // saves only if its empty-field check passes.
            if (!useDiffAddButton.isChecked() && isFromCheckoutEditScreen &&
                    !TextUtils.equals(SettingsAction.update.name(), userAction)) {
                getShippingAddress();
                savePaymentOption(billingAddressId, PaymentTypesEnum.CreditCard);
            } else {
                getDiffAddress();
                if (dynamicShippingAddressForm.validateEmptyShippingAddressCheck()) {
                    savePaymentOption(billingAddressId, PaymentTypesEnum.CreditCard);
                }
            }
        }
    }

    /**
     * set shipping address fields for billing address.
     */
    private void getShippingAddress() {
        // Requires shippingAddress to be non-null. It copies the card fields from the views and
        // the address from shippingAddress, and leaves the ...Value fields untouched.
        countryString = shippingAddress.getCountry();
        numberString = cardNumberEditText.getText().toString();
        expMonthString = monthTextView.getText().toString();
        expYearString = yearTextView.getText().toString();
        codeString = ((CustomEditText) rootView.findViewById(R.id.edittext_securitycode)).getText().toString();
        nameString = shippingAddress.getName();
        cityString = shippingAddress.getCity();
        stateString = shippingAddress.getState();
        zipString = shippingAddress.getZipCode();
        telephoneString = shippingAddress.getTelephone();
        streetString = shippingAddress.getStreet();
        street2String = shippingAddress.getStreet2();
        internaltionalNumber = shippingAddress.getInternationalID();
        dob = shippingAddress.getDateOfBirth();
    }

    /**
     * invoke presenter to save payment type data.
     *
     * @param billingAddressId id for billing address.
     */
    private void savePaymentOption(int billingAddressId, PaymentTypesEnum paymentTypeEnum) {
        // The DTO is built from the string fields first, so the address reader must already have
        // run.
        setValuesToDTO(billingAddressId);

        String update = ""; //By default create
        String id;

        // A positive id sends id "false" and update "update"; zero or -1 sends id "true" with an
        // empty update. For example, 42 gives a DTO id "42" and the flags "false" and "update".
        if (billingAddressId > 0) {  //Update
            id = "false";
            update = "update";
        } else {   //Create
            id = "true";
        }

        if (idString == null) {
            idString = String.valueOf(-1);
        }

        // The settings flow saves through saveBillingInformation with the action and flags; the
        // checkout flow saves through saveAndSetBillingOptionAsync, which takes only the DTO and
        // type.
        if (!isFromCheckoutEditScreen) {
            settingsBillingFormPresenter.saveBillingInformation(userAction, savePaymentOptionDTO, idString, id, update, "false", paymentTypeEnum);
        } else {
            settingsBillingFormPresenter.saveAndSetBillingOptionAsync(savePaymentOptionDTO, paymentTypeEnum);
        }
    }

    /**
     * <p>
     * Description: Method to check if the card number field is filled in.
     */
    private boolean validateCardDetails() {
        // An empty number sets the error text and border and returns false. Otherwise the normal
        // border is restored, and an exception while restyling is printed without failing
        // validation.
        boolean isValid = true;

        if (TextUtils.isEmpty(cardNumberEditText.getText())) {
            cardNumberEditText.setErrorText(getString(R.string.enterCardNumber), R.drawable.errorborder, cardNumberInputLayout);
            isValid = false;
        } else {
            try {
                cardNumberEditText.changeEditTextColor(R.drawable.greyborder, cardNumberInputLayout,
                        ContextCompat.getDrawable(context, R.drawable.redborder));
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
        return isValid;
    }

    /**
     * Method To create Shipping address string
     * If separate shipping address added.
     */
    private void getDiffAddress() {
        // The form builds its own DTO, which supplies the ...Value variants that
        // getShippingAddress does not set.
        ShippingAddressDTO diffAddressDTO = dynamicShippingAddressForm.setShippingAddressDTO();
        numberString = cardNumberEditText.getText().toString();
        expMonthString = monthTextView.getText().toString();
        expYearString = yearTextView.getText().toString();
        codeString = ((CustomEditText) rootView.findViewById(R.id.edittext_securitycode)).getText().toString();
        nameString = diffAddressDTO.getName();
        countryString = diffAddressDTO.getCountry();
        countryStringValue = diffAddressDTO.getCountryValue();
        zipString = diffAddressDTO.getZip();
        telephoneString = diffAddressDTO.getTelephone();
        cityString = diffAddressDTO.getCity();
        cityStringValue = diffAddressDTO.getCityValue();
        stateString = diffAddressDTO.getState();
        stateStringValue = diffAddressDTO.getStateValue();
        streetString = diffAddressDTO.getStreet();
        street2String = diffAddressDTO.getStreet2();
        street2StringValue = diffAddressDTO.getStreet2Value();
        internaltionalNumber = diffAddressDTO.getInternationalID();
        dob = diffAddressDTO.getDateOfBirth();

    }

    private void setValuesToDTO(int billingAddressId) {
        savePaymentOptionDTO = new SavePaymentOptionDTO();
        // Zero or a negative id becomes "-1" in the DTO, matching the create branch in
        // savePaymentOption.
        if (billingAddressId > 0) {
            savePaymentOptionDTO.setId(String.valueOf(billingAddressId));
        } else {
            savePaymentOptionDTO.setId(String.valueOf(-1));
        }

        savePaymentOptionDTO.setCode(codeString);
        savePaymentOptionDTO.setNumber(numberString);
        savePaymentOptionDTO.setExpMonth(expMonthString);
        savePaymentOptionDTO.setExpYear(expYearString);
        savePaymentOptionDTO.setName(nameString);
        savePaymentOptionDTO.setCity(cityString);
        savePaymentOptionDTO.setCityValue(cityStringValue);
        savePaymentOptionDTO.setCountryValue(countryStringValue);
        savePaymentOptionDTO.setStateValue(stateStringValue);
        savePaymentOptionDTO.setZip(zipString);
        savePaymentOptionDTO.setTelephone(telephoneString);
        savePaymentOptionDTO.setCountry(countryString);
        savePaymentOptionDTO.setStreet(streetString);
        savePaymentOptionDTO.setStreet2(street2String);
        savePaymentOptionDTO.setStreet2Value(street2StringValue);
        savePaymentOptionDTO.setState(stateString);
        // The device id is read again here rather than taken from the presenter.
        savePaymentOptionDTO.setDeviceId(Utilities.getDeviceId(context));
        savePaymentOptionDTO.setInternationalID(internaltionalNumber);
        savePaymentOptionDTO.setDateOfBirth(dob);

    }

    /**
     * Fills the form from the billing info parsed in onCreate; fetchCountryList calls it only for
     * updates, after the address form is set up.
     */
    private void showFilledForm() {
        setBillingAddressData(billingInfoData);
    }

    /**
     * Showing security disclaimer on security info text click
     */
    public void showSecurityDisclaimer() {

        // Both the cross icon and the dialog button only dismiss; the dialog changes no form
        // state.
        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        View decorView = View.inflate(context, R.layout.dialogbox, null);
        dialog.setContentView(decorView);
        Button createbutton = (Button) dialog.findViewById(R.id.dialog_button);
        ImageView icon = (ImageView) dialog.findViewById(R.id.crossicon);
        icon.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        createbutton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * <p>
     * Description: get year data for card expiry
     *
     * @return list of the current year and the following 16 years
     */
    private List<String> getYearList() {
        // Gives 17 four-digit entries, from the current year Y through Y+16, because the loop runs
        // for k = 0 to 16 inclusive.
        Calendar cal = Calendar.getInstance();
        int expyear = cal.get(Calendar.YEAR);
        List<String> yearlist = new ArrayList<String>();
        int k = 0;
        while (k <= 16) {
            yearlist.add(String.valueOf(expyear + k));
            k++;
        }
        return yearlist;
    }


    @Override
    public void fetchCountryList(String countryList) {
        // Gives the country list and presenter to the address form, sets its label and hides
        // email. It then requests payment types, whose reply in setPaymentType builds the rest of
        // the layout.
        dynamicShippingAddressForm.setupData(countryList, this,
                settingsBillingFormPresenter, false, null);
        dynamicShippingAddressForm.setShippingAddressTextField(context.getString(R.string.ccaddress));
        dynamicShippingAddressForm.hideEmailField();
        getPaymentType();

        // Prefilling waits for this callback because the address form must be set up before
        // showFilledAddressFormWithUserData can fill it.
        if (TextUtils.equals(SettingsAction.update.name(), userAction)) {
            showFilledForm();
        }
    }

    /**
     * Requests the available payment options
     */
    private void getPaymentType() {
        // The reply comes back through setPaymentType, which falls back to a resource array when
        // the list is null or empty.
        settingsBillingFormPresenter.getPaymentType();
    }

    /**
     * <p>
     * Description: Redirect to billingAddressesFragment
     */
    @Override
    public void navigateToBillingAddressesFragment(SavePaymentEvent savePaymentEvent) {
        // From checkout, a signed-in user leaves only when applyCodeResponse reports success, and
        // a guest always leaves and refreshes the review screen. From settings the screen always
        // leaves.
        if (isFromCheckoutEditScreen) {
            if (PreferencesManager.getInstance().isUserLoggedIn()) {
                if (savePaymentEvent.applyCodeResponse.isSuccess()) {
                    navigateBack(false);
                }
            } else {
                navigateBack(true);
            }
        } else {
            navigateBack(false);
        }
    }

    @Override
    public void navigateBack(boolean callReviewCheckout) {
        // Unregisters before popping so this fragment no longer receives events. With
        // callReviewCheckout set, it posts a billing-address refresh for the review screen and
        // marks the activity to reload.
        settingsBillingFormPresenter.unregisterEventBus();
        if (callReviewCheckout) {
            EventBus.getDefault().post(new RefreshReviewScreenEvent(ReviewScreenEnum.billingaddress));
        }
        ((RevolveActivity) context).setShouldReloadScreen(true);
        getFragmentManager().popBackStack();
    }

    /**
     * Hides the PayPal loading state, then opens the checkout login from checkout or account
     * creation from settings, passing this class name to manageFragment.
     */
    @Override
    public void navigateToSignInScreen() {
        ((RevolveActivity) context).hidePayPalLoading();
        if (isFromCheckoutEditScreen) {
            manageFragment(CheckoutLoginFragment.newInstance(false, true, false), CheckoutLoginFragment.class.getName(),
                    BillingInformationFormSettingsFragment.class.getName());
        } else {
            manageFragment(CreateAccountFragment.newInstance(false, true, false,
                    false, false, false, null, null, false,
                    false, false, false), CreateAccountFragment.class.getName(),
                    BillingInformationFormSettingsFragment.class.getName());
        }
    }

    @Override
    public void refreshScreenAfterSignInOnTokenExp() {
        // Repeats the prediction and country-list requests, which rebuild the form through the
        // same callback chain as the first load.
        getCountryList();
    }

    @Override
    public void showPaypalmerchantError() {
        showCustomAlertDialog(context.getResources().getString(R.string.PaypalmerchantErrorTitle),
                context.getResources().getString(R.string.incorrrectpayment),
                context.getResources().getString(R.string.ok_btn), false,
                null, null);
    }

    @Override
    public void setMappingData(AutoMappingResponse autoPopulateMappingResponse) {

        // On success it scrolls to the top and fills the mapped fields; otherwise the form falls
        // back to showCityStateForUS.
        if (autoPopulateMappingResponse.isSuccess()) {
            rootView.scrollTo(0, 0);
            dynamicShippingAddressForm.setAutoMapFields(autoPopulateMappingResponse.getMappedFields());
        } else {
            dynamicShippingAddressForm.showCityStateForUS();
        }
    }

    @Override
    public void setErrorMessages(List<FieldErrorMessageResponse> fieldErrorMessageResponses) {
        // Scrolls to the top first so the field errors set on the form come into view.
        rootView.scrollTo(0, 0);
        dynamicShippingAddressForm.setErrorMessages(fieldErrorMessageResponses);
    }

    @Override
    public void navigateBackScreen() {
        // Shows a session-expired message through the shared address-form error handler, passing
        // the presenter along.
        showAddressFormError(context.getResources().getString(R.string.sessionexpired),
                settingsBillingFormPresenter);
    }

    @Override
    public void setDropDown(CountryList[] mStateDistrictModels, boolean isState) {
        // The drop-down list is set before the loading indicator is hidden.
        dynamicShippingAddressForm.setDropDownList(mStateDistrictModels, isState);
        hideLoading();
    }

    @Override
    public void setPaymentType(String[] paymentType) {
        // A null or empty reply falls back to the payment_types resource array, so paymentTypes is
        // never null after this. The flag then chooses between the checkout and settings layouts.
        if (paymentType != null && paymentType.length > 0) {
            paymentTypes = paymentType;
        } else {
            paymentTypes = getResources().getStringArray(R.array.payment_types);
        }
        if (isFromCheckoutEditScreen) {
            setupCheckoutForm();
        } else {
            setupSettingsForm();
        }
    }

    /**
     * Passes the Google session of the predictions response to the address form
     *
     * @param predictionsResponse - Predictions object
     */

    @Override
    public void setGoogleSession(PredictionsResponse predictionsResponse) {
        // Forwards the session only when it is non-empty, so an empty reply keeps any session the
        // form already has.
        if (predictionsResponse != null && !TextUtils.isEmpty(predictionsResponse.getGoogleSession())) {
            dynamicShippingAddressForm.setGoogleSession(predictionsResponse.getGoogleSession());
        }
    }

    /**
     * Also stores the address as the current shipping address. Street lines and state or zip are
     * added only when non-empty; for example name "A", street "1 Main", city "Town", state "CA",
     * zip "90000", country "US" gives "A\n1 Main\nTown, CA 90000\nUS".
     */
    private void fillBillingAddress(ShippingAndBillingAddress address) {
        shippingAddress = address;
        String streetAdd2 = "";
        if (!TextUtils.isEmpty(address.getStreet2()))
            streetAdd2 = "\n" + address.getStreet2();
        String streetAdd3 = "";
        if (!TextUtils.isEmpty(address.getStreet()))
            streetAdd3 = "\n" + address.getStreet();
        String state = "";
        if (!TextUtils.isEmpty(address.getState()))
            state = ", " + address.getState();
        String zip = "";
        if (!TextUtils.isEmpty(address.getZipCode()))
            zip = " " + address.getZipCode();
        String billingData = address.getName() + streetAdd3 + streetAdd2 + "\n" + address.getCity()
                + state + zip + "\n" + address.getCountry();
        billingAddress.setText(billingData);
    }

    @Override
    public void logoutBillingFormView() {
        // Flag 1 is FragmentManager.POP_BACK_STACK_INCLUSIVE, so every entry down to and including
        // the HomePageFragment entry is popped.
        getFragmentManager().popBackStackImmediate(HomePageFragment.class.getName(), 1);
    }

    /**
     * <p>
     * Description :Populate billing address fields for display with data from response
     */
    public void setBillingAddressData(BillingInfo billingAddressDTO) {

        // Does nothing unless the billing address exists and has a non-empty name, so partial
        // records leave the form as it is.
        if (billingAddressDTO != null && billingAddressDTO.getBillingAddress() != null
                && !TextUtils.isEmpty(billingAddressDTO.getBillingAddress().getName())) {
            idString = billingAddressDTO.getId();
            cardNumberEditText.setText(billingAddressDTO.getNumber());
            CustomEditText cardNumberField = (CustomEditText) rootView.findViewById(R.id.edittext_ccnumb);
            cardNumberField.setText(billingAddressDTO.getNumber());
            if (!TextUtils.isEmpty(billingAddressDTO.getExpirationDate())) {
                // Splits the expiry on "/", so "07/29" sets the month to "07" and the year to
                // "29"; an empty part leaves that field's current text.
                String[] expDate = TextUtils.split(billingAddressDTO.getExpirationDate(), "/");
                if (!TextUtils.isEmpty(expDate[0])) {
                    monthTextView.setText(expDate[0]);
                }
                if (!TextUtils.isEmpty(expDate[1])) {
                    yearTextView.setText(expDate[1]);
                }
            }
            // The billing address is repacked as a ShippingAddressDTO because the shared address
            // form fills itself from that type.
            ShippingAddressDTO shippingAddressDTO = new ShippingAddressDTO();
            shippingAddressDTO.setId(billingAddressDTO.getId());
            shippingAddressDTO.setName(billingAddressDTO.getName());
            shippingAddressDTO.setCity(billingAddressDTO.getBillingAddress().getCity());
            shippingAddressDTO.setZip(billingAddressDTO.getBillingAddress().getZipCode());
            shippingAddressDTO.setTelephone(billingAddressDTO.getBillingAddress().getTelephone());
            shippingAddressDTO.setCountry(billingAddressDTO.getBillingAddress().getCountry());
            shippingAddressDTO.setStreet(billingAddressDTO.getBillingAddress().getStreet());
            shippingAddressDTO.setStreet2(billingAddressDTO.getBillingAddress().getStreet2());
            shippingAddressDTO.setState(billingAddressDTO.getBillingAddress().getState());
            // International id and date of birth are copied only when non-empty, so blank values
            // do not overwrite form defaults.
            if (!TextUtils.isEmpty(billingAddressDTO.getBillingAddress().getInternationalID())) {
                shippingAddressDTO.setInternationalID(billingAddressDTO.getBillingAddress().getInternationalID());
            }
            if (!TextUtils.isEmpty(billingAddressDTO.getBillingAddress().getDateOfBirth())) {
                shippingAddressDTO.setDateOfBirth(billingAddressDTO.getBillingAddress().getDateOfBirth());
            }
            // A signed-in user's stored email is attached; guests get an empty string.
            shippingAddressDTO.setEmail(PreferencesManager.getInstance().isUserLoggedIn() ? PreferencesManager.
                    getInstance().getUserEmailID() : "");
            dynamicShippingAddressForm.showFilledAddressFormWithUserData(shippingAddressDTO);

        }
    }

    @Override
    public void showDialog(String dialogHeading, String subheading, String dialogMessage, String mailID, String buttonName) {
        // Only the heading and subheading reach the mobile dialog; the message, mail id and button
        // name are not used.
        showMobileDialog(dialogHeading, subheading, false);

    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                getFragmentManager().popBackStack();
                break;
            case R.id.edittext_scanCC:
                openCardIOScreen();
                break;
            case R.id.monthlayout:
                //Months in a year
                String[] monthArray = getResources().getStringArray(R.array.months_array);
                List<String> monthlist = Arrays.asList(monthArray);
                showCCDialog(monthlist, getResources().getString(R.string.expiry_month), monthTextView);
                break;
            case R.id.ccinfotxt:
                showSecurityDisclaimer();
                break;
            case R.id.yearlayout:
                showCCDialog(getYearList(), getResources().getString(R.string.yy), yearTextView);
                break;
            case R.id.savebutton:
                // The header text is the switch. It equals the addbilling string only after the
                // signed-in add path of setupCheckoutForm, where a checked payment radio is
                // required before saving.
                String buttonTag = headerTitle.getText().toString();
                if (TextUtils.equals(buttonTag, context.getResources().getString(R.string.addbilling))) {
                    if (isPaymentMethodSelected()) {
                        rootView.findViewById(R.id.error_display_messages).setVisibility(View.GONE);
                        validateAndSaveBillingForm(billingAddressID);
                    } else {
                        rootView.findViewById(R.id.error_display_messages).setVisibility(View.VISIBLE);
                    }
                } else {
                    validateAndSaveBillingForm(billingAddressID);
                }

                break;
            case R.id.deleteButton:
                // Delete is requested only for a loaded record with a non-empty id.
                if (billingInfoData != null && !TextUtils.isEmpty(billingInfoData.getId())) {
                    settingsBillingFormPresenter.deleteBillingInfo(SettingsAction.delete.name(), billingInfoData.getId(), "true", "false");
                }
                break;
            case R.id.paypal_radioselection:
                // Each radio is handled here instead of by a group, so the other three are
                // unchecked by hand to keep only one selected.
                rootView.findViewById(R.id.error_display_messages).setVisibility(View.GONE);
                revolveRadioOption.setChecked(false);
                alipayRadioOption.setChecked(false);
                wechatRadioOption.setChecked(false);
                setupPaymentForm(PaymentTypeEnum.PayPal);
                break;
            case R.id.alipay_radioselection:
                rootView.findViewById(R.id.error_display_messages).setVisibility(View.GONE);
                paypalRadioOption.setChecked(false);
                revolveRadioOption.setChecked(false);
                wechatRadioOption.setChecked(false);
                setupPaymentForm(PaymentTypeEnum.AliPay);
                break;
            case R.id.wechat_radiobuttonselection:
                rootView.findViewById(R.id.error_display_messages).setVisibility(View.GONE);
                paypalRadioOption.setChecked(false);
                revolveRadioOption.setChecked(false);
                alipayRadioOption.setChecked(false);
                setupPaymentForm(PaymentTypeEnum.WeChat);
                break;
            case R.id.revolve_radioselection:
                rootView.findViewById(R.id.error_display_messages).setVisibility(View.GONE);
                paypalRadioOption.setChecked(false);
                alipayRadioOption.setChecked(false);
                wechatRadioOption.setChecked(false);
                setupPaymentForm(PaymentTypeEnum.CreditCard);
                break;
            case R.id.paypalcontinue:
                // Signed-in users start PayPal future payment. A guest whose saved type contains
                // "PayPal" just goes back, a guest with another saved type starts setup, and a
                // guest with no saved info gets no action.
                if (PreferencesManager.getInstance().isUserLoggedIn()) {
                    setUpFuturePaymentWithPaypal(country);
                } else {
                    if (billingInfoData != null) {
                        if (!TextUtils.isEmpty(billingInfoData.getPaymentType())
                                && billingInfoData.getPaymentType().contains("PayPal")) {
                            getFragmentManager().popBackStack();
                        } else {
                            setUpFuturePaymentWithPaypal(country);
                        }
                    }
                }
                break;
            case R.id.alipaycontinue:
                // Alipay and WeChat save without card validation or re-reading the form, so the
                // DTO takes whatever string fields were last assigned.
                savePaymentOption(billingAddressID, PaymentTypesEnum.Alipay);
                break;
            case R.id.wechatcontinue:
                savePaymentOption(billingAddressID, PaymentTypesEnum.wechat);
                break;

            default:
                break;
        }
    }

    /**
     * True when the Alipay, PayPal or card radio is checked; the save click uses it on the
     * signed-in add path.
     */
    private boolean isPaymentMethodSelected() {
        return ((RadioButton) rootView.findViewById(R.id.alipay_radioselection)).isChecked()
                || ((RadioButton) rootView.findViewById(R.id.paypal_radioselection)).isChecked()
                || ((RadioButton) rootView.findViewById(R.id.revolve_radioselection)).isChecked();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Unregistering here pairs with the registration in initializePresenter, so events stop
        // reaching a detached fragment.
        settingsBillingFormPresenter.unregisterEventBus();
        ((RevolveActivity) context).hideKeyboard();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // The null check covers a visibility change before the presenter exists; hiding
        // unregisters and showing registers again.
        if (settingsBillingFormPresenter != null) {
            if (hidden) {
                settingsBillingFormPresenter.unregisterEventBus();
            } else {
                settingsBillingFormPresenter.registerEventBus();
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);
        // If the result is from scanning the credit card
        if (data != null && data.hasExtra("io.card.payment.scanResult")) {
            CreditCard scanResult = data.getParcelableExtra("io.card.payment.scanResult");
            // Log the redacted credit card number
            RevolveLog.d("Revolve", "Card Number: " + scanResult.getRedactedCardNumber());
            // A scanned number replaces the field. Expiry is written only when the scan marks it
            // valid, and months stay unpadded, so 7 shows "7" with a four-digit year.
            if (scanResult.cardNumber != null) {
                cardNumberEditText.setText(scanResult.cardNumber);
            }
            if (scanResult.isExpiryValid()) {
                if (scanResult.expiryMonth != 0) {
                    monthTextView.setText(String.valueOf(scanResult.expiryMonth));
                }
                if (scanResult.expiryYear != 0) {
                    yearTextView.setText(String.valueOf(scanResult.expiryYear));
                }
            }
        } else {
            RevolveLog.d("Revolve", "scan failed");
        }
    }

}
