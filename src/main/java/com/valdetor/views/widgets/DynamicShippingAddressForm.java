/*
 * Builds an address entry form at runtime from a JSON response string. setupData parses the string
 * into AddressFormResponse for the country list and defaults, then createAddressForm reads the
 * current country's field list from the "form" object and appends a text field, dropdown,
 * link-revealed field or telephone wrapper to addressFormRootView for each entry, tagged with its
 * field name. Filling, validation, error display and reading back into a ShippingAddressDTO all
 * find views by walking those children and matching tags. A country picked in the list dialog
 * comes back as a CountryDataEvent on the EventBus, updates the shared default fields and rebuilds
 * the form; for R.string.country_china the state, city and district lists chain through presenter
 * requests whose replies enter through setDropDownList. The presenter is held as a plain
 * Presenter, so calls to it are instanceof chains over the presenter classes and do nothing for
 * other types.
 */
package com.valdetor.views.widgets;

import android.app.Dialog;
import android.content.Context;
import android.os.Build;
import android.text.Html;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.R;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.google.android.material.textfield.TextInputLayout;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.valdetor.data.dto.ShippingAddressDTO;
import com.valdetor.data.eventhandlers.CountryDataEvent;
import com.valdetor.data.model.AddressFormFieldObjectModel;
import com.valdetor.data.model.AddressFormResponse;
import com.valdetor.data.model.CountryList;
import com.valdetor.data.model.FieldErrorMessageResponse;
import com.valdetor.data.model.MappedFieldResponse;
import com.valdetor.data.model.PlacesResponse;
import com.valdetor.domain.common.DropDownTypeEnum;
import com.valdetor.domain.common.RegexValidator;
import com.valdetor.domain.common.RevolveLog;
import com.valdetor.domain.common.ShippingAddressFormFieldTypesEnum;
import com.valdetor.domain.common.ShoppingBagActionEnum;
import com.valdetor.domain.common.Utilities;
import com.valdetor.domain.datamanager.PreferencesManager;
import com.valdetor.domain.widgets.CustomEditText;
import com.valdetor.domain.widgets.CustomTextView;
import com.valdetor.presenters.CheckoutPaymentPresenter;
import com.valdetor.presenters.CheckoutShippingAddressPresenter;
import com.valdetor.presenters.Presenter;
import com.valdetor.presenters.SettingsBillingInfoFormPresenter;
import com.valdetor.presenters.SettingsShippingAddressFormPresenter;
import com.valdetor.views.ShippingAddressView;
import com.valdetor.views.adapters.CountryListAdapter;
import com.valdetor.views.adapters.CountryStateListAdapter;

import de.greenrobot.event.EventBus;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import net.nightwhistler.htmlspanner.HtmlSpanner;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DynamicShippingAddressForm extends LinearLayout implements View.OnClickListener {
    /**
     * Kept from the constructor and used for every string, dimension and style lookup, and as the
     * context of each view created here.
     */
    private Context context;
    public ShippingAddressView shippingAddressView;
    /**
     * Option lists shown by the state, city and district dialogs. Each is first taken from its
     * field's JSON options when the form is built; setDropDownList replaces cityList and
     * districtList with presenter replies, and clearCityDistrict sets districtList to null.
     */
    public List<CountryList> stateList;
    public List<CountryList> cityList;
    public List<CountryList> districtList;
    /**
     * The last MappedFieldResponse visited by setAutoMapFields; the combined city/state dropdown's
     * click handler reads its options from here, so it stays null until an auto-map result
     * arrives.
     */
    public MappedFieldResponse mappedFieldResponse;
    public List<CountryList> countryList;
    /**
     * Saved address given to showFilledAddressFormWithUserData. setStateCityDistrict reads it in
     * the edit flow, and clearCityDistrict and clearDistrict blank its city and district so a
     * later lookup cannot restore them.
     */
    public ShippingAddressDTO shippingAddressDTO;
    /**
     * Display names shown in the state, district and city dropdowns; clearDefaultValues sets them
     * to empty strings, and setDefaultValuesForChinaAndSothKorea seeds them for two countries on
     * each build.
     */
    public String defaultStateName;
    public String defaultDistrictName;
    public String defaultCityName;
    /**
     * When true, the chosen country code is written to PreferencesManager as the cart country,
     * both on country changes and when a saved address is shown.
     */
    private boolean shouldUpdateCountryCode;
    /**
     * Read by createAddressForm on each build; hideEmailField sets it to false, so once hidden the
     * email field stays hidden on later rebuilds until setupData sets it back to true.
     */
    private boolean shouldShowEmail;
    private String googleSession;
    /**
     * Text for the hidden incomplete-form message; setIncompleteFormError shows that message only
     * when this is non-empty.
     */
    private String incompleteFormErrorMessage;
    /**
     * True while a saved address is being loaded. showFilledAddressFormWithUserData sets it and
     * setDropDownList clears it once the district list arrives, ending the chained state, city and
     * district loading; while true, setDropDownValues reloads values from shippingAddressDTO
     * instead of taking the picked ones.
     */
    private boolean isFromEditFormFlow;
    /**
     * Set by setupData in both branches; its runtime type decides which presenter method each
     * dispatch reaches.
     */
    public Presenter presenter;
    /**
     * Country code sent with dropdown requests and to the cart; onEvent replaces it only when the
     * picked item carries a code, and a saved address's code replaces it in setDropDownValues.
     */
    public String defaultCountryCode;
    public String defaultCountryName;
    /**
     * Values, not display names, of the chosen state, city and district; getDropDownList sends
     * them and falls back to the display name when a value is empty.
     */
    public String defaultStateValue;
    public String defaultCityValue;
    public String defaultDistrictValue;
    /**
     * Read by createAddressForm after each build; visibilityOfShippingAddressTextField records
     * here whether the address message was last set to VISIBLE or GONE.
     */
    private boolean shouldShowAddressText;
    /**
     * Custom address message saved by setShippingAddressTextField; setupData resets it to null,
     * and addEnterAddressMessageTextField uses it on later rebuilds.
     */
    private String addressText;
    /**
     * Raw response kept so the "form" and "countryFieldMap" objects can be read again on every
     * rebuild.
     */
    private String addressFormResponseString;
    /**
     * Value of the chosen country, set in the country branch of setDropDownValues; it is separate
     * from getCountryValue, which returns the dropdown's shown text.
     */
    public String countryValue;
    /**
     * Targets for auto-mapped values: getViewForAutoMapping sets one of this pair and nulls the
     * other, so a mapped value goes either into a text field or into a dropdown.
     */
    private TextInputLayout textInputLayout = null;
    /**
     * Starts true. Opening the state, city or district dialog sets it false and opening the
     * country dialog sets it true; while false, country handling skips updateCartData, including
     * during rebuilds.
     */
    private boolean shouldCallCartItem = true;
    private CustomDropDownLayout customDropDownLayout = null;
    private LinearLayout addressFormRootView;
    /**
     * Server field errors kept by setErrorMessages; setErrorToField applies a message only to
     * fields named in this list.
     */
    private List<FieldErrorMessageResponse> errorMessagesForTextFields;
    /**
     * Saved US address whose zip has exactly five characters; setUpCityStateForUS compares its
     * city and state with the first auto-mapped suggestion and sets it back to null when they
     * differ.
     */
    public ShippingAddressDTO tempShippingAddressDTO;
    /**
     * Field list of the current country from the last build; validation takes each field's
     * required flag, label, input type and minimum length from here by matching the view tag to
     * the field name.
     */
    private List<AddressFormFieldObjectModel> selectedCountryFormFieldDetails;
    /**
     * The country/state list dialog most recently opened; onEvent dismisses it after a valid pick.
     * The auto-map dialog uses its own local Dialog instead.
     */
    private Dialog dialog;


    /**
     * Every constructor stores the context and calls init, so addressFormRootView exists before
     * setupData can run.
     */
    public DynamicShippingAddressForm(Context context) {
        super(context);
        this.context = context;
        init();
    }


    public DynamicShippingAddressForm(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        init();
   }

    public DynamicShippingAddressForm(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        init();
    }

    /**
     * Inflates the fixed layout into this LinearLayout and keeps its address_form_root child; all
     * dynamic views go into that child, so resetNewFormAsPerCountry clears only the fields and not
     * the inflated shell.
     */
    private void init() {
        View view = inflate(getContext(), R.layout.layout_dynamic_address_form, this);
        addressFormRootView = (LinearLayout) view.findViewById(R.id.address_form_root);
    }


    /**
     * Entry point. The raw response is kept because every rebuild parses it again for the current
     * country. An empty response yields null, and the error is then reported through the presenter
     * field, which this branch assigns first.
     */
    public void setupData(String addressFormResponseString, ShippingAddressView shippingAddressView, Presenter presenter, boolean shouldUpdateCountryCode, String incompleteFormErrorMessage){

        this.addressFormResponseString = addressFormResponseString;
        AddressFormResponse addressFormResponse = getAddressFormResponse(addressFormResponseString);
        if(addressFormResponse != null) {
            // The country dialog and the country value lookup in setDropDownValues both read this
            // list.
            this.countryList = addressFormResponse.getCountryList().getCountryList();
            this.shippingAddressView = shippingAddressView;
            this.defaultCountryName = addressFormResponse.getDefaultCountryName();
            this.defaultCountryCode = addressFormResponse.getDefaultCountryCode();
            this.shouldUpdateCountryCode = shouldUpdateCountryCode;
            this.presenter = presenter;
            this.incompleteFormErrorMessage = incompleteFormErrorMessage;
            // Each setup drops any custom address message and turns the email field and address
            // message back on; the public setters can change these later, and the changes survive
            // rebuilds because createAddressForm reads the fields.
            this.addressText = null;
            this.shouldShowEmail = true;
            this.shouldShowAddressText = true;
            // Builds for the response's default country; showFilledAddressFormWithUserData can
            // later rebuild for a saved address's country.
            createAddressForm();
        }else{
            this.presenter = presenter;
            showErrorDialog();
        }
    }

    /**
     * Runs during each build, after the field list is chosen, so it overwrites any state name and
     * value kept for R.string.country_china or city name and value kept for
     * R.string.country_south_korea; in the edit flow setStateCityDistrict replaces the state again
     * from the saved address. defaultCountryName must be non-null here.
     */
    private void setDefaultValuesForChinaAndSothKorea() {

        if(this.defaultCountryName.equalsIgnoreCase(context.getString(R.string.country_china))){
            this.defaultStateName = context.getString(R.string.china_default_state_name);
            this.defaultStateValue = context.getString(R.string.china_default_state_value);
        }
        if(this.defaultCountryName.equalsIgnoreCase(context.getString(R.string.country_south_korea))){
            this.defaultCityName = context.getString(R.string.korea_default_city_name);
            this.defaultCityValue = context.getString(R.string.korea_default_city_value);
        }
    }

    /**
     * Children are appended in a fixed order: the address message at index 0, the hidden
     * incomplete-form message at index 1, then the field views, with extra views after the country
     * dropdown, a link field and, for the US, the zip field. Loops that start at index 1 skip only
     * the address message.
     */
    private void createAddressForm() {
        addEnterAddressMessageTextField();
        addIncompleteAddressMessageTextField();
        // Returns null when neither the country's array nor "intl" can be read, and the loop below
        // needs a list.
        selectedCountryFormFieldDetails = getAddressFormFieldDetails(addressFormResponseString, defaultCountryName);
        setDefaultValuesForChinaAndSothKorea();
        for (AddressFormFieldObjectModel item : selectedCountryFormFieldDetails) {
            // Every int type code from the JSON must be the value of a
            // ShippingAddressFormFieldTypesEnum constant. valueOf(int) returns null for an unknown
            // code, and the switch below then throws NullPointerException.
            ShippingAddressFormFieldTypesEnum shippingAddressFormFieldTypesEnum = ShippingAddressFormFieldTypesEnum.valueOf(item.getType());
            // Every dropdown type code goes to addDropDownField, which picks its behaviour from
            // the field name through DropDownTypeEnum, not from this type code.
            switch (shippingAddressFormFieldTypesEnum) {
                case formTypeUSStateList:
                case formTypeKoreanStateList:
                case formTypeCountryList:
                case formTypeAddressDropdownDynamicIndexed:
                case formTypeChinaProvinceList:
                case formTypeGenericDropdown:
                case formTypeAddressDropdownDynamicNoIndexing:
                    addDropDownField(item);
                    // The per-country message view from "countryFieldMap" is placed directly after
                    // the country dropdown.
                    if (ShippingAddressFormFieldTypesEnum.formTypeCountryList.equals(shippingAddressFormFieldTypesEnum))
                        setAddressFormMessages();
                    break;
                // The four text variants share addTextField and differ only in the type handed to
                // CustomTextInputLayout.
                case formTypeGenericText:
                    addTextField(item, ShippingAddressFormFieldTypesEnum.formTypeGenericText);
                    break;
                case formTypeGenericTwoRowText:
                    addTextField(item, ShippingAddressFormFieldTypesEnum.formTypeGenericTwoRowText);
                    break;
                case formTypeGenericDate:
                    addTextField(item, ShippingAddressFormFieldTypesEnum.formTypeGenericDate);
                    break;
                case formTypeGenericTextSuggestion:
                    addTextField(item, ShippingAddressFormFieldTypesEnum.formTypeGenericTextSuggestion);
                    break;
                case formTypeGenericTextLink:
                    addTextFieldLink(item);
                    break;
            }
        }
        // Runs after all fields exist so it can find the incomplete-form view by its tag.
        setIncompleteFormError();
        if (!shouldShowAddressText) {
            visibilityOfShippingAddressTextField(GONE);
        }
        // The email field is hidden when shouldShowEmail is false, or when it is true and the user
        // is logged in; hideEmailField then sets shouldShowEmail to false if it finds the field.
        if (shouldShowEmail) {
            if (PreferencesManager.getInstance().isUserLoggedIn()) {
                hideEmailField();
            }
        } else {
            hideEmailField();
        }
        // Runs last because it reads the address message text set at the start of the build.
        checkIfBillingAddressForm();
    }

    /**
     * Loads a saved address: records it, switches to its country, rebuilds the form for that
     * country, then writes the values into the new views. shippingAddressDTO and
     * isFromEditFormFlow must be set before the rebuild because setFieldValueAndDropDownValue
     * reads both while the dropdowns are created.
     */
    public void showFilledAddressFormWithUserData(ShippingAddressDTO shipping){
        this.shippingAddressDTO = shipping;
        // Checks the country the form showed before the switch below, not the saved address's
        // country. A zip such as "90210" (five characters) keeps the address for the city/state
        // match in setUpCityStateForUS; "90210-1234" does not.
        if((defaultCountryName.equalsIgnoreCase(context.getString(R.string.country_united_states)) || defaultCountryName.equalsIgnoreCase(context.getString(R.string.country_us_code))) && !TextUtils.isEmpty(shipping.getZip()) && shipping.getZip().length() == 5){
            tempShippingAddressDTO = shipping;
        }
        defaultCountryName = shipping.getCountry();
        setUSTitle();
        // The cart country follows the saved address only when setupData allowed country code
        // updates and the address has a code.
        if (shouldUpdateCountryCode && !TextUtils.isEmpty(shipping.getCountryCode()))
            PreferencesManager.getInstance().setCountryCodeForCart(shipping.getCountryCode());
        isFromEditFormFlow = true;
        resetNewFormAsPerCountry();
        // For US addresses the separate city and state fields are shown and the combined dropdown
        // hidden, since the saved address supplies both.
        showCityStateForUS();
        // Filling comes after the rebuild so the values land in the views of the saved country's
        // form.
        fillAddressFormData(shipping);
    }

    /**
     * Maps display name R.string.country_united_states to R.string.country_united_states_long. The checks that follow accept either name.
     */
    private void setUSTitle() {
        if(defaultCountryName.equalsIgnoreCase(context.getString(R.string.country_united_states))){
            defaultCountryName = context.getString(R.string.country_united_states_long);
        }
    }

    /**
     * Jackson turns the address into a map keyed by its JSON property names; each child view whose
     * tag equals a key, ignoring case, receives that key's non-null value. The first matching key
     * ends the search for that view.
     */
    private void fillAddressFormData(ShippingAddressDTO shipping){
        ObjectMapper oMapper = new ObjectMapper();
        Map<String, Object> shippingMap = oMapper.convertValue(shipping, new TypeReference<Map<String, Object>>() {});
        // Starts at index 1, skipping the address message. The last index equals the child count,
        // where getChildAt returns null, and the null check below lets that pass.
        for (int i=1; i<= addressFormRootView.getChildCount(); i++){
            View v = addressFormRootView.getChildAt(i);
            for (Map.Entry<String, Object> pair : shippingMap.entrySet()) {
                if(v != null && v.getTag() != null && !TextUtils.isEmpty(pair.getKey())) {
                    if (v.getTag().toString().equalsIgnoreCase(pair.getKey()) && pair.getValue() != null) {
                        // A CustomTextView with a field tag is the link from addTextFieldLink.
                        // Outside the US its text becomes the value; for the US the street2 link
                        // is hidden when a value exists, and the next branch shows the matching
                        // input.
                        if (v instanceof CustomTextView) {
                            if(!defaultCountryName.equalsIgnoreCase(context.getString(R.string.country_united_states))  && !defaultCountryName.equalsIgnoreCase(context.getString(R.string.country_us_code))){
                                ((CustomTextView) v).setText(pair.getValue().toString());                            }else {
                                if(v.getTag().toString().equalsIgnoreCase(context.getString(R.string.address_field_street2)) && pair.getValue() != null && !TextUtils.isEmpty(pair.getValue().toString())){
                                    v.setVisibility(GONE);
                                }
                            }
                            break;
                        }else if (v instanceof CustomTextInputLayout && ((CustomTextInputLayout) v).getEditText() != null) {
                            if (v.getTag().toString().equalsIgnoreCase(context.getString(R.string.address_field_street2)) && (defaultCountryName.equalsIgnoreCase(context.getString(R.string.country_united_states)) || defaultCountryName.equalsIgnoreCase(context.getString(R.string.country_us_code))) && pair.getValue() != null && !TextUtils.isEmpty(pair.getValue().toString())) {
                                v.setVisibility(VISIBLE);
                            }
                            ((CustomTextInputLayout) v).getEditText().setText(pair.getValue().toString());
                            break;
                        } else if (v instanceof CustomDropDownLayout) {
                            // The tag must be a DropDownTypeEnum constant name, or valueOf throws
                            // IllegalArgumentException. Passing false keeps the country branch
                            // from rebuilding the form, which would discard the views being
                            // filled.
                            setDropDownValues(DropDownTypeEnum.valueOf(v.getTag().toString()), pair.getValue().toString(), null, shipping, false);
                            break;
                        }else if(v instanceof RelativeLayout) {
                            RelativeLayout subView = (RelativeLayout) v;
                            for(int j = 0; j < subView.getChildCount(); i++) {
                                View childView = subView.getChildAt(j);
                                if (childView instanceof CustomTextInputLayout && ((CustomTextInputLayout) childView).getEditText() != null) {
                                    ((CustomTextInputLayout) childView).getEditText().setText(pair.getValue().toString());
                                    break;
                                }
                            }
                            break;
                        }
                    }
                }

            }
        }
    }


    /**
     * An explicit addressText, saved by setShippingAddressTextField, wins. Otherwise the text
     * depends on the presenter type. checkIfBillingAddressForm later compares this text with
     * R.string.billing_address_message.
     */
    private void addEnterAddressMessageTextField() {
        CustomTextView addressMessage = new CustomTextView(context);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        addressMessage.setLayoutParams(layoutParams);
        addressMessage.setTextAppearance(context, R.style.AddressMessageText);
        if(!TextUtils.isEmpty(addressText))
            addressMessage.setText(addressText);
        else{
            if(presenter instanceof CheckoutPaymentPresenter)
                addressMessage.setText(context.getString(R.string.billing_address_message));
            else
                addressMessage.setText(context.getString(R.string.shipping_address_message));
        }
        // Tag R.string.address_message_tag is how visibilityOfShippingAddressTextField, checkIfBillingAddressForm
        // and setShippingAddressTextField find this view.
        addressMessage.setTag(context.getString(R.string.address_message_tag));
        addressMessage.setPadding(0, Utilities.dpToPixel((int) context.getResources().getDimension(R.dimen.address_message_padding_bottom)), 0, Utilities.dpToPixel((int) context.getResources().getDimension(R.dimen.address_message_padding_top)));
        addressFormRootView.addView(addressMessage);
    }

    /**
     * Shows the hidden incomplete-form view with the message and returns at the first view tagged
     * R.string.incomplete_form_message_tag.
     */
    private void setIncompleteFormError() {
        if(!TextUtils.isEmpty(incompleteFormErrorMessage)){
            for(int i=0; i<= addressFormRootView.getChildCount(); i++){
                View v = addressFormRootView.getChildAt(i);
                if(v != null && v.getTag() != null) {
                    if (v.getTag().toString().equalsIgnoreCase(context.getString(R.string.incomplete_form_message_tag))) {
                        v.setVisibility(VISIBLE);
                        ((CustomTextView)v).setText(incompleteFormErrorMessage);
                        return;
                    }
                }
            }
        }
    }

    /**
     * Starts hidden and empty until setIncompleteFormError, so it takes no space when setupData
     * received no message.
     */
    private void addIncompleteAddressMessageTextField() {
        CustomTextView incompleteFormMessage = new CustomTextView(context);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        incompleteFormMessage.setLayoutParams(layoutParams);
        incompleteFormMessage.setTextAppearance(context, R.style.IncompleteFormMessageText);
        incompleteFormMessage.setTag(context.getString(R.string.incomplete_form_message_tag));
        incompleteFormMessage.setPadding(0, 0, 0, 0);
        addressFormRootView.addView(incompleteFormMessage);
        incompleteFormMessage.setVisibility(GONE);
    }

    /**
     * Adds a link and a hidden input for the same field; the link carries the field name as its
     * tag so fillAddressFormData can find it. A tap hides the link and shows the input, and the
     * click handler has no reverse step.
     */
    private void addTextFieldLink(AddressFormFieldObjectModel item) {
        final CustomTextView addressTitle = new CustomTextView(context);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        addressTitle.setLayoutParams(layoutParams);
        addressTitle.setTag(item.getName());
        addressTitle.setText(Html.fromHtml("<u>"+context.getString(R.string.address_link_text)+"</u>"));
        addressTitle.setTextAppearance(context, R.style.AddressLinkText);
        addressTitle.setPadding(0, Utilities.dpToPixel((int) context.getResources().getDimension(R.dimen.address_message_padding_bottom)), 0, Utilities.dpToPixel((int) context.getResources().getDimension(R.dimen.address_message_padding_top)));
        addressFormRootView.addView(addressTitle);
        // Created as formTypeGenericText whatever type the link entry had.
        final CustomTextInputLayout customTextInputLayout = new CustomTextInputLayout(context, item, defaultCountryName, this, ShippingAddressFormFieldTypesEnum.formTypeGenericText);
        addressFormRootView.addView(customTextInputLayout);
        customTextInputLayout.setVisibility(GONE);
        addressTitle.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                addressTitle.setVisibility(GONE);
                customTextInputLayout.setVisibility(VISIBLE);
            }
        });
    }


    private void addTextField(AddressFormFieldObjectModel addressFormFieldObjectModel, ShippingAddressFormFieldTypesEnum shippingAddressFormFieldTypesEnum) {
        // The field named R.string.address_field_telephone gets a wrapper with an info icon, and validation shows a
        // dedicated empty message for it.
        if (addressFormFieldObjectModel.getName().equalsIgnoreCase(context.getString(R.string.address_field_telephone))){
            handleTelephoneField(addressFormFieldObjectModel, shippingAddressFormFieldTypesEnum);
        }else {
            CustomTextInputLayout customTextInputLayout = new CustomTextInputLayout(context, addressFormFieldObjectModel, defaultCountryName, this, shippingAddressFormFieldTypesEnum);
            addressFormRootView.addView(customTextInputLayout);
        }
        // For the two country names, the hidden combined city/state dropdown goes directly after
        // the field tagged R.string.address_field_zip.
        if ((addressFormFieldObjectModel.getName().equalsIgnoreCase(context.getString(R.string.address_field_zip)) && (defaultCountryName.equalsIgnoreCase(context.getString(R.string.country_united_states)) || defaultCountryName.equalsIgnoreCase(context.getString(R.string.country_united_states_long))))){
            addCityStateForUS(addressFormFieldObjectModel);
        }
    }

    /**
     * Wraps the telephone input in a RelativeLayout tagged with the field name, so tag lookups
     * reach the wrapper and must look inside it for the input; fillAddressFormData, validation,
     * error display and setShippingAddressDTO each do that.
     */
    private void handleTelephoneField(final AddressFormFieldObjectModel addressFormFieldObjectModel, ShippingAddressFormFieldTypesEnum shippingAddressFormFieldTypesEnum) {
        RelativeLayout.LayoutParams layoutparams;
        RelativeLayout relativeLayout = new RelativeLayout(context);
        relativeLayout.setTag(addressFormFieldObjectModel.getName());
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        relativeLayout.setLayoutParams(lp);
        relativeLayout.setMinimumHeight((int) context.getResources().getDimension(R.dimen.telephone_field_min_height));
        ImageView imageView = new ImageView(context);
        layoutparams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        // The info icon sits at the right edge, over the input's area.
        layoutparams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        imageView.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_info));
        imageView.setPadding(0, (int)context.getResources().getDimension(R.dimen.edge_padding), 0, 0);
        imageView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                //Show dialog with the field's tooltip message
                if(shippingAddressView!=null && !TextUtils.isEmpty(addressFormFieldObjectModel.getInfoHeader()) && !TextUtils.isEmpty(addressFormFieldObjectModel.getInfo())) {
                    shippingAddressView.showDialog(addressFormFieldObjectModel.getInfoHeader(), addressFormFieldObjectModel.getInfo(), "", "", "");
                }
            }
        });
        CustomTextInputLayout customTextInputLayout = new CustomTextInputLayout(context, addressFormFieldObjectModel, defaultCountryName, this, shippingAddressFormFieldTypesEnum, imageView);
        relativeLayout.addView(customTextInputLayout);
        // Added after the input so the icon draws above it.
        relativeLayout.addView(imageView, layoutparams);
        addressFormRootView.addView(relativeLayout);
    }

    /**
     * The combined city/state dropdown (tag R.string.address_field_citystate) starts hidden, and hideCityStateForUS
     * shows it. Its options come from the last auto-map result, so mappedFieldResponse must be set
     * before the first click.
     */
    private void addCityStateForUS(AddressFormFieldObjectModel item) {
        final CustomDropDownLayout customDropDownLayout = new CustomDropDownLayout(context, item, defaultCountryName);
        customDropDownLayout.setTag(context.getString(R.string.address_field_citystate));
        customDropDownLayout.dropDownTitle.setText(context.getString(R.string.city_state_dropdown_title));
        addressFormRootView.addView(customDropDownLayout);
        customDropDownLayout.setVisibility(GONE);
        customDropDownLayout.dropDownLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap passes the textInputLayout field left by the last auto-map together with
                // this dropdown; the dialog writes a choice into that text field when it is
                // non-null, and into this dropdown otherwise.
                showAutMappingOptionsDialog(mappedFieldResponse.getCtaTitle(), mappedFieldResponse.getValueList(), mappedFieldResponse.getTitle(), textInputLayout, customDropDownLayout);
            }
        });
    }

    /**
     * Sets the initial text and option lists first, then adds the click handler and the view, so
     * the lists exist before the first tap.
     */
    private void addDropDownField(final AddressFormFieldObjectModel addressFormFieldObjectModel) {
        final CustomDropDownLayout customDropDownLayout = new CustomDropDownLayout(context, addressFormFieldObjectModel, defaultCountryName);
        setFieldValueAndDropDownValue(addressFormFieldObjectModel, customDropDownLayout);

        customDropDownLayout.dropDownLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The field name must be a DropDownTypeEnum constant name; valueOf throws
                // IllegalArgumentException for any other name. Constants without a case here do
                // nothing on tap.
                switch (DropDownTypeEnum.valueOf(addressFormFieldObjectModel.getName())) {
                    case state:
                        shouldCallCartItem = false;
                        // showCountryStateFieldsOptionsDialog opens nothing for a null or empty
                        // list, so for example the city dropdown stays inert until a city list is
                        // present.
                        showCountryStateFieldsOptionsDialog(stateList, getResources().getString(R.string.dropdown_select_placeholder), defaultStateName, DropDownTypeEnum.valueOf(addressFormFieldObjectModel.getName()));
                        break;
                    case district:
                    case street2:
                        shouldCallCartItem = false;
                        showCountryStateFieldsOptionsDialog(districtList, getResources().getString(R.string.dropdown_select_placeholder), defaultDistrictName, DropDownTypeEnum.valueOf(addressFormFieldObjectModel.getName()));
                        break;
                    case city:
                        shouldCallCartItem = false;
                        showCountryStateFieldsOptionsDialog(cityList, getResources().getString(R.string.dropdown_select_placeholder), defaultCityName, DropDownTypeEnum.valueOf(addressFormFieldObjectModel.getName()));
                        break;
                    // Only the country dialog turns cart updates back on.
                    case country:
                        shouldCallCartItem = true;
                        // These four exact names, compared ignoring case, get the country/region
                        // title; every other country gets the plain country title.
                        if(defaultCountryName.equalsIgnoreCase("Taiwan")||
                            defaultCountryName.equalsIgnoreCase("Macau") ||
                            defaultCountryName.equalsIgnoreCase("Hong Kong") ||
                            defaultCountryName.equalsIgnoreCase("China")){
                                        showCountryStateFieldsOptionsDialog(countryList, getResources().getString(R.string.select_country_region_title), defaultCountryName, DropDownTypeEnum.valueOf(addressFormFieldObjectModel.getName()));
                                            }
                                        else{

                                        showCountryStateFieldsOptionsDialog(countryList, getResources().getString(R.string.select_country_title), defaultCountryName, DropDownTypeEnum.valueOf(addressFormFieldObjectModel.getName()));

                                        }
                }
            }
        });
        addressFormRootView.addView(customDropDownLayout);
    }

    /**
     * Runs while the form is built, so every value set here comes from the shared default fields
     * and, in the edit flow, from shippingAddressDTO.
     */
    private void setFieldValueAndDropDownValue(AddressFormFieldObjectModel addressFormFieldObjectModel, CustomDropDownLayout customDropDownLayout) {
        switch (DropDownTypeEnum.valueOf(addressFormFieldObjectModel.getName())) {
            case state:
                // The list is assigned before setStateCityDistrict, which may look up the saved
                // state's value in it. The text set just before still shows the earlier name;
                // fillAddressFormData later calls setDropDownValues, which updates the shown text.
                stateList = setDefaultDropDownValue(customDropDownLayout, defaultStateName, addressFormFieldObjectModel);
                if (shippingAddressDTO!= null && isFromEditFormFlow){
                    setStateCityDistrict(DropDownTypeEnum.state);
                }
                // Requests the city list for the state; getDropDownList does nothing unless the
                // country is R.string.country_china.
                getDropDownList(defaultStateValue, true);
                break;
            case district:
            case street2:
                // Here setStateCityDistrict runs before the text is set, so the dropdown shows the
                // saved district name; a missing district value is looked up in the districtList
                // left from before this build.
                if (shippingAddressDTO!= null && isFromEditFormFlow){
                    setStateCityDistrict(DropDownTypeEnum.street2);
                }
                districtList = setDefaultDropDownValue(customDropDownLayout, defaultDistrictName, addressFormFieldObjectModel);
                break;
            case city:

               cityList =  setDefaultDropDownValue(customDropDownLayout, defaultCityName, addressFormFieldObjectModel);

                if (shippingAddressDTO!= null && isFromEditFormFlow){
                   setStateCityDistrict(DropDownTypeEnum.city);
                }
                // Requests the district list for the city.
                getDropDownList(defaultCityValue, false);

                break;
            case country:
                // Each build with the flag set pushes defaultCountryCode to the cart, including
                // rebuilds after a country change.
                if(shouldCallCartItem){
                    updateCartData(defaultCountryCode);
                }
                // Normalizes the US display name before it is shown.
                setUSTitle();
                setDefaultDropDownValue(customDropDownLayout, defaultCountryName, addressFormFieldObjectModel);
                break;
        }
    }

    /**
     * Returns the field's own option list, or a new empty list when it has none, never null. An
     * empty name shows placeholder R.string.dropdown_select_placeholder.
     */
    private List<CountryList> setDefaultDropDownValue(CustomDropDownLayout customDropDownLayout, String name, AddressFormFieldObjectModel addressFormFieldObjectModel) {
        List<CountryList> dataList = new ArrayList<>();
        if(!TextUtils.isEmpty(name)) {
            customDropDownLayout.dropDownValue.setText(name);
        }else {
            customDropDownLayout.dropDownValue.setText(context.getString(R.string.dropdown_select_placeholder));
        }
        if(addressFormFieldObjectModel != null) {
            if (addressFormFieldObjectModel.getDropDownList()!=null && addressFormFieldObjectModel.getDropDownList().size() > 0){
                dataList = addressFormFieldObjectModel.getDropDownList();
            }
        }
        return dataList;
    }

    /**
     * Does nothing for a null or empty list. Otherwise it registers on the EventBus so onEvent
     * receives the pick as a CountryDataEvent; cancelling the dialog leaves the registration in
     * place, and registerEventBus skips a second register call.
     */
    private void showCountryStateFieldsOptionsDialog(List<CountryList> dataList, String title, String defaultValue, DropDownTypeEnum name) {
        if(dataList!=null && !dataList.isEmpty()){
            // The field is overwritten on each call, so onEvent dismisses only the most recent
            // dialog.
            dialog = new Dialog(getContext());
            registerEventBus();
            CountryListAdapter adapter = new CountryListAdapter(dataList, defaultValue, name);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.dialog_country_list);
            TextView titleView = (TextView)dialog.findViewById(R.id.title);
            titleView.setText(title);
            RecyclerView countryListView = (RecyclerView) dialog.findViewById(R.id.dialog_list_view);
            countryListView.setHasFixedSize(true);
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context);
            linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
            countryListView.setLayoutManager(linearLayoutManager);
            countryListView.setAdapter(adapter);
            dialog.setCancelable(true);
            // Width is set after setContentView, on the window's attributes, so the list fills the
            // screen width.
            WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
            params.width = WindowManager.LayoutParams.MATCH_PARENT;
            dialog.getWindow().setAttributes(params);
            dialog.show();
        }
    }

    /**
     * EventBus delivers CountryDataEvent here through the onEvent method name convention while
     * this form is registered. A pick without a display name is ignored, leaving the dialog open
     * and the registration active.
     */
    public void onEvent(CountryDataEvent countryDataEvent) {
        CountryList item = countryDataEvent.countryList;
        if(item != null && !TextUtils.isEmpty(item.getDisplayName())){
            // Only a non-empty code replaces defaultCountryCode, so state, city or district picks
            // without a code leave it unchanged.
            if(!TextUtils.isEmpty(item.getCountryCode())) {
                this.defaultCountryCode = item.getCountryCode();
            }
            // The null address makes the country branch take the item's value, and true makes a
            // country pick rebuild the form.
            setDropDownValues(countryDataEvent.dropDownTypeEnum, item.getDisplayName(), item.getValue(), null, true);
            if(dialog !=null){
                if(dialog.isShowing()){
                    dialog.dismiss();
                }
            }
            unregisterEventBus();
        }
    }

    /**
     * Applies a dropdown choice by type. A pick from the dialog takes the new-entry path; in the
     * edit flow the values are reloaded from the saved address instead, and for the state
     * displayName only selects which list entry is shown.
     */
    private void setDropDownValues(DropDownTypeEnum enumValue, String displayName, String value, ShippingAddressDTO shippingAddressDTO, boolean shouldResetOnCountryChange) {

        switch (enumValue){
            case state:
                if(this.isFromEditFormFlow){
                    setStateCityDistrict(DropDownTypeEnum.state);
                    getDropDownList(defaultStateValue, true);
                    updateDropDownValues(DropDownTypeEnum.state,displayName,stateList);
                }else{
                // For a new state pick, the name and value are stored, cities requested, the text
                // updated, and the city and district cleared, since they belonged to the old
                // state.
                this.defaultStateName = displayName;
                this.defaultStateValue = value;
                getDropDownList(defaultStateValue, true);
                updateDropDownValues(DropDownTypeEnum.state,displayName,stateList);
                clearCityDistrict();
            }
                break;
            case district:
            case street2:
                // In the edit flow the district only reloads its values; the shown text stays as
                // built.
                if(this.isFromEditFormFlow){
                    setStateCityDistrict(DropDownTypeEnum.street2);
                } else{
                this.defaultDistrictName = displayName;
                this.defaultDistrictValue = value;
                updateDropDownValues(enumValue,displayName,districtList);

            }
                break;
            case city:
                if(this.isFromEditFormFlow){
                    setStateCityDistrict(DropDownTypeEnum.city);
                    getDropDownList(defaultCityValue, false);
                }
                else{
                // For a new city pick, the district list is requested and the district cleared.
                this.defaultCityName = displayName;
                this.defaultCityValue = value;
                getDropDownList(defaultCityValue, false);
                updateDropDownValues(DropDownTypeEnum.city,displayName,cityList);
                clearDistrict();
            }

                break;
            // countryValue comes from, in order: the address's country value, its country name
            // looked up in countryList, or, with no address, the picked item's value.
            case country:
                this.defaultCountryName = displayName;
                if(shippingAddressDTO != null){
                    if(!TextUtils.isEmpty(shippingAddressDTO.getCountryCode())){
                        defaultCountryCode = shippingAddressDTO.getCountryCode();
                    }
                    if(!TextUtils.isEmpty(shippingAddressDTO.getCountryValue())){
                        countryValue = shippingAddressDTO.getCountryValue();
                    }else {
                        countryValue = getValueFromDropDownList(shippingAddressDTO.getCountry(), countryList);
                    }
                }else{
                    countryValue = value;
                }
                if(shouldCallCartItem){
                    updateCartData(defaultCountryCode);
                }
                // A country pick clears state, city and district first so the old country's
                // choices do not carry into the new form; setDefaultValuesForChinaAndSothKorea
                // seeds its defaults again during the rebuild.
                if(shouldResetOnCountryChange){
                    clearDefaultValues();
                    resetNewFormAsPerCountry();
                }
                break;
        }
    }

    /**
     * Loads one level from the saved address, but only when its country is R.string.country_china. Callers
     * guarantee shippingAddressDTO is set. A value missing in the address is looked up by name in
     * the current list.
     */
    private void setStateCityDistrict(DropDownTypeEnum dropDownTypeEnum){
        if (this.shippingAddressDTO.getCountry().equalsIgnoreCase(context.getString(R.string.country_china))){
            switch (dropDownTypeEnum) {
                case state:
                    this.defaultStateName = this.shippingAddressDTO.getState();
                    if(!TextUtils.isEmpty(this.shippingAddressDTO.getStateValue())) {
                        this.defaultStateValue = shippingAddressDTO.getStateValue();
                    }else {
                        this.defaultStateValue = getValueFromDropDownList(this.shippingAddressDTO.getState(), this.stateList);
                    }
                    break;
                case district:
                case street2:
                    this.defaultDistrictName =this.shippingAddressDTO.getStreet2();
                    if(!TextUtils.isEmpty(this.shippingAddressDTO.getStreet2Value())){
                        this.defaultDistrictValue = this.shippingAddressDTO.getStreet2Value();
                    }else {
                        this.defaultDistrictValue = getValueFromDropDownList(this.shippingAddressDTO.getStreet2(), this.districtList);
                    }
                    break;
                case city:
                    this.defaultCityName = this.shippingAddressDTO.getCity();
                    if(!TextUtils.isEmpty(this.shippingAddressDTO.getCityValue())){
                        this.defaultCityValue = shippingAddressDTO.getCityValue();
                    }else {
                        this.defaultCityValue = getValueFromDropDownList(this.shippingAddressDTO.getCity(), this.cityList);
                    }
                    break;

            }
        }
    }

    /**
     * Returns the value of the first entry whose display name equals name ignoring case; for
     * example "beijing" matches display name "Beijing" and returns that entry's value. Entries
     * with an empty value or display name are skipped. Returns "" for an empty name, a null or
     * empty list, or no match, never null.
     */
    private String getValueFromDropDownList(String name, List<CountryList> dataList){
        if(dataList != null && dataList.size() > 0){
            for (CountryList item : dataList) {
                if(!TextUtils.isEmpty(name) && !TextUtils.isEmpty(item.getValue()) && !TextUtils.isEmpty(item.getDisplayName())) {
                    if (name.equalsIgnoreCase(item.getDisplayName())) {
                        return item.getValue();
                    }
                }
            }
        }
        return "";
    }

    /**
     * Only for R.string.country_china. The placeholder goes through updateDropDownValues, which
     * sets it only when districtList has at least one entry, so a null or empty list leaves the
     * old text. The saved address is blanked too so a later edit-flow lookup does not bring back
     * the old district.
     */
    private void clearDistrict() {
        if(this.defaultCountryName.equalsIgnoreCase(context.getResources().getString(R.string.country_china))) {
            updateDropDownValues(DropDownTypeEnum.street2, context.getResources().getString(R.string.dropdown_select_placeholder), districtList);
            if (this.shippingAddressDTO != null) {
                this.shippingAddressDTO.setStreet2(context.getResources().getString(R.string.dropdown_select_placeholder));
                this.shippingAddressDTO.setStreet2Value("");
            }
        }
    }

    /**
     * Clears the city, then the district, then drops districtList, so the district dialog opens
     * nothing until setDropDownList delivers a new list.
     */
    private void clearCityDistrict() {
        if(this.defaultCountryName.equalsIgnoreCase(context.getResources().getString(R.string.country_china))) {
            updateDropDownValues(DropDownTypeEnum.city, context.getResources().getString(R.string.dropdown_select_placeholder), cityList);
            if (this.shippingAddressDTO != null) {
                this.shippingAddressDTO.setCity(context.getResources().getString(R.string.dropdown_select_placeholder));
                this.shippingAddressDTO.setCityValue("");
            }
            clearDistrict();
            this.districtList = null;
        }
    }

    /**
     * Finds each dropdown whose tag equals the enum name ignoring case and sets its shown text
     * from dataList: the placeholder text is shown as given, otherwise the entry whose value or
     * display name matches is shown by its display name. Both checks sit inside the loop over
     * dataList, so a null or empty list, or no matching entry, leaves the text unchanged.
     */
    private void updateDropDownValues(DropDownTypeEnum enumValue, String displayName, List<CountryList> dataList) {
        for(int i=0; i<= addressFormRootView.getChildCount(); i++){
            View view = addressFormRootView.getChildAt(i);
            if(view != null && view.getTag() != null) {
                if (view.getTag().toString().equalsIgnoreCase(enumValue.name()) && view instanceof CustomDropDownLayout && dataList != null) {
                    CustomDropDownLayout customDropDownView = (CustomDropDownLayout) view;
                    if(!TextUtils.isEmpty(displayName)) {
                            for (CountryList item : dataList) {
                                if (displayName.equalsIgnoreCase(context.getString(R.string.dropdown_select_placeholder))) {
                                    customDropDownView.dropDownValue.setText(displayName);
                                    customDropDownView.setNormalFieldColor();
                                    break;
                                } else if (item.getValue().equalsIgnoreCase(displayName) || item.getDisplayName().equalsIgnoreCase(displayName)) {
                                    // Matching on the value as well lets a stored value find its
                                    // entry, and the entry's display name is shown in its place.
                                    customDropDownView.dropDownValue.setText(item.getDisplayName());
                                    customDropDownView.setNormalFieldColor();
                                    break;
                                }
                            }
                    }
                }
            }
        }
    }

    /**
     * All field views and their click handlers are discarded and built again from the shared
     * fields, so anything typed but not stored in those fields is lost.
     */
    private void resetNewFormAsPerCountry() {
        if(addressFormRootView.getChildCount() > 0) {
            addressFormRootView.removeAllViews();
        }
        createAddressForm();
    }

    /**
     * Empty strings rather than null, so isEmpty checks treat them as unset and the dropdowns show
     * the placeholder on the next build.
     */
    private void clearDefaultValues() {
        this.defaultStateName = "";
        this.defaultDistrictName = "";
        this.defaultCityName = "";
        this.defaultStateValue = "";
        this.defaultCityValue = "";
        this.defaultDistrictValue = "";
    }

    /**
     * Only for country R.string.country_china, and only for the four presenter types. When the value is empty,
     * the display name is sent instead. The reply arrives in setDropDownList.
     */
    private void getDropDownList(String name, boolean isState) {
        if(this.defaultCountryName.equalsIgnoreCase(context.getResources().getString(R.string.country_china))) {
            if(TextUtils.isEmpty(name)){
                // For example, with an empty state value and state name "Beijing", "Beijing" is
                // sent as the state.
                name = isState ?this.defaultStateName : this.defaultCityName;
            }
            if(presenter instanceof CheckoutShippingAddressPresenter){
                ((CheckoutShippingAddressPresenter)presenter).getDropDownData(defaultCountryCode, name, isState);
            }else if(presenter instanceof SettingsBillingInfoFormPresenter){
                ((SettingsBillingInfoFormPresenter)presenter).getDropDownData(defaultCountryCode, name, isState);
            }else if(presenter instanceof CheckoutPaymentPresenter){
               ((CheckoutPaymentPresenter)presenter).getDropDownData(defaultCountryCode, name, isState);
            }else if(presenter instanceof SettingsShippingAddressFormPresenter){
                ((SettingsShippingAddressFormPresenter)presenter).getDropDownData(defaultCountryCode, name, isState);
            }
        }
    }


    /**
     * Picks the field array under "form" for the country name and converts it with Gson into
     * models. The parameter shadows the field, so the "US" substitution below affects only this
     * lookup.
     */
    private List<AddressFormFieldObjectModel> getAddressFormFieldDetails(String allAddressDetails, String defaultCountryName){
        JSONObject jsonObject = null;
        JSONArray jsonArray =null;
        List<AddressFormFieldObjectModel> itemList = null;
        try {
            jsonObject = new JSONObject(allAddressDetails).getJSONObject("form");
            if(defaultCountryName.equalsIgnoreCase(context.getResources().getString(R.string.country_us_code))){
                defaultCountryName = "US";
            }
            // A substring test on the whole serialized "form" object, not a key check: a name that
            // appears only inside another key or a value passes, getJSONArray then throws
            // JSONException, and the catch loads "intl". A name absent from the text goes straight
            // to "intl".
            if(jsonObject.toString().contains(defaultCountryName)){
                jsonArray = jsonObject.getJSONArray(defaultCountryName);
            }else {
                jsonArray = jsonObject.getJSONArray("intl");
            }
            if(jsonArray != null) {
                Gson gson = new Gson();
                String jsonOutput = jsonArray.toString();
                Type listType = new TypeToken<List<AddressFormFieldObjectModel>>(){}.getType();
                itemList = gson.fromJson(jsonOutput, listType);
            }
        } catch (JSONException e) {
            // Fall back to the international form
            try {
                // If "form" itself was missing, jsonObject is still null here and the method
                // returns null; a missing "intl" also ends in null.
                if(jsonObject != null) {
                    jsonArray = jsonObject.getJSONArray("intl");
                }
                if(jsonArray != null) {
                    Gson gson = new Gson();
                    String jsonOutput = jsonArray.toString();
                    Type listType = new TypeToken<List<AddressFormFieldObjectModel>>(){}.getType();
                    itemList = gson.fromJson(jsonOutput, listType);
                }
            } catch (JSONException e1) {
                e1.printStackTrace();
            }
        }
        return itemList;
    }


    /**
     * Shows nothing itself; the presenter's setError is called for the four presenter types and
     * nothing happens for others.
     */
    private void showErrorDialog(){
        if (presenter instanceof CheckoutShippingAddressPresenter) {
            ((CheckoutShippingAddressPresenter) presenter).setError();
        }else if(presenter instanceof SettingsBillingInfoFormPresenter){
            ((SettingsBillingInfoFormPresenter)presenter).setError();
        }else if(presenter instanceof CheckoutPaymentPresenter) {
            ((CheckoutPaymentPresenter)presenter).setError();
        }else if(presenter instanceof SettingsShippingAddressFormPresenter) {
            ((SettingsShippingAddressFormPresenter) presenter).setError();
        }
    }

    /**
     * An empty or null string gives null; malformed JSON makes Gson throw, and that is not caught
     * here.
     */
    private AddressFormResponse getAddressFormResponse(String response){
        AddressFormResponse addressFormResponse = null;
        if(!TextUtils.isEmpty(response)) {
            Gson gson = new Gson();
            Type listType = new TypeToken<AddressFormResponse>() {}.getType();
            addressFormResponse = gson.fromJson(response, listType);
        }
        return addressFormResponse;
    }



    @Override
    public void onClick(View v) {

    }

    /**
     * The isRegistered check matters because EventBus throws when an already registered subscriber
     * registers again, which repeated dialog openings would otherwise cause.
     */
    public void registerEventBus() {
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
            RevolveLog.d("EventBus", "Event bus registered for " + this);
        }
    }

    /**
     * Checks registration first, so repeated calls after the first do nothing.
     */
    public void unregisterEventBus() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
            RevolveLog.d("EventBus", "Event bus unregistered for " + this);
        }
    }

    /**
     * Forwards the field and its value to the presenter's getAutoMapData; other presenter types
     * get nothing.
     */
    public void autoMapData(String name, String field, String fieldValue) {
        if (presenter instanceof CheckoutShippingAddressPresenter) {
            ((CheckoutShippingAddressPresenter) presenter).getAutoMapData(name, field, fieldValue);
        } else if (presenter instanceof SettingsBillingInfoFormPresenter) {
            ((SettingsBillingInfoFormPresenter) presenter).getAutoMapData(name, field, fieldValue);
        } else if (presenter instanceof CheckoutPaymentPresenter) {
            ((CheckoutPaymentPresenter) presenter).getAutoMapData(name, field, fieldValue);
        } else if (presenter instanceof SettingsShippingAddressFormPresenter) {
            ((SettingsShippingAddressFormPresenter) presenter).getAutoMapData(name, field, fieldValue);
        }
    }


    /**
     * For each mapped field, scans all children and fills the one whose tag equals its name,
     * case-sensitive. Every tagged child visited appends the CTA title and sets
     * mappedFieldResponse, so afterwards mappedFieldResponse is the list's last item whether or
     * not it matched a view.
     */
    public void setAutoMapFields(List<MappedFieldResponse> mappedFields){
        if(mappedFields != null && mappedFields.size()> 0) {
            for (MappedFieldResponse item : mappedFields) {
                for (int i = 0; i <= addressFormRootView.getChildCount(); i++) {
                    if (addressFormRootView.getChildAt(i) != null && addressFormRootView.getChildAt(i).getTag() != null) {
                        // addOtherToAutoMappingList adds the CTA only when it is missing, so these
                        // repeated calls add it once.
                        addOtherToAutoMappingList(item);
                        this.mappedFieldResponse = item;
                        if (!TextUtils.isEmpty(item.getName()) && TextUtils.equals(item.getName(), addressFormRootView.getChildAt(i).getTag().toString())) {
                            getViewForAutoMapping(i);
                            // The count includes the CTA. For example, one suggestion plus a CTA
                            // title gives two entries and takes this branch; one suggestion with
                            // no CTA title gives one and is filled directly below.
                            if ((mappedFieldResponse.getValueList().size()) > 1) {
                                if (defaultCountryName.equalsIgnoreCase(context.getString(R.string.country_united_states)) || defaultCountryName.equalsIgnoreCase(context.getString(R.string.country_us_code))) {
                                      setUpCityStateForUS(item);
                                } else {
                                    // Outside the US the user picks from a dialog that writes into
                                    // the target found above.
                                    showAutMappingOptionsDialog(item.getCtaTitle(), item.getValueList(), item.getTitle(), textInputLayout, customDropDownLayout);
                                }
                            } else {
                                // With one entry it is written straight in; an empty list with no
                                // CTA title makes get(0) throw IndexOutOfBoundsException.
                                if (textInputLayout != null && textInputLayout.getEditText() != null) {
                                    textInputLayout.getEditText().setText(item.getValueList().get(0));
                                    // Moves the caret to the end of the filled text.
                                    textInputLayout.getEditText().setSelection(textInputLayout.getEditText().getText().length());
                                } else if (customDropDownLayout != null) {
                                    customDropDownLayout.dropDownValue.setText(item.getValueList().get(0));
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * With a saved US address, only the first suggestion is compared: the loop returns on a match
     * and breaks on a mismatch. For example "Austin, TX" matches a saved city "Austin" and state
     * "TX" exactly and shows the combined dropdown with that suggestion; with state "CA" the
     * separate fields are shown and the saved address and defaults are dropped.
     */
    private void setUpCityStateForUS(MappedFieldResponse item) {
        if (tempShippingAddressDTO != null) {
            for (String address : item.getValueList()) {
                String city = null;
                String state = null;
                if (!TextUtils.isEmpty(address) && address.contains(",")) {
                    // Text before the first comma is the city and everything after it the state,
                    // both trimmed; a suggestion without a comma leaves both null and counts as a
                    // mismatch.
                    city = address.substring(0, address.indexOf(','));
                    state = address.substring(address.indexOf(',') + 1);
                    if(!TextUtils.isEmpty(city))
                        city = city.trim();
                    if(!TextUtils.isEmpty(state))
                    state = state.trim();
                }
                if (!TextUtils.isEmpty(city) && !TextUtils.isEmpty(tempShippingAddressDTO.getCity())
                        && TextUtils.equals(city, tempShippingAddressDTO.getCity())
                        && !TextUtils.isEmpty(state) && !TextUtils.isEmpty(tempShippingAddressDTO.getState())
                        && TextUtils.equals(state, tempShippingAddressDTO.getState())) {
                    //match
                    hideCityStateForUS();
                    if (customDropDownLayout != null) {
                        customDropDownLayout.dropDownValue.setText(item.getValueList().get(0));

                    }
                    return;
                }
                //not match
                showCityStateForUS();
                // Clearing it sends the next auto-map result to the branch without a saved
                // address.
                tempShippingAddressDTO = null;
                clearDefaultValues();
                break;
            }
        } else {
            // Without a saved address the combined dropdown is shown with the first suggestion.
            hideCityStateForUS();
            if (customDropDownLayout != null) {
                customDropDownLayout.dropDownValue.setText(item.getValueList().get(0));
            }
        }
    }

    /**
     * Adds the CTA title as an extra option when it is set and not yet listed; picking it in the
     * option dialog means typing a value instead of taking a suggestion.
     */
    private void addOtherToAutoMappingList(MappedFieldResponse mappedFieldResponse) {
        if (!TextUtils.isEmpty(mappedFieldResponse.getCtaTitle()) && !mappedFieldResponse.getValueList().contains(mappedFieldResponse.getCtaTitle())){
            mappedFieldResponse.getValueList().add(mappedFieldResponse.getCtaTitle());
        }
    }

    /**
     * Sets the target for auto-mapped values from the child at index i. Any other view type, such
     * as the telephone wrapper, leaves both targets as the previous call set them.
     */
    private void getViewForAutoMapping( int i) {
        View v = addressFormRootView.getChildAt(i);
        if (v instanceof TextInputLayout) {
            this.textInputLayout = (TextInputLayout) v;
            this.customDropDownLayout = null;
        } else if (v instanceof CustomDropDownLayout) {
            this.customDropDownLayout = (CustomDropDownLayout) v;
            this.textInputLayout = null;
        }
    }

    /**
     * Uses its own local Dialog, so onEvent never dismisses it. Each tap dismisses it, but a tap
     * changes the form only when ctaTitle is non-empty.
     */
    private void showAutMappingOptionsDialog(final String ctaTitle, List<String> fieldValueList, String title, final TextInputLayout textInputLayout, final CustomDropDownLayout customDropDownLayout){
        if(fieldValueList != null && !fieldValueList.isEmpty()){
            final CountryStateListAdapter adapter;
            // The dropdown's current text is passed to the adapter along with the options.
            if (customDropDownLayout != null && customDropDownLayout.dropDownValue != null && !TextUtils.isEmpty(customDropDownLayout.dropDownValue.getText().toString())) {
                adapter = new CountryStateListAdapter(getContext(), fieldValueList,customDropDownLayout.dropDownValue.getText().toString());
            } else {
                adapter = new CountryStateListAdapter(getContext(), fieldValueList, null);
            }
            final Dialog dialog = new Dialog(getContext());
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.dialog_city_state_list);
            TextView titleView = (TextView)dialog.findViewById(R.id.title);
            if(!TextUtils.isEmpty(title))
                titleView.setText(title);
            ListView cityStateListView = (ListView) dialog.findViewById(R.id.dialog_list_view);
            cityStateListView.setAdapter(adapter);
            cityStateListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    if (adapter.getItem(position) != null && !TextUtils.isEmpty(ctaTitle)) {
                        // Compared ignoring case. A real option is written into the text field
                        // when there is one, otherwise into the dropdown, which also clears the
                        // stored defaults, and then the combined city/state view is shown for the
                        // US.
                        if (!TextUtils.equals((ctaTitle.toLowerCase()), adapter.getItem(position).toLowerCase())) {
                            if (textInputLayout != null && textInputLayout.getEditText() != null) {
                                textInputLayout.getEditText().setText(adapter.getItem(position));
                            } else if (customDropDownLayout != null && customDropDownLayout.dropDownValue != null) {
                                customDropDownLayout.dropDownValue.setText(adapter.getItem(position));
                                clearDefaultValues();
                            }
                            hideCityStateForUS();
                        } else {
                            // Picking the CTA shows the separate city and state fields and puts
                            // the caret at the end of the text field, if one is the target.
                            showCityStateForUS();
                            if (textInputLayout != null && textInputLayout.getEditText() != null) {
                                textInputLayout.getEditText().setSelection(textInputLayout.getEditText().getText().length());
                            }
                        }
                    }
                    dialog.dismiss();

                }
            });
            dialog.setCancelable(true);
            WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
            params.width = WindowManager.LayoutParams.MATCH_PARENT;
            dialog.getWindow().setAttributes(params);

            dialog.show();
        }
    }

    /**
     * The inverse of showCityStateForUS: hides the two separate fields (tags R.string.address_field_city and
     * R.string.address_field_state) and shows the combined one. Only for the two country names.
     */
    private void hideCityStateForUS() {
        if(defaultCountryName.equalsIgnoreCase(context.getString(R.string.country_united_states_long)) || defaultCountryName.equalsIgnoreCase(context.getString(R.string.country_united_states))) {
            for(int i=0; i<= addressFormRootView.getChildCount(); i++){
                View v = addressFormRootView.getChildAt(i);
                if(v != null && v.getTag() != null) {
                    if (v.getTag().toString().equalsIgnoreCase(context.getString(R.string.address_field_city)) || v.getTag().toString().equalsIgnoreCase(context.getString(R.string.address_field_state))) {
                        v.setVisibility(GONE);
                    } else if(v.getTag().toString().equalsIgnoreCase(context.getString(R.string.address_field_citystate))){
                        v.setVisibility(VISIBLE);
                    }
                }
            }
        }
    }

    /**
     * Shows the separate city and state fields and hides the combined dropdown, for the same two
     * country names; other countries are left as they are.
     */
    public void showCityStateForUS() {
        if(defaultCountryName.equalsIgnoreCase(context.getString(R.string.country_united_states_long))|| defaultCountryName.equalsIgnoreCase(context.getString(R.string.country_united_states))) {
            for(int i=0; i<= addressFormRootView.getChildCount(); i++){
                View v = addressFormRootView.getChildAt(i);
                if(v != null && v.getTag() != null) {
                    if (v.getTag().toString().equalsIgnoreCase(context.getString(R.string.address_field_city)) || v.getTag().toString().equalsIgnoreCase(context.getString(R.string.address_field_state))) {
                        v.setVisibility(VISIBLE);
                    } else if(v.getTag().toString().equalsIgnoreCase(context.getString(R.string.address_field_citystate))){
                        v.setVisibility(GONE);
                    }
                }
            }
        }
    }

    /**
     * Adds a message view after the country dropdown and fills it from the current country's
     * "Name" entry in "countryFieldMap", rendered from HTML; it stays GONE when there is no
     * response, no entry, an empty message or a JSON error.
     */
    private void setAddressFormMessages() {
        CustomTextView addressFormMessageView= new CustomTextView(context);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        addressFormMessageView.setLayoutParams(layoutParams);
        // setTextAppearance(int) exists only from API 23, so older devices keep the default text
        // style.
        if(Build.VERSION.SDK_INT >= 23)
            addressFormMessageView.setTextAppearance(R.style.AddressLinkText);
        addressFormMessageView.setPadding(0, Utilities.dpToPixel((int) context.getResources().getDimension(R.dimen.address_form_message_padding_top)), 0, 0);
        addressFormRootView.addView(addressFormMessageView);
        try {

            if(!TextUtils.isEmpty(addressFormResponseString)) {
                JSONObject jsonObject = null;
                jsonObject = new JSONObject(addressFormResponseString).getJSONObject("countryFieldMap");
                // Same substring test as in getAddressFormFieldDetails: a name found only inside
                // other text makes getJSONObject throw, and the catch hides the view.
                if(jsonObject.toString().contains(defaultCountryName)) {
                    String message = jsonObject.getJSONObject(defaultCountryName).getString("Name");
                    if (!TextUtils.isEmpty(message)) {
                        addressFormMessageView.setVisibility(VISIBLE);
                        HtmlSpanner htmlSpanner = new HtmlSpanner();
                        addressFormMessageView.setText(htmlSpanner.fromHtml(message));
                    } else {
                        addressFormMessageView.setVisibility(GONE);
                    }
                }else {
                    addressFormMessageView.setVisibility(GONE);
                }
            }else {
                addressFormMessageView.setVisibility(GONE);
            }

        } catch (JSONException e) {
            e.printStackTrace();
            addressFormMessageView.setVisibility(GONE);
        }
    }

    /**
     * Presenter reply to getDropDownList. isState tells what the request was for: a state request
     * returns that state's cities, a city request returns its districts. Arrays.asList gives a
     * fixed-size list backed by the array.
     */
    public void setDropDownList(CountryList[] list, boolean isState) {

        if(isState){
            cityList = Arrays.asList(list);
            // In the edit flow the saved city value is taken, or looked up by name in the new
            // list, and the district list is requested next, continuing the state, city, district
            // chain.
            if(isFromEditFormFlow){
                if(shippingAddressDTO!=null){
                    if(!TextUtils.isEmpty(shippingAddressDTO.getCityValue())) {
                        defaultCityValue = shippingAddressDTO.getCityValue();
                    }else {
                        defaultCityValue = getValueFromDropDownList(shippingAddressDTO.getCity(), cityList);
                    }
                }
                getDropDownList(defaultCityValue, false);
                updateDropDownValues(DropDownTypeEnum.city, defaultCityName, cityList);
            }else {
                updateDropDownValues(DropDownTypeEnum.city, defaultCityName, cityList);
            }
        }else{
            districtList = Arrays.asList(list);
            updateDropDownValues(DropDownTypeEnum.street2,defaultDistrictName,districtList);
            if(isFromEditFormFlow){
                // The district list is the last link of the chain, so the edit flow ends here and
                // later picks take the new-entry path in setDropDownValues.
                isFromEditFormFlow = false;
            }
        }
    }



    /**
     * Validates every field view. Each check is called before the && with the running result, so
     * every invalid field gets its error shown instead of stopping at the first.
     */
    public boolean validateEmptyShippingAddressCheck() {
        boolean isValidCustomDropDownLayout = true;
        boolean isValidTextInputLayout = true;
        boolean isValidRelativeLayoutLayout = true;
        // Index 0 holds the address message, which is not a field.
        for (int i = 1; i<= addressFormRootView.getChildCount(); i++) {
            View v = addressFormRootView.getChildAt(i);
            if (v instanceof CustomTextInputLayout && ((CustomTextInputLayout) v).getEditText() != null) {
                isValidTextInputLayout = validateTextInputLayout(v) && isValidTextInputLayout;
            } else if (v instanceof CustomDropDownLayout) {
                isValidCustomDropDownLayout = validateDropDownFieldLayout(v) && isValidCustomDropDownLayout;
            }else if(v instanceof RelativeLayout) {
                isValidRelativeLayoutLayout = validateRelativeLayout(v) && isValidRelativeLayoutLayout;
            }
        }
        return isValidCustomDropDownLayout && isValidTextInputLayout && isValidRelativeLayoutLayout;
    }

    /**
     * Returns the result for the first CustomTextInputLayout inside the wrapper, or true when
     * there is none.
     */
    private boolean validateRelativeLayout(View v) {
        if(v != null) {
            RelativeLayout subView = (RelativeLayout) v;
            for(int j = 0; j <= subView.getChildCount(); j++) {
                View childView = subView.getChildAt(j);
                if (childView instanceof CustomTextInputLayout) {
                   return  validateTextInputLayout(childView);
                }
            }
        }
        return true;
    }

    /**
     * Finds the field model whose name equals the view tag; hidden views and fields that are not
     * required pass. A required empty field gets a message, dedicated ones for telephone and name
     * and otherwise the invalid-field prefix plus the trimmed label. Returns false at the first
     * failure.
     */
    private boolean validateTextInputLayout(View v) {
        if (v!= null) {
                if (((CustomTextInputLayout) v).getEditText() != null) {
                    CustomEditText customEditText = (CustomEditText) ((CustomTextInputLayout) v).getEditText();
                    CustomTextInputLayout customTextInputLayout = (CustomTextInputLayout) v;
                    for (AddressFormFieldObjectModel item : selectedCountryFormFieldDetails) {
                        if (customTextInputLayout.getVisibility() == VISIBLE && TextUtils.equals(customTextInputLayout.getTag().toString(), item.getName())) {
                            if(item.isRequired()){
                                if (TextUtils.isEmpty(customEditText.getText())) {
                                    if (customTextInputLayout.getTag().toString().equalsIgnoreCase(context.getString(R.string.address_field_telephone)))
                                        customEditText.setErrorText(context.getString(R.string.telephone_required_error), R.drawable.edit_text_error_background, customTextInputLayout);
                                    else if(customTextInputLayout.getTag().toString().equalsIgnoreCase(context.getString(R.string.address_field_name))){
                                        customEditText.setErrorText(context.getString(R.string.name_required_error), R.drawable.edit_text_error_background, customTextInputLayout);
                                    }
                                    else
                                       customEditText.setErrorText(context.getString(R.string.invalid_field_prefix) + " " + item.getLabel().trim(), R.drawable.edit_text_error_background, customTextInputLayout);
                                    return false;
                                } else {
                                    // The ZIP check covers only the field tagged R.string.address_field_zip, and
                                    // only for the two country names. For every other field, `A &&
                                    // B || C` groups as (input type given and regex fails) or (too
                                    // short). For example, with a minimum length of 5, "abc" fails
                                    // even when no input type is set. Format is checked only on
                                    // required, non-empty fields.
                                    if ((defaultCountryName.equalsIgnoreCase(context.getString(R.string.country_us_code)) || defaultCountryName.equalsIgnoreCase(context.getString(R.string.country_united_states))) && customTextInputLayout.getTag().toString().equalsIgnoreCase(context.getString(R.string.address_field_zip))) {
                                        if ( !RegexValidator.isValidZipCode(customEditText.getText().toString())){
                                            customEditText.requestFocus();
                                            customEditText.setErrorText(context.getString(R.string.invalid_field_prefix) +" "+ item.getLabel().trim(), R.drawable.edit_text_error_background, customTextInputLayout);
                                            return false;
                                        }
                                    }
                                    else if(!TextUtils.isEmpty(item.getFieldInputType()) && !RegexValidator.isValidZipCode(customEditText.getText().toString(),item.getFieldInputType())|| customEditText.getText().toString().length() < item.getMinFieldLength()){
                                        customEditText.requestFocus();
                                        customEditText.setErrorText(context.getString(R.string.invalid_field_format_prefix) + " " + item.getLabel().trim(), R.drawable.edit_text_error_background, customTextInputLayout);
                                        return false;
                                    }
                                }
                            }
                        }

                    }
                }
            }
        return true;
    }

    /**
     * A visible required dropdown fails when its text is empty or contains "select" in any letter
     * case, so any shown text containing that word, option or not, counts as unchosen. Returns
     * false for a null view.
     */
    private boolean validateDropDownFieldLayout(View v) {
        if (v != null) {
            CustomDropDownLayout customDropDownLayout = (CustomDropDownLayout) v;

            for (AddressFormFieldObjectModel item : selectedCountryFormFieldDetails) {
                if (customDropDownLayout.getVisibility() == VISIBLE && TextUtils.equals(customDropDownLayout.getTag().toString(), item.getName())) {
                    if(item.isRequired()){
                        if(TextUtils.isEmpty(customDropDownLayout.dropDownValue.getText()) || customDropDownLayout.dropDownValue.getText().toString().toLowerCase().contains("select")){
                            customDropDownLayout.setError();
                            return false;
                        }
                    }
                }
            }
            return true;
        }
        return false;
    }

    /**
     * Builds a blank ShippingAddressDTO, converts it with Jackson into a map of its property
     * names, fills each key from the visible view with that tag ignoring case, then converts the
     * map back. Hidden views are skipped, so their properties keep the blank DTO's values.
     */
    public ShippingAddressDTO setShippingAddressDTO() {
        ObjectMapper oMapper = new ObjectMapper();
        ShippingAddressDTO shippingAddressDTO = new ShippingAddressDTO();
        Map<String, Object> shippingMap = oMapper.convertValue(shippingAddressDTO, new TypeReference<Map<String, Object>>() {});
        for (int i=1; i<= addressFormRootView.getChildCount(); i++){
            View v = addressFormRootView.getChildAt(i);
            for (Map.Entry<String, Object> pair : shippingMap.entrySet()) {
                if(v != null && v.getTag() != null && v.getVisibility() == VISIBLE && !TextUtils.isEmpty(pair.getKey()) && v.getTag().toString().equalsIgnoreCase(pair.getKey())){
                    if (v instanceof CustomTextInputLayout && ((CustomTextInputLayout) v).getEditText() != null) {
                        pair.setValue(((CustomTextInputLayout) v).getEditText().getText().toString());
                        break;
                    }
                    else if (v instanceof CustomDropDownLayout) {
                        pair.setValue(((CustomDropDownLayout) v).dropDownValue.getText().toString());
                        break;
                    }else if(v instanceof RelativeLayout) {
                        RelativeLayout subView = (RelativeLayout) v;
                        // For the telephone wrapper, the last CustomTextInputLayout child's text
                        // is kept.
                        for(int j = 0; j < subView.getChildCount(); j++) {
                            View childView = subView.getChildAt(j);
                            if (childView instanceof CustomTextInputLayout && ((CustomTextInputLayout) childView).getEditText() != null) {
                                pair.setValue(((CustomTextInputLayout) childView).getEditText().getText().toString());
                            }
                        }
                        break;
                    }
                }
            }
        }
        ShippingAddressDTO shipping = oMapper.convertValue(shippingMap, ShippingAddressDTO.class);
        // Splits the combined city/state text into the separate city and state properties.
        setCityStateForUSForAPI(shipping);
        return shipping;
    }

    /**
     * Text before the first comma becomes the city and text after it the state, each trimmed:
     * "Austin, TX" gives "Austin" and "TX", and "A, B, C" gives "A" and "B, C". Text without a
     * comma leaves city and state as read from their own fields.
     */
    private void setCityStateForUSForAPI(ShippingAddressDTO shipping) {
       if(!TextUtils.isEmpty(shipping.getCityState())){
           String city = shipping.getCityState();
           String state = shipping.getCityState();
           if(!TextUtils.isEmpty(city) && city.contains(",")){
               city = city.substring(0,city.indexOf(','));
              if(!TextUtils.isEmpty(city))
                   city = city.trim();
                    shipping.setCity(city);
           }
           if(!TextUtils.isEmpty(state) && state.contains(",")){
               state = state.substring(state.indexOf(',')+1);
               if(!TextUtils.isEmpty(state))
                   state = state.trim();
                    shipping.setState(state);
           }
    }
    }

    /**
     * Every server error naming this visible dropdown marks it and replaces its shown text with
     * the message, so with several the last one stays. That text then counts as a value in
     * validateDropDownFieldLayout unless it contains "select".
     */
    private void setDropDownFieldsError(CustomDropDownLayout customDropDownLayout) {
        if(errorMessagesForTextFields != null && errorMessagesForTextFields.size() > 0) {
            for(FieldErrorMessageResponse error : errorMessagesForTextFields) {
                if(customDropDownLayout.getVisibility() == VISIBLE && TextUtils.equals(customDropDownLayout.getTag().toString(), error.getName()) && !TextUtils.isEmpty(error.getErrorMessage())) {
                    customDropDownLayout.setError();
                    customDropDownLayout.dropDownValue.setText(error.getErrorMessage());

                }
            }
        }
    }

    /**
     * type is an override message: when non-empty it is shown instead of the server's. Either way
     * a message appears only when errorMessagesForTextFields has an entry for this field's tag
     * with a non-empty message.
     */
    private void setErrorToField(CustomTextInputLayout customTextInputLayout, String type) {
        CustomEditText customEditText = (CustomEditText) customTextInputLayout.getEditText();
        if(errorMessagesForTextFields != null && errorMessagesForTextFields.size() > 0) {
            for(FieldErrorMessageResponse error : errorMessagesForTextFields) {
                if(customTextInputLayout.getVisibility() == VISIBLE && customEditText != null && TextUtils.equals(customTextInputLayout.getTag().toString(), error.getName()) && !TextUtils.isEmpty(error.getErrorMessage())) {
                   if(!TextUtils.isEmpty(type)) {
                        customEditText.setErrorText(type,R.drawable.edit_text_error_background, customTextInputLayout);
                    }else {
                       customEditText.setErrorText(error.getErrorMessage(), R.drawable.edit_text_error_background, customTextInputLayout);
                   }
                }
            }
        }
    }

    /**
     * Stores the errors so later calls such as setErroForEmailField can find them, then applies
     * them to every text field, dropdown and telephone wrapper.
     */
    public void setErrorMessages(List<FieldErrorMessageResponse> errorMessage) {
        this.errorMessagesForTextFields = errorMessage;
        for(int i = 0; i< addressFormRootView.getChildCount(); i++){
            View view = addressFormRootView.getChildAt(i);
            if(view instanceof CustomTextInputLayout){
                setErrorToField((CustomTextInputLayout) view, "");
            }else if(view instanceof CustomDropDownLayout){
                setDropDownFieldsError((CustomDropDownLayout) view);
            }else if(view instanceof RelativeLayout) {
                RelativeLayout subView = (RelativeLayout) view;
                for(int j = 0; j < subView.getChildCount(); j++) {
                    View childView = subView.getChildAt(j);
                    if (childView instanceof CustomTextInputLayout) {
                        setErrorToField((CustomTextInputLayout) childView, "");
                    }
                }
            }

        }
    }

    /**
     * Only the first view with the email tag is hidden, and shouldShowEmail changes only when one
     * is found.
     */
    public void hideEmailField() {
        for (int i=0; i<addressFormRootView.getChildCount(); i++){
            View v = addressFormRootView.getChildAt(i);
            if(v!= null && v.getTag() != null && v.getTag().toString().equalsIgnoreCase(context.getString(R.string.address_field_email))){
                v.setVisibility(GONE);
                shouldShowEmail = false;
                break;
            }
        }
    }

    public void checkIfBillingAddressForm() {
        for (int i=0; i<addressFormRootView.getChildCount(); i++){
            View v = addressFormRootView.getChildAt(i);
            if(v!= null && v.getTag() != null && v.getTag().toString().equalsIgnoreCase(context.getString(R.string.address_message_tag)) && v instanceof CustomTextView){
                // The payment form is recognized by the message text. A custom addressText that
                // differs from R.string.billing_address_message prevents this.
                if(((CustomTextView)v).getText().toString().equalsIgnoreCase(context.getResources().getString(R.string.billing_address_message))) {
                    hideEmailField();
                    break;
                }
            }
        }
    }

    /**
     * Any other visibility value, such as INVISIBLE, is applied to the view but leaves
     * shouldShowAddressText unchanged, so a rebuild shows the message again.
     */
    public void visibilityOfShippingAddressTextField(int visibility) {
        for (int i=0; i<addressFormRootView.getChildCount(); i++){
            View v = addressFormRootView.getChildAt(i);
            if(v!= null && v.getTag() != null && v.getTag().toString().equalsIgnoreCase(context.getString(R.string.address_message_tag))){
                v.setVisibility(visibility);
                switch (visibility){
                    case VISIBLE:
                        shouldShowAddressText = true;
                        break;
                    case GONE:
                        shouldShowAddressText = false;
                        break;
                }
                break;
            }
        }
    }

    /**
     * The text is kept only when the message view exists, and addEnterAddressMessageTextField
     * reuses it on each rebuild until setupData resets it.
     */
    public void setShippingAddressTextField(String addressText) {
        for (int i=0; i<addressFormRootView.getChildCount(); i++){
            View v = addressFormRootView.getChildAt(i);
            if(v!= null && v.getTag() != null && v.getTag().toString().equalsIgnoreCase(context.getString(R.string.address_message_tag) ) && v instanceof CustomTextView){
                (( CustomTextView)v).setText(addressText);
                this.addressText = addressText;
                break;
            }
        }
    }

    /**
     * Shows errorMsg only if the last setErrorMessages list has a non-empty error for the email
     * field; otherwise nothing is shown.
     */
    public void setErroForEmailField(String errorMsg) {
        for (int j=0; j<addressFormRootView.getChildCount(); j++){
            View v = addressFormRootView.getChildAt(j);
            if(v!= null && v.getTag() != null && v.getTag().toString().equalsIgnoreCase(context.getString(R.string.address_field_email)) && v instanceof CustomTextInputLayout){
                setErrorToField( (CustomTextInputLayout)v, errorMsg);
                break;
            }
        }
    }

    /**
     * Reads the email text even when the field is hidden; returns "" when there is no email field.
     */
    public String getEmailValue() {
        String email = "";
        for (int i=0; i<addressFormRootView.getChildCount(); i++){
            View v = addressFormRootView.getChildAt(i);
            if(v!= null && v.getTag() != null && v.getTag().toString().equalsIgnoreCase(context.getString(R.string.address_field_email)) && v instanceof CustomTextInputLayout && ((CustomTextInputLayout) v).getEditText() != null){
                email = ((CustomTextInputLayout) v).getEditText().getText().toString();
            }
        }
        return email;
    }

    /**
     * Returns the country dropdown's shown text, which is a display name, not the countryValue
     * field.
     */
    public String getCountryValue() {
        String country = "";
        for (int i=0; i<addressFormRootView.getChildCount(); i++){
            View v = addressFormRootView.getChildAt(i);
            if(v!= null && v.getTag() != null && v.getTag().toString().equalsIgnoreCase(context.getString(R.string.address_field_country)) && v instanceof CustomDropDownLayout && ((CustomDropDownLayout) v).dropDownValue != null && ((CustomDropDownLayout) v).dropDownValue.getText() != null){
                country = ((CustomDropDownLayout) v).dropDownValue.getText().toString();
                break;
            }
        }
        return country;
    }

    /**
     * Returns null when no full-name field exists.
     */
    public CustomEditText getNameField() {
        CustomEditText customEditText = null;
        for (int i=0; i<addressFormRootView.getChildCount(); i++){
            View v = addressFormRootView.getChildAt(i);
            if(v!= null && v.getTag() != null && v.getTag().toString().equalsIgnoreCase(context.getString(R.string.address_field_full_name)) && v instanceof CustomTextInputLayout){
                customEditText = (CustomEditText) ((CustomTextInputLayout) v).getEditText();
                break;
            }
        }
        return customEditText;
    }

    /**
     * The cart country is written only when setupData allowed it, and the unshippable-items check
     * runs only for CheckoutShippingAddressPresenter.
     */
    private void updateCartData(String defaultCountryCode) {
        if (shouldUpdateCountryCode)
            PreferencesManager.getInstance().setCountryCodeForCart(defaultCountryCode);
        if(presenter instanceof CheckoutShippingAddressPresenter)
            ((CheckoutShippingAddressPresenter)presenter).checkForUnshippableItems(ShoppingBagActionEnum.getData.name(), -1, true);
    }

    public void setGoogleSession(String session) {
        googleSession = session;
    }
    public String getGoogleSession() {
        return googleSession;
    }

    /**
     * Turns a place result into a temporary address in the current country, using the city and
     * state names as their values too, and fills the form through fillAddressFormData; the
     * presenter's loading state ends after the fill.
     */
    public void setUpPredictionData(PlacesResponse placesResponse, TextPredictionsListener predictionsListener) {
        ShippingAddressDTO tempShipping = new ShippingAddressDTO();
        tempShipping.setCountry(defaultCountryName);
        tempShipping.setCity(placesResponse.getCity());
        tempShipping.setCityValue(placesResponse.getCity());
        tempShipping.setState(placesResponse.getState());
        tempShipping.setStateValue(placesResponse.getState());
        tempShipping.setZip(placesResponse.getZip());
        tempShipping.setStreet(placesResponse.getStreet());
        fillAddressFormData(tempShipping);
        hideLoading(presenter);
        predictionsListener.makeCallForPredictionAPI = true;
    }

    /**
     * Ends the presenter's loading state for the four presenter types; other types get nothing.
     */
    private void hideLoading(Presenter presenter) {
        if (presenter instanceof CheckoutShippingAddressPresenter) {
            ((CheckoutShippingAddressPresenter) presenter).hideLoading();
        }else if(presenter instanceof SettingsBillingInfoFormPresenter) {
            ((SettingsBillingInfoFormPresenter)presenter).hideLoading();
        }else if(presenter instanceof CheckoutPaymentPresenter) {
            ((CheckoutPaymentPresenter)presenter).hideLoading();
        }else if(presenter instanceof SettingsShippingAddressFormPresenter){
            ((SettingsShippingAddressFormPresenter) presenter).hideLoading();
        }


    }



}
