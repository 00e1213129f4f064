package com.valdetor.views.widgets;

import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.ImageView;

import com.google.android.material.textfield.TextInputLayout;
import com.valdetor.R;
import com.valdetor.domain.widgets.CustomEditText;

/**
 * TextWatcher class to watch onTextChange event
 */
public class TextChangeListener implements TextWatcher {
    //Background drawable of the edit text
    private int backgroundResource;
    private CustomEditText customEditText;
    //Error text container
    private TextInputLayout textInputLayout;
    //Drawable to show in edit text right margin
    private Drawable rightDrawable;
    private ImageView imageView;

    /**
     * imageView may be null. It is hidden on the first edit when present.
     */
    public TextChangeListener(int backgroundResource, TextInputLayout textInputLayout, Drawable rightDrawable, CustomEditText customEditText, ImageView imageView) {
        this.backgroundResource = backgroundResource;
        this.customEditText = customEditText;
        this.textInputLayout = textInputLayout;
        this.rightDrawable = rightDrawable;
        this.imageView = imageView;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        if (imageView != null) {
            imageView.setVisibility(View.GONE);
        }
        changeEditTextColor(backgroundResource, textInputLayout, rightDrawable);
    }

    /**
     * Method to change background color of Edit text
     *
     * @param backgroundResource Drawable background for edit text
     * @param textInputLayout    Layout containing error message
     * @param rightDrawable      Drawable to show in edit text right margin
     */
    private void changeEditTextColor(int backgroundResource, TextInputLayout textInputLayout, Drawable rightDrawable) {
        //Disable the error message to show
        textInputLayout.setErrorEnabled(false);
        textInputLayout.setHintTextAppearance(R.style.TextInputHintAppearance);
        // Padding is saved first because setting a background resource can replace the view's
        // padding with the drawable's own.
        int paddingLeft = customEditText.getPaddingLeft();
        int paddingTop = customEditText.getPaddingTop();
        int paddingRight = customEditText.getPaddingRight();
        int paddingBottom = customEditText.getPaddingBottom();
        customEditText.setBackgroundResource(backgroundResource);
        //If the editText has focus and length greater than 0
        if (customEditText.isFocused() && !TextUtils.isEmpty(customEditText.getText().toString())
                && customEditText.getText().toString().length() > 0) {
            //Show drawable on right margin of the edit text
            customEditText.setCompoundDrawablesWithIntrinsicBounds(null, null, rightDrawable, null);
        } else {
            //Remove drawable from right margin of the edit text
            customEditText.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
        }
        // Putting back the saved padding keeps the text from shifting when the background and
        // drawables change.
        customEditText.setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom);
    }
}
