/*
 * Formats a phone number as it is typed into the shape (123) 456-7890 and caps the field at 14
 * characters. onTextChanged computes updatedText from the current length and whether a character
 * was just added. afterTextChanged writes updatedText back and restores the field's normal look.
 * The editing flag keeps the rewrite from reacting to its own callbacks.
 */
package com.valdetor.domain.widgets;

import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;

import com.google.android.material.textfield.TextInputLayout;
import com.valdetor.domain.R;

public class PhoneTextChangeListner implements TextWatcher {
    private String updatedText;
    private boolean editing;
    private int backgroundResource;
    private Drawable rightDrawable;
    private CustomEditText customEditText;
    private TextInputLayout textInputLayout;

    public PhoneTextChangeListner(int editTextBackground, final TextInputLayout til, final Drawable rightArrow, CustomEditText customEditText) {
        this.backgroundResource = editTextBackground;
        this.customEditText = customEditText;
        this.textInputLayout = til;
        this.rightDrawable = rightArrow;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

        // This is reapplied on every change; 14 is the length of the full (123) 456-7890 form, so
        // the filter drops any further typing.
        customEditText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(14)});

        // Don't do anything if this change was caused by us (otherwise we'd recurse infinitely)
        if (!customEditText.getText().toString().equals(updatedText) && !editing) {
            String postcodeString = customEditText.getText().toString();
            int length = postcodeString.length();
            // count is the number of characters just inserted, so 1 means a typed character and 0
            // a deletion. Typing 1 gives (1; at length 4, (123 gains a closing bracket and a
            // space; at length 9, (123) 456 gains a dash. Deleting back to length 10 drops the
            // dash, deleting to length 6 drops the bracket and space, and deleting to length 1
            // clears the lone bracket.
            if (length == 1 && count == 1) updatedText = "(".concat(postcodeString);
            else if (length == 1 && count == 0) updatedText = "";
            else if (length == 4 && count == 1) updatedText = postcodeString.concat(") ");
            else if (length == 9 && count == 1) updatedText = postcodeString.concat("-");
            else if (length == 10 && count == 0) updatedText = postcodeString.substring(0, 9);
            else if (length == 6 && count == 0) updatedText = postcodeString.substring(0, 4);
            else updatedText = postcodeString;
        }
    }

    @Override
    public void afterTextChanged(Editable editable) {
        // Don't do anything if the change was caused by us
        if (!editing) {
            // Set before clear and insert, whose callbacks would otherwise recompute and rewrite
            // the text again and again.
            editing = true;

            // Replace all the content
            editable.clear();
            editable.insert(0, updatedText);

            editing = false;

            changeEditTextColor(backgroundResource, textInputLayout, rightDrawable);

        }
    }

    /**
     * Same as CustomEditText.changeEditTextColor except that the text colour is left alone;
     * padding is saved before the background swap and put back after it.
     */
    public void changeEditTextColor(int editTextBackground, final TextInputLayout til, Drawable rightArrow) {
        til.setErrorEnabled(false);
        til.setHintTextAppearance(R.style.normal_state);
        int paddingLeftET = this.customEditText.getPaddingLeft();
        int paddingTopET = this.customEditText.getPaddingTop();
        int paddingRightET = this.customEditText.getPaddingRight();
        int paddingBottomET = this.customEditText.getPaddingBottom();


        this.customEditText.setBackgroundResource(editTextBackground);
        if (this.customEditText.isFocused() && !TextUtils.isEmpty(this.customEditText.getText().toString()) && this.customEditText.getText().toString().length() > 0)
            this.customEditText.setCompoundDrawablesWithIntrinsicBounds(null, null, rightArrow, null);
        else
            this.customEditText.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);

        this.customEditText.setPadding(paddingLeftET, paddingTopET, paddingRightET, paddingBottomET);

    }
}
