/*
 * Watches a postcode field. For the R.string.uk country name, it limits input to 8 characters and
 * adds or drops a hyphen after the third character. Otherwise it can add a length filter plus a
 * per-insertion regex check for fieldType. onTextChanged computes the reformatted text, and
 * afterTextChanged writes it back under an editing guard. When hasAutoMap is set, the entered code
 * goes to DynamicShippingAddressForm.autoMapData: after a one-second pause for most countries, or
 * at exactly five characters for the R.string.usa and R.string.uk_short_name names. Focus and text
 * changes also reset the border and toggle the clear icon.
 */
package com.valdetor.views.widgets;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.google.android.material.textfield.TextInputLayout;
import com.valdetor.domain.R;
import com.valdetor.domain.common.RegexValidator;
import com.valdetor.domain.widgets.CustomEditText;

import java.util.Timer;
import java.util.TimerTask;

public class PostCodeListener implements TextWatcher, View.OnFocusChangeListener {

    private TextInputLayout textInputLayout;
    private Context context;
    private CustomEditText customEditText;
    /**
     * True while afterTextChanged rewrites the text, so the nested watcher callbacks return early.
     */
    private boolean editing;
    /**
     * updatedText holds the UK text computed in onTextChanged for afterTextChanged to write. Text
     * equal to it needs no further formatting.
     */
    private String defaultCountryName, updatedText, fieldType;
    private DynamicShippingAddressForm dynamicShippingAddressForm;
    /**
     * Debounce timer, cancelled and replaced on every eligible text change.
     */
    private Timer timer;
    private int maxLength;
    private boolean hasAutoMap;

    PostCodeListener(Context context, String defaultCountryName, CustomEditText customEditText, TextInputLayout textInputLayout, DynamicShippingAddressForm dynamicShippingAddressForm, int maxLength, String fieldType, boolean hasAutoMap) {
        this.context = context;
        this.defaultCountryName = defaultCountryName;
        this.customEditText = customEditText;
        this.textInputLayout = textInputLayout;
        this.dynamicShippingAddressForm = dynamicShippingAddressForm;
        this.maxLength = maxLength;
        this.fieldType = fieldType;
        this.hasAutoMap = hasAutoMap;

        // Only the focus listener is attached here. The TextWatcher callbacks run once the
        // instance is added with addTextChangedListener.
        customEditText.setOnFocusChangeListener(this);

        if (!TextUtils.isEmpty(defaultCountryName) && TextUtils.equals(defaultCountryName.toLowerCase(), context.getString(R.string.uk).toLowerCase())) {
            customEditText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(8)});
        } else if (!TextUtils.isEmpty(defaultCountryName) && !TextUtils.isEmpty(fieldType) && maxLength > 0) {
            customEditText.setFilters(zipCodeFilters());
        }
    }

    /**
     * The second filter returns an empty replacement for any non-empty insertion when fieldType is
     * empty or RegexValidator.isValidZipCode rejects it. Deletions have an empty source and pass
     * through.
     */
    private InputFilter[] zipCodeFilters() {
        return new InputFilter[]{new InputFilter.LengthFilter(maxLength), new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {

                if(!source.equals("") && (TextUtils.isEmpty(fieldType) || !RegexValidator.isValidZipCode(source.toString(),fieldType)))
                    return "";

                return source;
            }
        }};
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

        if (!TextUtils.isEmpty(defaultCountryName)) {

            if (!TextUtils.isEmpty(defaultCountryName) && TextUtils.equals(defaultCountryName.toLowerCase(), context.getString(R.string.uk).toLowerCase())) {
                customEditText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(8)});
                // Returns when the text already equals the computed result or a rewrite is in
                // progress. This stops the clear and insert in afterTextChanged from recomputing.
                if (customEditText.getText().toString().equals(updatedText) || editing) {
                    return;
                }

                String postcodeString = customEditText.getText().toString();
                int digitLen = postcodeString.length();

                // Example: typing the third character of "AB1" gives length 3 with count 1, so
                // updatedText becomes "AB1-". Deleting the "C" of "AB1-C" leaves "AB1-" with
                // length 4 and count 0, so it is cut to "AB1".
                if (digitLen == 3 && count == 1) {
                    updatedText = postcodeString.concat("-");
                } else if (digitLen == 4 && count == 0) {
                    updatedText = postcodeString.substring(0, 3);
                } else {
                    updatedText = postcodeString;
                }
            } else if (!TextUtils.isEmpty(fieldType) && maxLength > 0) {
                customEditText.setFilters(zipCodeFilters());
            }

            if (!hasAutoMap) {
                return;
            }

        // For other country names, each change cancels the pending task, so mapping runs only
        // after one second with no further typing.
        if (!defaultCountryName.equalsIgnoreCase(context.getString(R.string.usa)) && !defaultCountryName.equalsIgnoreCase(context.getString(R.string.uk_short_name))) {
            if (timer != null) {
                timer.cancel();
            }

            timer = new Timer();
            timer.schedule(new TimerTask() {

                @Override
                public void run() {
                    // The task runs on the Timer's own thread. It checks focus, non-empty text and
                    // a list of excluded country names again, then passes the layout's tag string
                    // and the text.
                    if (customEditText.hasFocus() && customEditText.getText() != null && !TextUtils.isEmpty(customEditText.getText().toString()) && !defaultCountryName.equalsIgnoreCase(context.getString(R.string.usa)) && !defaultCountryName.equalsIgnoreCase(context.getResources().getString(R.string.canada)) && !defaultCountryName.equalsIgnoreCase(context.getResources().getString(R.string.puerto_rico))
                            && !defaultCountryName.equalsIgnoreCase(context.getResources().getString(R.string.guam)) && !defaultCountryName.equalsIgnoreCase(context.getResources().getString(R.string.american_samoa))) {

                        dynamicShippingAddressForm.autoMapData(defaultCountryName, textInputLayout.getTag().toString(), customEditText.getText().toString());
                    }
                }
            }, 1000);

            } else if (customEditText.getText() != null && !TextUtils.isEmpty(customEditText.getText().toString()) && customEditText.getText().toString().length() == 5){
                // For the R.string.usa and R.string.uk_short_name names, mapping happens at once
                // when the text is exactly five characters.
                dynamicShippingAddressForm.autoMapData(defaultCountryName, textInputLayout.getTag().toString(), customEditText.getText().toString());
            }
        }
    }

    @Override
    public void afterTextChanged(Editable editable) {
        // For UK, the whole content is replaced with updatedText. editing is set around this
        // because clear and insert fire the watcher again.
        if (!TextUtils.isEmpty(defaultCountryName) && TextUtils.equals(defaultCountryName.toLowerCase(), context.getString(R.string.uk).toLowerCase())) {
            if (editing) {
                return;
            }

            editing = true;
            editable.clear();
            editable.insert(0, updatedText);
            editing = false;
        }
        // Every change removes the error state and restores the normal border.
        changeEditTextColor(R.drawable.rounded_corner_dark_border_drawable, textInputLayout, ContextCompat.getDrawable(context, R.drawable.cross_icon));
    }

    public void changeEditTextColor(int backgroundDrawable, TextInputLayout textInputLayout, Drawable drawableRight) {

        textInputLayout.setErrorEnabled(false);
        textInputLayout.setHintTextAppearance(R.style.prime_white_txt_input_style);

        // Padding is saved before setBackgroundResource and restored after, because setting a
        // background drawable can replace the view's padding with the drawable's padding.
        int pL = customEditText.getPaddingLeft();
        int pT = customEditText.getPaddingTop();
        int pR = customEditText.getPaddingRight();
        int pB = customEditText.getPaddingBottom();

        customEditText.setBackgroundResource(backgroundDrawable);

        // The clear icon appears only on a focused, non-empty field.
        if (customEditText.isFocused() && !TextUtils.isEmpty(customEditText.getText().toString()) && customEditText.getText().toString().length() > 0) {

            customEditText.setCompoundDrawablesWithIntrinsicBounds(null, null, drawableRight, null);
        } else {

            customEditText.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
        }

        customEditText.setPadding(pL, pT, pR, pB);
    }

    @Override
    public void onFocusChange(View view, boolean hasFocus) {
        // The icon is hidden when focus is lost. On gaining focus it is shown only if the field
        // has text.
        if (!hasFocus) {
            customEditText.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
        } else {
            if (!TextUtils.isEmpty(customEditText.getText().toString()) && customEditText.getText().toString().length() > 0) {
                customEditText.setCompoundDrawablesWithIntrinsicBounds(null, null, ContextCompat.getDrawable(context, R.drawable.cross_icon), null);
            } else {
                customEditText.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
            }
        }
    }
}
