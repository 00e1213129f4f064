/*
 * Builds one field of a dynamic shipping-address form from a field model. The model-based
 * constructors store the form and field type, then initialize sets the tag and hint, applies
 * styling and adds a CustomEditText. handleListeners then gives the field exactly one behaviour,
 * checking in order: address prediction, telephone name, postcode name, date type, text-suggestion
 * type and email name, with common listeners as the fallback. Each watcher setup keeps its own
 * list and removes the watchers listed there before attaching new ones. City and state fields are
 * hidden when the country matches either United States string.
 */
package com.valdetor.views.widgets;

import android.content.Context;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.core.content.ContextCompat;

import com.google.android.material.textfield.TextInputLayout;
import com.valdetor.R;
import com.valdetor.data.model.AddressFormFieldObjectModel;
import com.valdetor.domain.common.ShippingAddressFormFieldTypesEnum;
import com.valdetor.domain.widgets.CustomEditText;
import com.valdetor.domain.widgets.PhoneTextChangeListner;

import java.util.ArrayList;

public class CustomTextInputLayout extends TextInputLayout {
    /**
     * Supplied only by the six-argument constructor; setTelephoneInfoIcon and the telephone focus
     * listener call methods on it, so telephone fields must be built with that constructor.
     */
    ImageView telephoneInfo;
    AddressFormFieldObjectModel addressFormFieldObjectModel;
    CustomEditText customEditText;
    /**
     * Stored by initialize and read by every listener setup; it stays null if initialize returns
     * early on a null model.
     */
    Context context;
    /**
     * The header and message are copied from the model's info by setTelephoneInfoIcon and reset to
     * null when the info is empty.
     */
    String country,mobileDialogHeader;
    String mobileDialogMsg;
    /**
     * Each setup method owns one of these lists: it removes and clears what the list holds,
     * replaces the list, then records the watcher it attaches.
     */
    private ArrayList<TextWatcher> telephoneListeners = new ArrayList<>();
    private ArrayList<TextWatcher> zipCodeListeners = new ArrayList<>();
    private ArrayList<TextWatcher> autoSuggestionListeners = new ArrayList<>();
    private ArrayList<TextWatcher> textSuggestionListeners = new ArrayList<>();
    DynamicShippingAddressForm dynamicShippingAddressForm;
    ShippingAddressFormFieldTypesEnum shippingAddressFormFieldTypesEnum;

    /**
     * Applies styling, but with no model no edit text or listeners are added.
     */
    public CustomTextInputLayout(Context context) {
        super(context);
        setStyling();
    }

    /**
     * Both attribute constructors run only the superclass setup, with no styling and no edit text.
     */
    public CustomTextInputLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomTextInputLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * The form and field type are stored before initialize because handleListeners reads both
     * while initialize runs.
     */
    public CustomTextInputLayout(Context context, AddressFormFieldObjectModel addressFormFieldObjectModel, String country, DynamicShippingAddressForm dynamicShippingAddressForm, ShippingAddressFormFieldTypesEnum shippingAddressFormFieldTypesEnum) {
        super(context);
        this.dynamicShippingAddressForm = dynamicShippingAddressForm;
        this.shippingAddressFormFieldTypesEnum = shippingAddressFormFieldTypesEnum;
        initialize(context,addressFormFieldObjectModel,country);
    }

    public CustomTextInputLayout(Context context, AddressFormFieldObjectModel addressFormFieldObjectModel, String country, DynamicShippingAddressForm dynamicShippingAddressForm, ShippingAddressFormFieldTypesEnum shippingAddressFormFieldTypesEnum, ImageView telephoneInfo) {
        super(context);
        this.dynamicShippingAddressForm = dynamicShippingAddressForm;
        this.shippingAddressFormFieldTypesEnum = shippingAddressFormFieldTypesEnum;
        this.telephoneInfo = telephoneInfo;
        initialize(context,addressFormFieldObjectModel,country);
    }

    /**
     * A null model returns before anything is stored, which leaves a bare layout with no edit
     * text.
     */
    private void initialize(Context context, AddressFormFieldObjectModel addressFormFieldObjectModel, String country){
        if(addressFormFieldObjectModel==null)
            return;

        this.addressFormFieldObjectModel = addressFormFieldObjectModel;
        this.context = context;
        this.country = country;
        if(!TextUtils.isEmpty(addressFormFieldObjectModel.getName())){
            this.setTag(addressFormFieldObjectModel.getName());
        }
        // Example: label "Phone" on a non-required field gives the hint "Phone (optional)"; an
        // empty label leaves no hint.
        if(!TextUtils.isEmpty(addressFormFieldObjectModel.getLabel())) {
            if(addressFormFieldObjectModel.isRequired()) {
                this.setHint(addressFormFieldObjectModel.getLabel());
            }else {
                this.setHint(addressFormFieldObjectModel.getLabel()+" (optional)");
            }
        }

        // addEditText reads the model and country, so it has to run after they are stored above.
        setStyling();
        addEditText(context);
    }

    /**
     * Precondition: telephoneInfo is non-null. A non-empty info value shows the icon and keeps the
     * message and header; otherwise the icon is hidden and both are cleared.
     */
    private void setTelephoneInfoIcon(){
        // Note-
        //info shown, it means infoData is empty. It is hide only when user enters data in its textbox.
        //if does not contain info, it will be hide.
        if(!TextUtils.isEmpty(addressFormFieldObjectModel.getInfo())){
            telephoneInfo.setVisibility(View.VISIBLE);
            mobileDialogMsg = addressFormFieldObjectModel.getInfo();
            mobileDialogHeader = addressFormFieldObjectModel.getInfoHeader();
        }else{
            telephoneInfo.setVisibility(View.GONE);
            mobileDialogMsg = null;
            mobileDialogHeader=null;
        }
    }

    private void setStyling(){
        setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        setErrorTextAppearance(R.style.FFSansRegularErrorTextAppearance);
        setHintTextAppearance(R.style.FFSansRegularTextAppearance);
        // These values are raw pixels, so the 30 top padding does not scale with screen density.
        setPadding( 0, 30, 0, 0);
        setGravity(Gravity.START | Gravity.CENTER_VERTICAL);

    }

    /**
     * Creates the single-line input with its border and text style, pre-fills the model's default
     * value and caps the length when a maximum is set.
     */
    private void addEditText(Context context){
        customEditText = new CustomEditText(context);
        customEditText.setImeOptions(EditorInfo.IME_NULL);
        customEditText.setSingleLine();
        customEditText.setGravity(Gravity.START | Gravity.CENTER_VERTICAL);
        customEditText.setBackground(context.getResources().getDrawable(R.drawable.edit_text_border));
        customEditText.setTextAppearance(context, R.style.FFSansRegular);
        if (!TextUtils.isEmpty(addressFormFieldObjectModel.getDefaultValue())) {
            customEditText.setText(addressFormFieldObjectModel.getDefaultValue());
        }
        // A maximum of 0 means no length filter. Example: a maximum of 5 stops input after five
        // characters. setFilters replaces the whole array, so the date setup later swaps this cap
        // for its own 10-character one.
        if(addressFormFieldObjectModel.getMaxFieldLength()!=0)
            customEditText.setFilters(new InputFilter[] {new InputFilter.LengthFilter(addressFormFieldObjectModel.getMaxFieldLength())});
        this.addView(customEditText);
        // Listeners are attached after the default text is set, so setting that text does not fire
        // any of the watchers.
        handleListeners(context);
        // The field is still created and wired; only the view is hidden.
        handleVisibilityForUS();
    }

    private void handleVisibilityForUS(){
        // Precondition: country and the model name are non-null, because equalsIgnoreCase is
        // called on them. Both comparisons ignore case.
        if((country.equalsIgnoreCase(context.getString(R.string.country_United_States))||country.equalsIgnoreCase(context.getString(R.string.country_US)))&&(addressFormFieldObjectModel.getName().equalsIgnoreCase("city")||addressFormFieldObjectModel.getName().equalsIgnoreCase("state"))){
            this.setVisibility(GONE);
        }
    }

    /**
     * Branch order decides ties: a postcode-named field with address prediction turned on gets the
     * prediction listener, not the postcode listener.
     */
    private void handleListeners(Context context){
        if(addressFormFieldObjectModel.isUseAddressPrediction())
            setPredictionsListener();
        else if(addressFormFieldObjectModel.getName().equalsIgnoreCase(context.getString(R.string.shipping_telephone)))
            setTelephoneListener();
        else if(addressFormFieldObjectModel.getName().equalsIgnoreCase(context.getString(R.string.shipping_postcode)))
            setZipCodeListener();
        else if(shippingAddressFormFieldTypesEnum.equals(ShippingAddressFormFieldTypesEnum.formTypeGenericDate))
            setDOBListener(context);
        else if(shippingAddressFormFieldTypesEnum.equals(ShippingAddressFormFieldTypesEnum.formTypeGenericTextSuggestion))
            setAutoSuggestion();
        else if(addressFormFieldObjectModel.getName().equalsIgnoreCase(context.getString(R.string.shipping_email))) {
            setCommonListener(context);
            // This runs after setCommonListener, so the email input type replaces the plain-text
            // type set there.
            customEditText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
        }
        else
            setCommonListener(context);
    }

    private void setPredictionsListener(){
        // The prediction watcher is given the form's Google session, so dynamicShippingAddressForm
        // must be non-null for prediction fields.
        TextPredictionsListener textPredictionsListener=new TextPredictionsListener(context,customEditText,this,dynamicShippingAddressForm.getGoogleSession(),dynamicShippingAddressForm);
        removeListeners(customEditText, textSuggestionListeners);
        textSuggestionListeners = null;
        textSuggestionListeners = new ArrayList<TextWatcher>();
        customEditText.addTextChangedListener(textPredictionsListener);
        textSuggestionListeners.add(textPredictionsListener);
        customEditText.onFocusChangeListener(ContextCompat.getDrawable(context, R.drawable.ic_check_green));
        customEditText.onTouchListener();
    }

    /**
     * Wires the change, focus and touch handling with the border and green-check drawables, then
     * sets a plain text input type.
     */
    private void setCommonListener(Context context){
        customEditText.editTextChangeListener(R.drawable.edit_text_border,this,ContextCompat.getDrawable(context, R.drawable.ic_check_green));
        customEditText.onFocusChangeListener(ContextCompat.getDrawable(context, R.drawable.ic_check_green));
        customEditText.onTouchListener();

        // The first-name field gets plain text for the countries matched here, as does every other
        // field and country.
        if(addressFormFieldObjectModel.getName().equalsIgnoreCase(context.getString(R.string.shipping_firstname))&&(country.equalsIgnoreCase(context.getResources().getString(R.string.numeric_first_name_country))||country.equalsIgnoreCase(context.getResources().getString(R.string.country_United_Kingdom))||country.equalsIgnoreCase(context.getResources().getString(R.string.country_IE)))){
            customEditText.setInputType(InputType.TYPE_CLASS_TEXT);
        }else
            customEditText.setInputType(InputType.TYPE_CLASS_TEXT);
    }

    private void setDOBListener(Context context){
        // Ten characters is the only length limit left on a date field, because this filter array
        // replaces the model's cap.
        customEditText.setFilters(new InputFilter[] {new InputFilter.LengthFilter(10)});
        customEditText.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
        // Unlike the common setup, this overload also receives the edit text itself.
        customEditText.editTextChangeListener(R.drawable.edit_text_border,this,ContextCompat.getDrawable(context, R.drawable.ic_check_green), customEditText);
        customEditText.onFocusChangeListener(ContextCompat.getDrawable(context, R.drawable.ic_check_green));
        customEditText.onTouchListener();
    }

    /**
     * Both watchers are built, but only one is attached: UK or GB country strings get the
     * suggestion watcher, and any other country gets the plain change watcher with no info view.
     */
    private void setAutoSuggestion(){
        TextSuggestionListner textSuggestionListner=new TextSuggestionListner(context,country,customEditText,this);
        TextChangeListener textChangeListener=new TextChangeListener(R.drawable.edit_text_border,this,ContextCompat.getDrawable(context, R.drawable.ic_check_green),customEditText,null);
        removeListeners(customEditText, autoSuggestionListeners);
        autoSuggestionListeners = null;
        autoSuggestionListeners = new ArrayList<TextWatcher>();
        if(country.equalsIgnoreCase(context.getResources().getString(R.string.postcode_lookup_country_uk))||country.equalsIgnoreCase(context.getResources().getString(R.string.postcode_lookup_country_gb))){
            customEditText.addTextChangedListener(textSuggestionListner);
            autoSuggestionListeners.add(textSuggestionListner);
        } else {
            customEditText.addTextChangedListener(textChangeListener);
            autoSuggestionListeners.add(textChangeListener);
        }
        customEditText.onFocusChangeListener(ContextCompat.getDrawable(context, R.drawable.ic_check_green));
        customEditText.onTouchListener();
        customEditText.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id){
                // The cast requires the adapter's items to be Strings; any other item type throws
                // ClassCastException.
                String selectedItemText=(String)adapterView.getItemAtPosition(position);
                customEditText.setText(selectedItemText);
                // Moves the cursor to the end of the chosen text. Example: "London" puts it at
                // index 6.
                customEditText.setSelection(customEditText.getText().length());
            }
        });

    }

    /**
     * Shows or hides the info icon, switches to the phone keyboard, then attaches one change
     * watcher chosen by country.
     */
    private void setTelephoneListener(){
        setTelephoneInfoIcon();
        customEditText.setInputType(InputType.TYPE_CLASS_PHONE);
        customEditText.onTouchListener();
        PhoneTextChangeListner phoneTextChangeListner=new PhoneTextChangeListner(R.drawable.edit_text_border,this,ContextCompat.getDrawable(context, R.drawable.ic_check_green),customEditText);
        TextChangeListener textChangeListener=new TextChangeListener(R.drawable.edit_text_border,this,ContextCompat.getDrawable(context, R.drawable.ic_check_green),customEditText,telephoneInfo);
        removeListeners(customEditText, telephoneListeners);
        telephoneListeners = null;
        telephoneListeners = new ArrayList<>();
        // Both sides are lower-cased, which makes this a case-insensitive match: Great Britain and
        // United States get PhoneTextChangeListner, and every other country gets
        // TextChangeListener, which also receives the info icon.
        if(!TextUtils.equals(country.toLowerCase(), context.getString(R.string.country_Great_Britain).toLowerCase()) && !TextUtils.equals(country.toLowerCase(), context.getString(R.string.country_United_States).toLowerCase())){
            customEditText.addTextChangedListener(textChangeListener);
            telephoneListeners.add(textChangeListener);

        } else {

            customEditText.addTextChangedListener(phoneTextChangeListner);
            telephoneListeners.add(phoneTextChangeListner);
        }

        // When focus is lost, the hint is cleared, the info icon shows only while info exists and
        // the field is empty, and the check drawable is removed. When focus is gained, the default
        // value becomes the hint, the icon is hidden and the check shows if there is text.
        customEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean isFocused) {
                if (!isFocused) {
                    customEditText.setHint("");
                    // Note-
                    //info shown, it means infoData is empty. It is hide only when user enters data in its textbox.
                    //if does not contain info, it will be hide.
                    if (!TextUtils.isEmpty(addressFormFieldObjectModel.getInfo())) {
                        if (!TextUtils.isEmpty(customEditText.getText().toString()) && customEditText.getText().toString().length() > 0) {
                            telephoneInfo.setVisibility(View.GONE);
                        } else {
                            telephoneInfo.setVisibility(View.VISIBLE);
                        }
                    } else {
                        telephoneInfo.setVisibility(View.GONE);
                    }
                    customEditText.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
                } else {
                    if(!TextUtils.isEmpty(addressFormFieldObjectModel.getDefaultValue())){
                        customEditText.setHint(addressFormFieldObjectModel.getDefaultValue());
                    }

                    telephoneInfo.setVisibility(View.GONE);
                    if (!TextUtils.isEmpty(customEditText.getText().toString()) && customEditText.getText().toString().length() > 0) {
                        customEditText.setCompoundDrawablesWithIntrinsicBounds(null, null,
                                ContextCompat.getDrawable(context, R.drawable.ic_check_green), null);
                    } else {
                        customEditText.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
                    }
                }
            }
        });

    }

    /**
     * A null list is skipped. Otherwise each watcher is detached from the edit text and the list
     * is emptied.
     */
    private void removeListeners(CustomEditText customEditText, ArrayList<TextWatcher> mListeners) {
        // Detach previously added watchers before new ones are attached
        if (mListeners != null) {
            for (TextWatcher textWatcher : mListeners) {
                customEditText.removeTextChangedListener(textWatcher);
            }

            mListeners.clear();
        }
    }

    private void setZipCodeListener(){

        if(country.equalsIgnoreCase(context.getResources ().getString(R.string.country_Great_Britain))||country.equalsIgnoreCase(context.getResources().getString(R.string.country_United_States))){
            // setRawInputType changes only the content type the keyboard sees and keeps the
            // current key listener; other countries get the visible-password variation through
            // setInputType.
            customEditText.setRawInputType(InputType.TYPE_CLASS_NUMBER);

        }else{
            customEditText.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
        }

        removeListeners(customEditText, zipCodeListeners);
        zipCodeListeners = null;
        zipCodeListeners = new ArrayList<TextWatcher>();
        // The postcode watcher takes the model's maximum length, input type and
        // autocomplete-after-edit flag, along with the form, so it can act on the rest of the
        // form.
        PostCodeListener postCodeListener=new PostCodeListener(context,country,customEditText,this,dynamicShippingAddressForm,addressFormFieldObjectModel.getMaxFieldLength(),addressFormFieldObjectModel.getFieldInputType(),addressFormFieldObjectModel.isAutocompleteAfterEdit());
        customEditText.addTextChangedListener(postCodeListener);
        zipCodeListeners.add(postCodeListener);
        customEditText.onTouchListener();
    }



}
