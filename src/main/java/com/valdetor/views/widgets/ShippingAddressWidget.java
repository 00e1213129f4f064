/*
 * Builds, fills and validates a shipping address form inside a LinearLayout, and the form's fields
 * change with the chosen country. The constructors inflate the layout, look up every field, attach
 * CustomEditText hooks and styles, and show a generic layout. setupData then stores the country,
 * state and province lists and the per-country notices, and applies a default country. A country
 * picked in the dialog opened by onClick, or passed to setupShippingAddressForm, leads to one
 * show...Layout method, which sets field visibility, hints and the zip input type, and may lead to
 * a populate method that copies a ShippingAddressDTO into the visible fields. validateForm reads
 * the country label again to choose a validate...Form method, which runs every field check so that
 * all failing fields are marked at once.
 */
package com.valdetor.views.widgets;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.support.design.widget.TextInputLayout;
import android.support.v4.content.ContextCompat;
import android.text.InputType;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.valdetor.R;
import com.valdetor.data.dto.ShippingAddressDTO;
import com.valdetor.data.model.AddressFormResponse;
import com.valdetor.data.model.CountryList;
import com.valdetor.domain.common.RegexValidator;
import com.valdetor.domain.datamanager.PreferencesManager;
import com.valdetor.domain.widgets.CustomEditText;
import com.valdetor.views.adapter.CountryListAdapter;
import com.valdetor.views.ShippingActionListener;

import java.util.List;

/**
 * This class has all code related to Shipping Address form
 */
public class ShippingAddressWidget extends LinearLayout implements View.OnClickListener {

    /**
     * The country label is also the value validateForm and validateCountry read. It starts as the
     * select-country prompt, and validateCountry treats that prompt the same as empty text.
     */
    public TextView countryText;
    /**
     * Holds the chosen state for the US layout. onSelectionMade writes the same value into
     * secondStateText too, because only one of the two selectors is visible for a given country.
     */
    public TextView stateText;
    public TextView stateLabel;
    /**
     * State or province selector text used by the Korea and China layouts. populateChinaAddress
     * and populateKoreaAddress fill it from the DTO state.
     */
    public TextView secondStateText;
    public TextView secondStateLabel;
    /**
     * Country notice shown by the China, Brazil, Korea, Japan and Russia layouts, only when
     * showInfoMessages is set and the matching message is non-empty.
     */
    public TextView infoBox;
    public TextView shippingAddressText;
    /**
     * The three clickable rows whose ids onClick switches on. stateLayout and secondStateLayout
     * both open the same list from getStateList.
     */
    public View countryLayout;
    public View stateLayout;
    public View secondStateLayout;
    public CustomEditText nameField;
    public CustomEditText address1Field;
    public CustomEditText address2Field;
    /**
     * Alternate address lines that take the place of address1Field and address2Field while the
     * Korea layout is shown.
     */
    public CustomEditText koreaAddress1Field;
    public CustomEditText koreaAddress2Field;
    public CustomEditText cityField;
    public CustomEditText zipCodeField;
    public CustomEditText telephoneField;
    public CustomEditText emailField;
    public CustomEditText provinceField;
    /**
     * Visible only in the Brazil layout and checked by validateCpf. populateBrazilAddress fills it
     * with the DTO international ID.
     */
    public CustomEditText cpfField;
    /**
     * Visible only in the Korea layout, where populateKoreaAddress fills it with the DTO
     * international ID.
     */
    public CustomEditText taxIdNumberField;
    /**
     * Takes the place of the two address lines in the China layout. The DTO street goes here,
     * while street2 goes to provinceField.
     */
    public CustomEditText streetAddressField;
    public TextInputLayout nameLayout;
    public TextInputLayout address1Layout;
    public TextInputLayout address2Layout;
    public TextInputLayout cityLayout;
    public TextInputLayout address1KoreaLayout;
    public TextInputLayout address2KoreaLayout;
    public TextInputLayout zipCodeLayout;
    public TextInputLayout provinceLayout;
    public TextInputLayout cpfLayout;
    public TextInputLayout streetAddressLayout;
    public TextInputLayout taxIdNumberLayout;
    public TextInputLayout telephoneLayout;
    public TextInputLayout emailLayout;
    public ImageView infoIcon;
    /**
     * Stays null until setupData runs, so onClick checks it before asking for the telephone info
     * dialog.
     */
    public ShippingActionListener listener;
    /**
     * These lists stay null until setupData. showSelectionDialog returns without showing anything
     * for a null or empty list.
     */
    public List<CountryList> countries;
    public List<CountryList> usStates;
    public List<CountryList> chinaProvinces;
    public List<CountryList> koreaStates;
    /**
     * Country name last applied to the form; getStateList reads it to choose the list the state
     * dialog offers. showUsAddressLayout replaces it with the R.string.us text, so both US
     * spellings lead to usStates.
     */
    public String selectedCountry;
    // Multi-Lingual Countries
    private String jpMessage, brMessage, krMessage, ruMessage, zhMessage;
    private View rootView;
    /**
     * Copied from the form response in setupData. While it is null or empty, applyDefaultCountry
     * falls back to the generic layout, and that is what happens when initViews runs before
     * setupData.
     */
    private String defaultCountryName;
    /**
     * Set by setupData. When false, every country layout hides infoBox whatever message the
     * response carried.
     */
    private boolean showInfoMessages;
    /**
     * Kept from the constructor. setupFieldListeners loads drawables through it and the validators
     * load error strings through it, so it has to be assigned before initViews runs.
     */
    private Context ctx;

    /**
     * Every constructor stores the context first and then calls initViews, which reaches
     * setupFieldListeners and its ctx-based drawable lookups.
     */
    public ShippingAddressWidget(Context context) {
        super(context);
        ctx = context;
        initViews();
    }

    /**
     * Used when the widget is inflated from XML. It keeps the same order as the other
     * constructors: ctx first, then initViews.
     */
    public ShippingAddressWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
        ctx = context;
        initViews();
    }

    public ShippingAddressWidget(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        ctx = context;
        initViews();
    }

    /**
     * Shipping address Data
     * @param countryList - country Lists
     * @param shippingActionListener - listeners call back
     * @param showInfo - boolean value showInfo message
     */
    public void setupData(AddressFormResponse countryList,
                          ShippingActionListener shippingActionListener, boolean showInfo) {
        // The lists and messages read here stay null until this call, so the country dialog and
        // the info notices do nothing before it. The response's country list object is
        // dereferenced four times, so it must be present.
        this.countries = countryList.getCountryList().getCountryList();
        this.usStates = countryList.getCountryList().getUsStates();
        this.chinaProvinces = countryList.getCountryList().getChinaProvinces();
        this.koreaStates = countryList.getCountryList().getKoStates();
        this.jpMessage = countryList.getJpMsg();
        this.brMessage = countryList.getBrMsg();
        this.krMessage = countryList.getKrMsg();
        this.ruMessage = countryList.getRuMsg();
        this.zhMessage = countryList.getZhMsg();
        this.listener = shippingActionListener;
        this.showInfoMessages = showInfo;
        this.defaultCountryName = countryList.getDefaultCountryName();
        // Runs applyDefaultCountry a second time, now that defaultCountryName is known. A
        // non-empty name goes through onSelectionMade as if it had been picked in the dialog, so
        // styles reset and the matching layout appears with no saved address.
        applyDefaultCountry();
    }

    /**
     * Passing the country dialog title makes onSelectionMade take its country branch. The title
     * string doubles as the kind of selection being made.
     */
    private void applyDefaultCountry() {
        if (!TextUtils.isEmpty(this.defaultCountryName)) {
            onSelectionMade(this.defaultCountryName, this.getResources()
                    .getString(R.string.checkout_select_country_title));
        } else {
            showDefaultLayout();
        }
    }

    private void initViews() {
        // Inflating with this widget as the root attaches the layout to it, so rootView is the
        // widget itself and each lookup below searches the inflated views.
        rootView = inflate(getContext(), R.layout.checkout_shipping_address_layout, this);
        this.countryLayout = rootView.findViewById(R.id.country_layout);
        this.stateLayout = rootView.findViewById(R.id.state_layout);
        this.secondStateLayout = rootView.findViewById(R.id.state_layout1);
        this.countryText = (TextView) rootView.findViewById(R.id.country);
        // This prompt text is the marker that validateCountry rejects, so the form counts as
        // having no country until a real name replaces it.
        this.countryText.setText(R.string.checkout_select_country_title);
        this.countryLayout.setOnClickListener(this);
        this.stateLayout.setOnClickListener(this);
        this.secondStateLayout.setOnClickListener(this);

        this.stateText = (TextView) rootView.findViewById(R.id.state);
        this.stateText.setText(R.string.checkout_select_state_title);
        // Order matters here. initInputFields must find the views before setupFieldListeners
        // attaches hooks and styles to them, and applyDefaultCountry needs the layouts present so
        // it can toggle them.
        initInputFields();
        setupFieldListeners();
        // Called from a constructor, where defaultCountryName has not yet been assigned, so this
        // always ends in showDefaultLayout.
        applyDefaultCountry();

        // A logged-in user's stored email is prefilled. The other fields stay empty until a saved
        // address is populated.
        if (PreferencesManager.getInstance().isUserLoggedIn()) {
            this.emailField.setText(PreferencesManager.getInstance().getUserEmailID());
        }
    }

    /**
     * Only looks views up; hooks and styling come in setupFieldListeners. stateText is found
     * earlier in initViews, and secondStateLabel is found later in setupFieldListeners.
     */
    private void initInputFields() {
        rootView.findViewById(R.id.shipping_add_layout).setVisibility(View.VISIBLE);
        this.shippingAddressText = (TextView) rootView.findViewById(R.id.shipping_address_text);
        this.nameField = (CustomEditText) rootView.findViewById(R.id.name);
        this.address1Field = (CustomEditText) rootView.findViewById(R.id.address1);
        this.address2Field = (CustomEditText) rootView.findViewById(R.id.address2);
        this.koreaAddress1Field = (CustomEditText) rootView.findViewById(R.id.address1_korea);
        this.koreaAddress2Field = (CustomEditText) rootView.findViewById(R.id.address2_korea);
        this.cityField = (CustomEditText) rootView.findViewById(R.id.city);
        this.zipCodeField = (CustomEditText) rootView.findViewById(R.id.zip_code);
        this.provinceField = (CustomEditText) rootView.findViewById(R.id.province);
        this.cpfField = (CustomEditText) rootView.findViewById(R.id.cpf);
        this.infoBox = (TextView) rootView.findViewById(R.id.information_box);
        this.streetAddressField = (CustomEditText) rootView.findViewById(R.id.street_address);
        this.telephoneField = (CustomEditText) rootView.findViewById(R.id.telephone);
        this.infoIcon = (ImageView) rootView.findViewById(R.id.info);
        // The info icon shares this widget's onClick, where its id leads to the telephone info
        // dialog through the listener.
        this.infoIcon.setOnClickListener(this);
        this.emailField = (CustomEditText) rootView.findViewById(R.id.email);
        this.taxIdNumberField = (CustomEditText) rootView.findViewById(R.id.tax_id_number);
        this.stateLabel = (TextView) rootView.findViewById(R.id.state_text);
        this.secondStateText = (TextView) rootView.findViewById(R.id.state1);
        this.nameLayout = (TextInputLayout) rootView.findViewById(R.id.name_inputLayout);
        this.address1Layout = (TextInputLayout) rootView.findViewById(R.id.address1_inputLayout);
        this.address2Layout = (TextInputLayout) rootView.findViewById(R.id.address2_inputLayout);
        this.address1KoreaLayout = (TextInputLayout) rootView.findViewById(R.id
                .address1_korea_inputLayout);
        this.address2KoreaLayout = (TextInputLayout) rootView.findViewById(R.id
                .address2_korea_inputLayout);
        this.cityLayout = (TextInputLayout) rootView.findViewById(R.id.city_inputLayout);
        this.zipCodeLayout = (TextInputLayout) rootView.findViewById(R.id.zip_code_inputLayout);
        this.telephoneLayout = (TextInputLayout) rootView.findViewById(R.id.telephone_inputLayout);
        this.emailLayout = (TextInputLayout) rootView.findViewById(R.id.email_inputLayout);
        this.provinceLayout = (TextInputLayout) rootView.findViewById(R.id.province_inputLayout);
        this.cpfLayout = (TextInputLayout) rootView.findViewById(R.id.cpf_inputLayout);
        this.taxIdNumberLayout = (TextInputLayout) rootView.findViewById(R.id
                .tax_id_number_inputLayout);
        this.streetAddressLayout = (TextInputLayout) rootView.findViewById(R.id
                .street_address_inputLayout);
    }

    private void setupFieldListeners() {
        // Each text field gets the same three CustomEditText hooks: a change listener with the
        // edittext_selector background, its own TextInputLayout and the small cross drawable, then
        // a focus listener with that drawable, then a touch listener.
        this.nameField.editTextChangeListener(R.drawable.edittext_selector, this.nameLayout,
                ContextCompat.getDrawable(ctx, R.drawable.icn_cross_small));
        this.nameField.onFocusChangeListener(ContextCompat.getDrawable(ctx, R.drawable
                .icn_cross_small));
        this.nameField.onTouchListener();

        this.address1Field.editTextChangeListener(R.drawable.edittext_selector, this.address1Layout,
                ContextCompat.getDrawable(ctx, R.drawable.icn_cross_small));
        this.address1Field.onFocusChangeListener(ContextCompat.getDrawable(ctx, R.drawable
                .icn_cross_small));
        this.address1Field.onTouchListener();

        this.address2Field.editTextChangeListener(R.drawable.edittext_selector, this.address2Layout,
                ContextCompat.getDrawable(ctx, R.drawable.icn_cross_small));
        this.address2Field.onFocusChangeListener(ContextCompat.getDrawable(ctx, R.drawable
                .icn_cross_small));
        this.address2Field.onTouchListener();

        this.koreaAddress1Field.editTextChangeListener(R.drawable.edittext_selector,
                this.address1KoreaLayout,
                ContextCompat.getDrawable(ctx, R.drawable.icn_cross_small));
        this.koreaAddress1Field.onFocusChangeListener(ContextCompat.getDrawable(ctx, R.drawable
                .icn_cross_small));
        this.koreaAddress1Field.onTouchListener();

        this.koreaAddress2Field.editTextChangeListener(R.drawable.edittext_selector,
                this.address2KoreaLayout,
                ContextCompat.getDrawable(ctx, R.drawable.icn_cross_small));
        this.koreaAddress2Field.onFocusChangeListener(ContextCompat.getDrawable(ctx, R.drawable
                .icn_cross_small));
        this.koreaAddress2Field.onTouchListener();

        this.cityField.editTextChangeListener(R.drawable.edittext_selector, this.cityLayout,
                ContextCompat.getDrawable(ctx, R.drawable.icn_cross_small));
        this.cityField.onFocusChangeListener(ContextCompat.getDrawable(ctx, R.drawable
                .icn_cross_small));
        this.cityField.onTouchListener();

        this.zipCodeField.editTextChangeListener(R.drawable.edittext_selector, this.zipCodeLayout,
                ContextCompat.getDrawable(ctx, R.drawable.icn_cross_small));
        this.zipCodeField.onFocusChangeListener(ContextCompat.getDrawable(ctx, R.drawable
                .icn_cross_small));
        this.zipCodeField.onTouchListener();

        this.provinceField.editTextChangeListener(R.drawable.edittext_selector, this.provinceLayout,
                ContextCompat.getDrawable(ctx, R.drawable.icn_cross_small));
        this.provinceField.onFocusChangeListener(ContextCompat.getDrawable(ctx, R.drawable
                .icn_cross_small));
        this.provinceField.onTouchListener();

        this.cpfField.editTextChangeListener(R.drawable.edittext_selector, this.cpfLayout,
                ContextCompat.getDrawable(ctx, R.drawable.icn_cross_small));
        this.cpfField.onFocusChangeListener(ContextCompat.getDrawable(ctx, R.drawable
                .icn_cross_small));
        this.cpfField.onTouchListener();

        this.streetAddressField.editTextChangeListener(R.drawable.edittext_selector,
                this.streetAddressLayout,
                ContextCompat.getDrawable(ctx, R.drawable.icn_cross_small));
        this.streetAddressField.onFocusChangeListener(ContextCompat.getDrawable(ctx, R.drawable
                .icn_cross_small));
        this.streetAddressField.onTouchListener();

        // The telephone field alone also passes infoIcon to its change and focus hooks, so those
        // hooks can act on the icon next to the field.
        this.telephoneField.editTextChangeListener(
                R.drawable.edittext_selector, this.telephoneLayout,
                ContextCompat.getDrawable(
                ctx, R.drawable.icn_cross_small), this.infoIcon);
        this.telephoneField.onFocusChangeListener(ContextCompat.getDrawable(ctx, R.drawable
                .icn_cross_small), this.infoIcon);
        this.telephoneField.onTouchListener();

        this.emailField.editTextChangeListener(R.drawable.edittext_selector, this.emailLayout,
                ContextCompat.getDrawable(ctx, R.drawable.icn_cross_small));
        this.emailField.onFocusChangeListener(ContextCompat.getDrawable(ctx, R.drawable
                .icn_cross_small));
        this.emailField.onTouchListener();

        this.secondStateText.setText(R.string.checkout_select_state_title);
        // secondStateLabel is looked up here, before applyFieldStyles runs. applyFieldStyles
        // recolours this label, so moving the lookup after it would leave a null view.
        this.secondStateLabel = (TextView) rootView.findViewById(R.id.state_text1);

        applyFieldStyles();
    }

    public boolean validateForm() {
        // The branch is chosen from the country label text, not from selectedCountry, using
        // case-insensitive matches against localized country names. Both US strings pick the US
        // rules. Anything unmatched, including the select prompt, goes to validateOtherForm, where
        // validateCountry then fails.
        if (getContext().getString(R.string.us).equalsIgnoreCase(this.countryText.getText()
                .toString()) ||
                getContext().getString(R.string.united_states)
                        .equalsIgnoreCase(this.countryText.getText().toString())) {
            // For US
            return validateDefaultForm();
        } else if (getContext().getString(R.string.china).equalsIgnoreCase(this.countryText
                .getText().toString())) {
            // For China
            return validateChinaForm();
        } else if (getContext().getString(R.string.brazil).equalsIgnoreCase(this.countryText
                .getText().toString())) {
            // For Brazil
            return validateBrazilForm();
        } else if (getContext().getString(R.string.japan).equalsIgnoreCase(this.countryText
                .getText().toString())) {
            // For Japan
            return validateJapanForm();
        } else if (getContext().getString(R.string.korea).equalsIgnoreCase(
                this.countryText.getText().toString())) {
            // For Korea
            return validateKoreaForm();
        } else if (getContext().getString(R.string.russia).equalsIgnoreCase(this
                .countryText.getText().toString())) {
            // For Russia
            return validateRussiaForm();
        } else {
            return validateOtherForm();
        }
    }

    /**
     * Resets every input and both state rows to the normal background and black text, which clears
     * red marks left by the validators. It also puts both state labels back to the select prompt,
     * so changing country discards any state chosen before.
     */
    private void applyFieldStyles() {
        this.styleEditText(this.nameField);
        this.styleEditText(this.address1Field);
        this.styleEditText(this.address2Field);
        this.styleEditText(this.koreaAddress1Field);
        this.styleEditText(this.koreaAddress2Field);
        this.styleEditText(this.cityField);
        this.styleEditText(this.zipCodeField);
        this.styleEditText(this.provinceField);
        this.styleEditText(this.cpfField);
        this.styleEditText(this.streetAddressField);
        this.styleEditText(this.telephoneField);
        this.styleEditText(this.taxIdNumberField);
        this.styleEditText(this.emailField);

        setBackgroundResource(stateLayout);
        setColorToTextView(this.stateText);
        setColorToTextView(this.stateLabel);

        setBackgroundResource(secondStateLayout);
        setColorToTextView(this.secondStateText);
        setColorToTextView(this.secondStateLabel);

        this.stateText.setText(R.string.checkout_select_state_title);
        this.secondStateText.setText(R.string.checkout_select_state_title);
    }

    /**
     * Apply style to EditText
     * @param editText Data
     */
    public void styleEditText(EditText editText) {
        // Padding is read before the background is set and restored after, because setting a
        // background drawable can replace a view's padding with the drawable's own.
        editText.setTextColor(Color.rgb(0, 0, 0));
        int paddingLeft = editText.getPaddingLeft();
        int paddingTop = editText.getPaddingTop();
        int paddingRight = editText.getPaddingRight();
        int paddingBottom = editText.getPaddingBottom();
        editText.setBackgroundResource(R.drawable.edittext_selector);
        editText.setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom);
        // Hints are grey, while entered text is black as set above.
        editText.setHintTextColor(Color.rgb(148, 148, 148));
    }

    private void setErrorColorToTextView(TextView textView) {
        // Dark red text marks a country or state label that failed validation. setColorToTextView
        // switches it back to black.
        textView.setTextColor(Color.rgb(150, 28, 28));
    }

    private void setColorToTextView(TextView textView) {
        textView.setTextColor(Color.rgb(0, 0, 0));
    }

    /**
     * Puts a clickable row back to the normal selector background, keeping its padding for the
     * same reason as styleEditText.
     */
    private void setBackgroundResource(View view) {
        int paddingLeft = view.getPaddingLeft();
        int paddingTop = view.getPaddingTop();
        int paddingRight = view.getPaddingRight();
        int paddingBottom = view.getPaddingBottom();
        view.setBackgroundResource(R.drawable.edittext_selector);
        view.setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom);
    }

    /**
     * Red background for a row that failed validation. setBackgroundResource undoes it when a
     * selection is made or styles are applied again.
     */
    private void setErrorBackgroundResource(View view) {
        int paddingLeft = view.getPaddingLeft();
        int paddingTop = view.getPaddingTop();
        int paddingRight = view.getPaddingRight();
        int paddingBottom = view.getPaddingBottom();
        view.setBackgroundResource(R.drawable.edittext_red_focused);
        view.setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom);
    }

    /**
     * Only emptiness is checked, so any non-empty text passes. On failure the field's own
     * setErrorText receives the message, the red drawable and its layout.
     */
    private boolean validateCpf() {
        if (TextUtils.isEmpty(this.cpfField.getText())) {
            this.cpfField.setErrorText(ctx.getString(R.string.msg_errorInvalidCpf), R.drawable
                            .edittext_red_focused,
                    this.cpfLayout);
            return false;
        } else {
            return true;
        }
    }

    private boolean validateEmail() {
        // A hidden email layout counts as valid, so the email check applies only where the field
        // is shown. When shown, empty text or text that RegexValidator.isValidEmailFormat rejects
        // fails.
        if (this.emailLayout.getVisibility() == View.VISIBLE) {
            if (TextUtils.isEmpty(this.emailField.getText()) ||
                    !RegexValidator.isValidEmailFormat(this.emailField.getText().toString())) {
                this.emailField.setErrorText(ctx.getString(R.string.msg_errorInvalidEmailId),
                        R.drawable.edittext_red_focused, this.emailLayout);

                return false;
            } else {
                return true;
            }
        }
        return true;
    }

    /**
     * Every country form calls this, so a telephone number is required whichever country is
     * chosen.
     */
    private boolean validateTelephone() {
        if (TextUtils.isEmpty(this.telephoneField.getText())) {
            this.telephoneField.setErrorText(ctx.getString(R.string.msg_errorInvalidTelephone),
                    R.drawable.edittext_red_focused, this.telephoneLayout);
            return false;
        } else {
            return true;
        }
    }

    private boolean validateZipCode() {
        // Fails on empty text or on text that RegexValidator.isAlphaNumeric rejects. The US,
        // China, Korea and other-country forms call it; the Brazil, Japan and Russia forms do not.
        if (TextUtils.isEmpty(this.zipCodeField.getText()) || !RegexValidator.isAlphaNumeric
                (this.zipCodeField.getText().toString())) {
            // Zip Code Field
            this.zipCodeField.setErrorText(ctx.getString(R.string.msg_errorInvalidZipcode),
                    R.drawable.edittext_red_focused, this.zipCodeLayout);

            return false;
        } else {
            return true;
        }
    }

    private boolean validateName() {
        if (TextUtils.isEmpty(this.nameField.getText())) {
            this.nameField.setErrorText(ctx.getString(R.string.msg_errorInvalidName),
                    R.drawable.edittext_red_focused,
                    this.nameLayout);
            return false;
        } else {
            return true;
        }
    }

    private boolean validateCountry() {
        // Country and state are TextViews in clickable rows, not CustomEditText fields, so a
        // failure turns the row red and the text dark red instead of going through setErrorText.
        // Empty text, or the select-country prompt in any letter case, fails.
        if (TextUtils.isEmpty(countryText.getText()) || getContext()
                .getString(R.string.checkout_select_country_title)
                .equalsIgnoreCase(countryText.getText().toString())) {
            setErrorBackgroundResource(this.countryLayout);
            setErrorColorToTextView(this.countryText);
            return false;
        } else {
            return true;
        }
    }

    private boolean validateCity() {
        if (TextUtils.isEmpty(cityField.getText())) {
            // City Field
            this.cityField.setErrorText(ctx.getString(R.string.msg_errorInvalidCity),
                    R.drawable.edittext_red_focused,
                    this.cityLayout);
            return false;
        } else {
            return true;
        }

    }

    private boolean validateState() {
        // Same check against the select-state prompt. Only the US form calls it, matching the US
        // layout, the only one that shows stateLayout.
        if (TextUtils.isEmpty(stateText.getText()) ||
                getContext().getString(R.string.checkout_select_state_title)
                        .equalsIgnoreCase(stateText.getText().toString())) {
            setErrorBackgroundResource(this.stateLayout);
            setErrorColorToTextView(this.stateText);
            return false;
        } else {
            return true;
        }
    }

    private boolean validateSecondState() {
        // The Korea and China forms call this, because their layouts show secondStateLayout
        // instead of stateLayout.
        if (TextUtils.isEmpty(secondStateText.getText()) ||
                getContext().getString(R.string.checkout_select_state_title)
                        .equalsIgnoreCase(secondStateText.getText().toString())) {
            setErrorBackgroundResource(this.secondStateLayout);
            setErrorColorToTextView(this.secondStateText);
            return false;
        } else {
            return true;
        }
    }

    private boolean validateAddress1() {
        // The US, Brazil, Russia, Japan and other-country forms call this. Korea and China check
        // their own address fields instead.
        if (TextUtils.isEmpty(address1Field.getText())) {
            // Address 1 Field
            this.address1Field.setErrorText(ctx.getString(R.string.msg_errorInvalidAddress),
                    R.drawable.edittext_red_focused,
                    this.address1Layout);

            return false;
        } else {
            return true;
        }
    }

    private boolean validateKoreaAddress1() {
        // Only the Korea form calls this; the second Korea address line is never checked.
        if (TextUtils.isEmpty(koreaAddress1Field.getText())) {
            // Address 1 Field
            this.koreaAddress1Field.setErrorText(ctx.getString(R.string.msg_errorInvalidAddress),
                    R.drawable.edittext_red_focused,
                    this.address1KoreaLayout);

            return false;
        } else {
            return true;
        }
    }

    private boolean validateProvince() {
        // Only the other-country form requires the province. The Brazil, Japan and Russia layouts
        // show the field, but their forms skip this check.
        if (TextUtils.isEmpty(provinceField.getText())) {
            // Province Field
            this.provinceField.setErrorText(ctx.getString(R.string.msg_errorInvalidProvince),
                    R.drawable.edittext_red_focused,
                    this.provinceLayout);
            return false;
        } else {
            return true;
        }
    }

    private boolean validateStreetAddress() {
        // Only the China form calls this, since streetAddressLayout is visible only in the China
        // layout.
        if (TextUtils.isEmpty(streetAddressField.getText())) {
            // Street Address
            this.streetAddressField.setErrorText(ctx.getString(R.string.msg_errorInvalidAddress),
                    R.drawable.edittext_red_focused,
                    this.streetAddressLayout);
            return false;

        } else {
            return true;
        }
    }

    private boolean validateDefaultForm() {
        // Each result is stored before they are combined, so every check runs and marks its own
        // field even after an earlier one fails. Joining the calls directly with && would stop at
        // the first failure and leave later errors unmarked.
        final boolean isValidCountry = validateCountry();
        final boolean isValidName = validateName();
        final boolean isValidAddress1 = validateAddress1();
        final boolean isValidateCity = validateCity();
        final boolean isValidState = validateState();
        final boolean isValidZip = validateZipCode();
        final boolean isTelephoneFieldValid = validateTelephone();
        final boolean isEmailFieldValid = validateEmail();

        return isValidCountry && isValidName && isValidAddress1 && isValidateCity &&
                isValidState && isValidZip && isTelephoneFieldValid && isEmailFieldValid;
    }


    private boolean validateBrazilForm() {
        // Brazil drops the state and zip checks and adds the CPF check, so a Brazilian address may
        // have no post code.
        final boolean isValidCountry = validateCountry();
        final boolean isValidName = validateName();
        final boolean isValidAddress1 = validateAddress1();
        final boolean isValidateCity = validateCity();
        final boolean isTelephoneFieldValid = validateTelephone();
        final boolean isCPFFieldValid = validateCpf();
        final boolean isEmailFieldValid = validateEmail();

        return isValidCountry && isValidName && isValidAddress1 && isValidateCity
                && isTelephoneFieldValid && isCPFFieldValid && isEmailFieldValid;
    }

    private boolean validateRussiaForm() {
        // Russia and Japan run the same six checks: country, name, first address line, city,
        // telephone and email.
        final boolean isValidCountry = validateCountry();
        final boolean isValidName = validateName();
        final boolean isValidAddress1 = validateAddress1();
        final boolean isValidateCity = validateCity();
        final boolean isTelephoneFieldValid = validateTelephone();
        final boolean isEmailFieldValid = validateEmail();

        return isValidCountry && isValidName && isValidAddress1 && isValidateCity
                && isTelephoneFieldValid && isEmailFieldValid;
    }

    private boolean validateJapanForm() {
        final boolean isValidCountry = validateCountry();
        final boolean isValidName = validateName();
        final boolean isValidAddress1 = validateAddress1();
        final boolean isValidateCity = validateCity();
        final boolean isTelephoneFieldValid = validateTelephone();
        final boolean isEmailFieldValid = validateEmail();

        return isValidCountry && isValidName && isValidAddress1 && isValidateCity
                && isTelephoneFieldValid && isEmailFieldValid;
    }

    private boolean validateKoreaForm() {
        // Korea checks the second state selector and the Korea address line instead of stateText
        // and address1Field, and it still requires the post code.
        final boolean isValidCountry = validateCountry();
        final boolean isValidName = validateName();
        final boolean isSecondStateValid = validateSecondState();
        final boolean isValidateCity = validateCity();
        final boolean isValidKoreaAddress1 = validateKoreaAddress1();
        final boolean isTelephoneFieldValid = validateTelephone();
        final boolean isEmailFieldValid = validateEmail();
        final boolean isValidZip = validateZipCode();
        return isValidCountry && isValidName && isSecondStateValid && isValidateCity &&
                isValidKoreaAddress1 && isValidZip && isTelephoneFieldValid && isEmailFieldValid;
    }

    private boolean validateChinaForm() {
        // China requires the street address and secondStateText. provinceField, which holds the
        // DTO street2 for China, stays optional.
        final boolean isValidCountry = validateCountry();
        final boolean isValidName = validateName();
        final boolean isSecondStateValid = validateSecondState();
        final boolean isValidateCity = validateCity();
        final boolean isValidStreetAddress = validateStreetAddress();
        final boolean isValidZip = validateZipCode();
        final boolean isTelephoneFieldValid = validateTelephone();
        final boolean isEmailFieldValid = validateEmail();
        return isValidCountry && isValidName && isSecondStateValid && isValidateCity &&
                isValidZip && isValidStreetAddress && isTelephoneFieldValid && isEmailFieldValid;
    }

    private boolean validateOtherForm() {
        // Any unmatched country requires both province and zip, and this is the only form where
        // provinceField is mandatory.
        final boolean isValidCountry = validateCountry();
        final boolean isValidName = validateName();
        final boolean isValidAddress1 = validateAddress1();
        final boolean isValidateCity = validateCity();
        final boolean isProvinceValid = validateProvince();
        final boolean isValidZip = validateZipCode();
        final boolean isTelephoneFieldValid = validateTelephone();
        final boolean isEmailFieldValid = validateEmail();

        return isValidCountry && isValidName && isValidAddress1 && isValidateCity
                && isProvinceValid && isValidZip && isTelephoneFieldValid &&
                isEmailFieldValid;
    }

    /**
     * Unlike the other layouts, this writes fixed English text to the country label and a preset
     * state of CA, and sets selectedCountry to the R.string.us text. When populateUsAddress is
     * called next, it overwrites both labels with the saved values.
     */
    private void showUsAddressLayout() {
        this.infoBox.setVisibility(GONE);
        this.address1Layout.setVisibility(View.VISIBLE);
        this.address2Layout.setVisibility(View.VISIBLE);
        this.address1KoreaLayout.setVisibility(GONE);
        this.address2KoreaLayout.setVisibility(GONE);
        this.provinceLayout.setVisibility(GONE);
        this.stateLayout.setVisibility(View.VISIBLE);
        this.secondStateLayout.setVisibility(GONE);
        this.cpfLayout.setVisibility(GONE);
        this.taxIdNumberLayout.setVisibility(GONE);
        this.streetAddressLayout.setVisibility(GONE);
        this.address1Layout.setHint(getResources().getString(R.string.checkout_address1));
        this.address2Layout.setHint(getResources().getString(R.string.checkout_address2));
        this.cityLayout.setHint(getResources().getString(R.string.checkout_city));
        this.zipCodeLayout.setHint(getResources().getString(R.string.checkout_zip_code));
        // Numeric keyboard for US zip codes. Every other layout switches the zip field back to
        // plain text.
        this.zipCodeField.setInputType(InputType.TYPE_CLASS_NUMBER);
        this.countryText.setText("United States");
        this.stateText.setText("CA");
        selectedCountry = getContext().getString(R.string.us);
    }

    /**
     * Fill with us address Data
     * @param dto shipping address Data to
     */
    private void populateUsAddress(ShippingAddressDTO dto) {
        // Each setter takes the DTO value as it is. Street and street2 map to the two address
        // lines, and state goes to stateText.
        this.nameField.setText(dto.getName());
        this.countryText.setText(dto.getCountry());
        this.address1Field.setText(dto.getStreet());
        this.address2Field.setText(dto.getStreet2());
        this.stateText.setText(dto.getState());
        this.cityField.setText(dto.getCity());
        this.zipCodeField.setText(dto.getZip());
        this.telephoneField.setText(dto.getTelephone());
        this.emailField.setText(dto.getEmail());
    }

    /**
     * Swaps the US state row for secondStateLayout, hides both address lines in favour of
     * streetAddressLayout, and gives provinceLayout the optional district hint.
     */
    private void showChinaLayout() {
        this.address1Layout.setVisibility(GONE);
        this.address2Layout.setVisibility(GONE);
        this.address1KoreaLayout.setVisibility(GONE);
        this.address2KoreaLayout.setVisibility(GONE);
        this.stateLayout.setVisibility(GONE);
        this.secondStateLayout.setVisibility(View.VISIBLE);
        this.provinceLayout.setVisibility(View.VISIBLE);
        this.cpfLayout.setVisibility(GONE);
        this.taxIdNumberLayout.setVisibility(GONE);
        this.streetAddressLayout.setVisibility(View.VISIBLE);
        // The notice appears only when setupData asked for info messages and the response carried
        // a non-empty message for this country. Otherwise the box is hidden, so a notice from a
        // country chosen earlier does not stay on screen.
        if (showInfoMessages && !TextUtils.isEmpty(this.zhMessage)) {
            this.infoBox.setVisibility(View.VISIBLE);
            this.infoBox.setText(this.zhMessage);
        } else {
            this.infoBox.setVisibility(GONE);
        }
        this.cityLayout.setHint(getResources().getString(R.string.checkout_city));
        this.zipCodeLayout.setHint(getResources().getString(R.string.checkout_post_code));
        this.zipCodeField.setInputType(InputType.TYPE_CLASS_TEXT);
        this.provinceLayout.setHint(getResources()
                .getString(R.string.checkout_district_country_optional));
        this.streetAddressLayout.setHint(getResources().getString(R.string
                .checkout_street_address));
    }

    /**
     * Fill with China address Data
     * @param dto shipping address Data to
     */
    private void populateChinaAddress(ShippingAddressDTO dto) {
        // The mapping differs from the other countries: street fills streetAddressField, street2
        // fills provinceField and state fills secondStateText.
        this.nameField.setText(dto.getName());
        this.countryText.setText(dto.getCountry());
        this.streetAddressField.setText(dto.getStreet());
        this.secondStateText.setText(dto.getState());
        this.cityField.setText(dto.getCity());
        this.zipCodeField.setText(dto.getZip());
        this.telephoneField.setText(dto.getTelephone());
        this.emailField.setText(dto.getEmail());
        this.provinceField.setText(dto.getStreet2());
    }


    /**
     * Shows the address lines, province and CPF and hides both state rows. The labels come from
     * applyGeneralHints, which marks province and post code as optional.
     */
    private void showBrazilLayout() {
        this.address1Layout.setVisibility(View.VISIBLE);
        this.address2Layout.setVisibility(View.VISIBLE);
        this.address1KoreaLayout.setVisibility(GONE);
        this.address2KoreaLayout.setVisibility(GONE);
        this.provinceLayout.setVisibility(View.VISIBLE);
        this.stateLayout.setVisibility(GONE);
        this.secondStateLayout.setVisibility(GONE);
        this.cpfLayout.setVisibility(View.VISIBLE);
        this.taxIdNumberLayout.setVisibility(GONE);
        this.streetAddressLayout.setVisibility(GONE);
        this.zipCodeField.setInputType(InputType.TYPE_CLASS_TEXT);
        if (showInfoMessages && !TextUtils.isEmpty(this.brMessage)) {
            this.infoBox.setVisibility(View.VISIBLE);
            this.infoBox.setText(this.brMessage);
        } else {
            this.infoBox.setVisibility(GONE);
        }
        applyGeneralHints();
    }

    /**
     * Fill with Brazil address Data
     * @param dto shipping address Data to
     */
    private void populateBrazilAddress(ShippingAddressDTO dto) {
        // The DTO state goes to the province field and the international ID goes to the CPF field.
        this.nameField.setText(dto.getName());
        this.countryText.setText(dto.getCountry());
        this.address1Field.setText(dto.getStreet());
        this.address2Field.setText(dto.getStreet2());
        this.provinceField.setText(dto.getState());
        this.cityField.setText(dto.getCity());
        this.cpfField.setText(dto.getInternationalID());
        this.zipCodeField.setText(dto.getZip());
        this.telephoneField.setText(dto.getTelephone());
        this.emailField.setText(dto.getEmail());
    }

    /**
     * Shows the Korea address lines, secondStateLayout, city and tax ID, and hides province and
     * street address. The second state label takes the optional province text followed by a colon.
     */
    private void showKoreaLayout() {
        this.address1Layout.setVisibility(GONE);
        this.address2Layout.setVisibility(GONE);
        this.address1KoreaLayout.setVisibility(View.VISIBLE);
        this.address2KoreaLayout.setVisibility(View.VISIBLE);
        this.stateLayout.setVisibility(GONE);
        this.secondStateLayout.setVisibility(View.VISIBLE);
        this.cityLayout.setVisibility(View.VISIBLE);
        this.provinceLayout.setVisibility(GONE);
        this.streetAddressLayout.setVisibility(GONE);
        this.cpfLayout.setVisibility(GONE);
        this.taxIdNumberLayout.setVisibility(View.VISIBLE);
        if (showInfoMessages && !TextUtils.isEmpty(this.krMessage)) {
            this.infoBox.setVisibility(View.VISIBLE);
            this.infoBox.setText(this.krMessage);
        } else {
            this.infoBox.setVisibility(GONE);
        }
        this.secondStateLabel.setText(getResources().getString(R.string
                .checkout_province_country_state_optional) + ":");
        this.cityLayout.setHint(getResources().getString(R.string.checkout_town_city));
        this.provinceLayout.setHint(getResources().getString(R.string
                .checkout_district_country_optional));
        this.zipCodeLayout.setHint(getResources().getString(R.string.checkout_post_code));
        this.zipCodeField.setInputType(InputType.TYPE_CLASS_TEXT);
    }

    /**
     * Fill with Korea address Data
     * @param dto shipping address Data to
     */
    private void populateKoreaAddress(ShippingAddressDTO dto) {
        // Korea street and street2 go to the Korea address lines, state goes to secondStateText
        // and the international ID goes to the tax ID field.
        this.nameField.setText(dto.getName());
        this.countryText.setText(dto.getCountry());
        this.koreaAddress1Field.setText(dto.getStreet());
        this.koreaAddress2Field.setText(dto.getStreet2());
        this.secondStateText.setText(dto.getState());
        this.cityField.setText(dto.getCity());
        this.zipCodeField.setText(dto.getZip());
        this.telephoneField.setText(dto.getTelephone());
        this.emailField.setText(dto.getEmail());
        this.taxIdNumberField.setText(dto.getInternationalID());
    }


    /**
     * Same visibility as Brazil, except that the CPF field is hidden. It uses the Japan notice and
     * applyGeneralHints.
     */
    private void showJapanLayout() {
        this.address1Layout.setVisibility(View.VISIBLE);
        this.address2Layout.setVisibility(View.VISIBLE);
        this.address1KoreaLayout.setVisibility(GONE);
        this.address2KoreaLayout.setVisibility(GONE);
        this.provinceLayout.setVisibility(View.VISIBLE);
        this.stateLayout.setVisibility(GONE);
        this.secondStateLayout.setVisibility(GONE);
        this.cpfLayout.setVisibility(GONE);
        this.taxIdNumberLayout.setVisibility(GONE);
        this.streetAddressLayout.setVisibility(GONE);
        this.zipCodeField.setInputType(InputType.TYPE_CLASS_TEXT);
        if (showInfoMessages && !TextUtils.isEmpty(this.jpMessage)) {
            this.infoBox.setVisibility(View.VISIBLE);
            this.infoBox.setText(this.jpMessage);
        } else {
            this.infoBox.setVisibility(GONE);
        }
        applyGeneralHints();
    }

    /**
     * Shared by Brazil, Japan and Russia. Unlike showDefaultLayout, these hints label province and
     * post code as optional.
     */
    private void applyGeneralHints() {
        this.address1Layout.setHint(getResources().getString(R.string.checkout_address1_general));
        this.address2Layout.setHint(getResources().getString(R.string.checkout_address2_general));
        this.cityLayout.setHint(getResources().getString(R.string.checkout_town_city));
        this.provinceLayout.setHint(getResources()
                .getString(R.string.checkout_province_country_state_optional));
        this.zipCodeLayout.setHint(getResources().getString(R.string.checkout_post_code_optional));
    }

    /**
     * Fill with Japan address Data
     * @param dto shipping address Data to
     */
    private void populateJapanAddress(ShippingAddressDTO dto) {
        this.nameField.setText(dto.getName());
        this.countryText.setText(dto.getCountry());
        this.address1Field.setText(dto.getStreet());
        this.address2Field.setText(dto.getStreet2());
        this.provinceField.setText(dto.getState());
        this.cityField.setText(dto.getCity());
        this.zipCodeField.setText(dto.getZip());
        this.telephoneField.setText(dto.getTelephone());
        this.emailField.setText(dto.getEmail());
    }

    /**
     * Same visibility and hints as Japan, but it uses the Russia notice.
     */
    private void showRussiaLayout() {
        this.address1Layout.setVisibility(View.VISIBLE);
        this.address2Layout.setVisibility(View.VISIBLE);
        this.address1KoreaLayout.setVisibility(GONE);
        this.address2KoreaLayout.setVisibility(GONE);
        this.provinceLayout.setVisibility(View.VISIBLE);
        this.stateLayout.setVisibility(GONE);
        this.secondStateLayout.setVisibility(GONE);
        this.cpfLayout.setVisibility(GONE);
        this.taxIdNumberLayout.setVisibility(GONE);
        this.streetAddressLayout.setVisibility(GONE);
        this.zipCodeField.setInputType(InputType.TYPE_CLASS_TEXT);
        if (showInfoMessages && !TextUtils.isEmpty(this.ruMessage)) {
            this.infoBox.setVisibility(View.VISIBLE);
            this.infoBox.setText(this.ruMessage);
        } else {
            this.infoBox.setVisibility(GONE);
        }
        applyGeneralHints();
    }

    /**
     * Fill with Russia address Data
     * @param dto shipping address Data to
     */
    private void populateRussiaAddress(ShippingAddressDTO dto) {
        // Russia, Japan and the default populate use the same mapping, with the DTO state going
        // into the province field.
        this.nameField.setText(dto.getName());
        this.countryText.setText(dto.getCountry());
        this.address1Field.setText(dto.getStreet());
        this.address2Field.setText(dto.getStreet2());
        this.provinceField.setText(dto.getState());
        this.cityField.setText(dto.getCity());
        this.zipCodeField.setText(dto.getZip());
        this.telephoneField.setText(dto.getTelephone());
        this.emailField.setText(dto.getEmail());
    }

    /**
     * Used both for unmatched countries and before any country is known. It is the only layout
     * that explicitly shows the name, city, zip and telephone layouts, and it hides both state
     * rows, so province serves as the region field.
     */
    private void showDefaultLayout() {
        this.infoBox.setVisibility(GONE);
        this.nameLayout.setVisibility(View.VISIBLE);
        this.address1Layout.setVisibility(View.VISIBLE);
        this.address2Layout.setVisibility(View.VISIBLE);
        this.address1KoreaLayout.setVisibility(GONE);
        this.address2KoreaLayout.setVisibility(GONE);
        this.cityLayout.setVisibility(View.VISIBLE);
        this.provinceLayout.setVisibility(View.VISIBLE);
        this.stateLayout.setVisibility(GONE);
        this.secondStateLayout.setVisibility(GONE);
        this.zipCodeLayout.setVisibility(View.VISIBLE);
        this.zipCodeField.setInputType(InputType.TYPE_CLASS_TEXT);
        this.telephoneLayout.setVisibility(View.VISIBLE);
        this.cpfLayout.setVisibility(GONE);
        this.taxIdNumberLayout.setVisibility(GONE);
        this.streetAddressLayout.setVisibility(GONE);
        this.address1Layout.setHint(getResources().getString(R.string.checkout_address1_general));
        this.address2Layout.setHint(getResources().getString(R.string.checkout_address2_general));
        this.cityLayout.setHint(getResources().getString(R.string.checkout_town_city));
        this.provinceLayout.setHint(getResources()
                .getString(R.string.checkout_province_country_state));
        this.zipCodeLayout.setHint(getResources().getString(R.string.checkout_post_code));
    }

    /**
     * Fill with Default address Data
     * @param dto shipping address Data to
     */
    private void populateDefaultAddress(ShippingAddressDTO dto) {
        this.nameField.setText(dto.getName());
        this.countryText.setText(dto.getCountry());
        this.address1Field.setText(dto.getStreet());
        this.address2Field.setText(dto.getStreet2());
        this.provinceField.setText(dto.getState());
        this.cityField.setText(dto.getCity());
        this.zipCodeField.setText(dto.getZip());
        this.telephoneField.setText(dto.getTelephone());
        this.emailField.setText(dto.getEmail());
    }

    @Override
    public void onClick(View v) {
        // Both state rows open getStateList under the state title. That title later tells
        // onSelectionMade to update the state labels rather than the country.
        switch (v.getId()) {
            case R.id.country_layout:
                showSelectionDialog(this.countries,
                        getResources().getString(R.string.checkout_select_country_title));
                break;
            case R.id.state_layout1:
                showSelectionDialog(getStateList(),
                        getResources().getString(R.string.checkout_select_state_title));
                break;
            case R.id.state_layout:
                showSelectionDialog(getStateList(),
                        getResources().getString(R.string.checkout_select_state_title));
                break;
            case R.id.info:
                if (null != listener) {
                    // Passes two empty strings in the middle of the call. The dialog is skipped
                    // when setupData has not yet supplied a listener.
                    listener.showInfoDialog(ctx.getString(R.string.checkout_telephone_text),
                            ctx.getString(R.string.telephone_info), "", "",
                            ctx.getString(R.string.coutinue_checkout));
                }
                break;
            default:
                break;
        }
    }

    /**
     * Reuses the product-sizes dialog layout with its extra button hidden. The title is captured
     * by the item listener and passed to onSelectionMade, so it both labels the dialog and decides
     * what a pick updates.
     */
    private void showSelectionDialog(List<CountryList> items, final String title) {
        // Returns without a dialog when there is nothing to list. For example, tapping a state row
        // for Brazil gets null from getStateList, so nothing opens.
        if (null == items || items.isEmpty()) {
            return;
        }
        final CountryListAdapter adapter = new CountryListAdapter(getContext(), items);
        final Dialog dialog = new Dialog(getContext());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.custom_dialog_product_sizes);
        dialog.findViewById(R.id.cannotFindSizeButton).setVisibility(GONE);
        TextView titleView = (TextView) dialog.findViewById(R.id.title);
        titleView.setText(title);
        ListView listView = (ListView) dialog.findViewById(R.id.sizesListView);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The display name, not the list entry, is what the form keeps. The later
                // case-insensitive comparisons against country names depend on that text.
                String selectedItem = ((CountryList) adapter.getItem(position)).getDisplayName();
                onSelectionMade(selectedItem, title);
                dialog.dismiss();
            }
        });
        dialog.setCancelable(true);

        // The width is taken from width_256_dp for the country title and from width_180_dp for the
        // state title. Any other title keeps the window's own width.
        WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
        if (title.equalsIgnoreCase(this.getResources().getString(R.string
                .checkout_select_country_title))) {
            lp.width = getContext().getResources().getDimensionPixelSize(R.dimen.width_256_dp);
        } else if (title.equalsIgnoreCase(this.getResources().getString(R.string
                .checkout_select_state_title))) {
            lp.width = getContext().getResources().getDimensionPixelSize(R.dimen.width_180_dp);
        }

        dialog.getWindow().setAttributes(lp);
        dialog.show();
    }

    private void onSelectionMade(String item, String title) {
        // The country branch runs applyFieldStyles first, clearing red marks and any chosen state
        // before the new layout is applied. Passing null as the saved address keeps typed text in
        // place. For a US pick, showUsAddressLayout then replaces the label set here with its own
        // text.
        if (title.equalsIgnoreCase(getContext().getString(R.string.checkout_select_country_title))) {
            applyFieldStyles();
            selectedCountry = item;
            setBackgroundResource(countryLayout);
            setColorToTextView(countryText);
            this.countryText.setText(item);
            setupShippingAddressForm(item, null);
        } else if (title.equalsIgnoreCase(getContext()
                .getString(R.string.checkout_select_state_title))) {
            // Both state rows get the same value and normal styling. Only the row visible for the
            // current country is read by its validator.
            setBackgroundResource(stateLayout);
            setColorToTextView(this.stateText);
            setColorToTextView(this.stateLabel);

            setBackgroundResource(secondStateLayout);
            setColorToTextView(this.secondStateText);
            setColorToTextView(this.secondStateLabel);

            this.stateText.setText(item);
            this.secondStateText.setText(item);
        }
    }

    /**
     * Setup Shipping Address Form
     * @param selectedCountry - selected country
     * @param savedAddress - shipping address
     */
    public void setupShippingAddressForm(String selectedCountry, ShippingAddressDTO savedAddress) {
        // Public entry for restoring a saved address. It picks the layout by a case-insensitive
        // match of the given name, then copies savedAddress into that layout's fields when it is
        // non-null. A null or unmatched name gets the default layout and populateDefaultAddress.
        this.selectedCountry = selectedCountry;
        if (getContext().getString(R.string.us).equalsIgnoreCase(selectedCountry) ||
                getContext().getString(R.string.united_states).equalsIgnoreCase(selectedCountry)) {
            // For US
            showUsAddressLayout();
            if (null != savedAddress) {
                populateUsAddress(savedAddress);
            }
        } else if (getContext().getString(R.string.china).equalsIgnoreCase(selectedCountry)) {
            // For China
            showChinaLayout();
            if (null != savedAddress) {
                populateChinaAddress(savedAddress);
            }
        } else if (getContext().getString(R.string.brazil).equalsIgnoreCase(selectedCountry)) {
            // For Brazil
            showBrazilLayout();
            if (null != savedAddress) {
                populateBrazilAddress(savedAddress);
            }
        } else if (getContext().getString(R.string.korea).equalsIgnoreCase(selectedCountry)) {
            // For Korea
            showKoreaLayout();
            if (null != savedAddress) {
                populateKoreaAddress(savedAddress);
            }
        } else if (getContext().getString(R.string.russia).equalsIgnoreCase(selectedCountry)) {
            // For Russia
            showRussiaLayout();
            if (null != savedAddress) {
                populateRussiaAddress(savedAddress);
            }
        } else if (getContext().getString(R.string.japan).equalsIgnoreCase(selectedCountry)) {
            // For Japan
            showJapanLayout();
            if (null != savedAddress) {
                populateJapanAddress(savedAddress);
            }
        } else {
            // Other Country
            showDefaultLayout();
            if (null != savedAddress) {
                populateDefaultAddress(savedAddress);
            }
        }
    }

    private List<CountryList> getStateList() {
        // Both US spellings give usStates, Korea and China give their own lists, and every other
        // country gives null, which showSelectionDialog treats as nothing to show.
        if (!selectedCountry.equalsIgnoreCase(getContext().getString(R.string.us)) &&
                !selectedCountry.equalsIgnoreCase(getContext().getString(R.string.united_states))) {
            if (selectedCountry.equalsIgnoreCase(getContext().getString(R.string.korea))) {
                return this.koreaStates;
            } else if (selectedCountry.equalsIgnoreCase(getContext().getString(R.string.china))) {
                return this.chinaProvinces;
            }
            return null;
        }
        return usStates;
    }
}
