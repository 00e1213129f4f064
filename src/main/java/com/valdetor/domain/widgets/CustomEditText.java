/*
 * Extends the autocomplete text field with a font read from the CustomTextView styleable, a cursor
 * drawable set by reflection, and helpers that switch a surrounding TextInputLayout between error
 * and normal looks. The error and normal helpers swap the field's background resource and then
 * reapply paddings read before the swap, because setting a background resource can replace a
 * view's padding. Most editTextChangeListener overloads restore the normal look after each edit;
 * one also enables or dims a button, one hides a hint image, and one reformats typed digits as a
 * date through the shared updatedText and editing fields. Focus and touch helpers show the
 * trailing drawable only while the field is focused and has text, and clear the text when that
 * drawable is tapped.
 */
package com.valdetor.domain.widgets;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatAutoCompleteTextView;

import com.google.android.material.textfield.TextInputLayout;
import com.valdetor.domain.R;

import java.lang.reflect.Field;
import java.util.Locale;

/**
 * Custom EditText
 */
public class CustomEditText extends AppCompatAutoCompleteTextView {

    /**
     * Text computed by the date watcher's onTextChanged and written into the field by its
     * afterTextChanged.
     */
    private String updatedText;
    /**
     * True only while afterTextChanged rewrites the text, so the nested callbacks that the rewrite
     * fires leave updatedText and the text alone.
     */
    private boolean editing;
    private static final String TAG = "EditText";

    /**
     * Digit-count range for date formatting; fewer than 3 or more than 8 digits are left as bare
     * digits.
     */
    public static final int MAX_FORMAT_LENGTH = 8;
    public static final int MIN_FORMAT_LENGTH = 3;

    /**
     * Built without attributes, this constructor applies neither the custom font nor the cursor
     * drawable.
     */
    public CustomEditText(Context context) {
        super(context);
    }

    public CustomEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        setCustomFont(context, attrs);
        setCursorColor();

        this.setCursorVisible(true);
    }

    public CustomEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setCustomFont(context, attrs);
        setCursorColor();
        this.setCursorVisible(true);
    }

    /**
     * Writes the drawable id into TextView's private cursor field by reflection; if the field is
     * missing or access is refused, the exception is printed and the default cursor stays.
     */
    private void setCursorColor() {
        try {
            Field f = TextView.class.getDeclaredField("mCursorDrawableRes");
            f.setAccessible(true);
            f.set(this, R.drawable.cursor);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads the customFont attribute and looks it up through Typefaces; a null typeface keeps the
     * current one, and any exception is only logged, leaving the default typeface.
     */
    private void setCustomFont(Context context, AttributeSet attrs) {
        try {
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CustomTextView);
            String customFont = a.getString(R.styleable.CustomTextView_customFont);
            Typeface typeface = Typefaces.get(context, customFont);
            if (typeface != null) {
                setTypeface(typeface);
            }
            a.recycle();
        } catch (Exception e) {
            Log.e(TAG, "Could not get typeface: " + e.getMessage());
        }
    }

    /**
     * Shows message on til and turns the text dark red while keeping what the user typed.
     */
    public void setErrorTextAndNotClearText(String message, int editTextBackground, TextInputLayout til) {
        til.setError(message);

        this.setTextColor(Color.parseColor("#961c1c"));
        til.setHintTextAppearance(R.style.error_state);
        int paddingLeftTIL = til.getPaddingLeft();
        int paddingTopTIL = til.getPaddingTop();
        int paddingRightTIL = til.getPaddingRight();
        int paddingBottomTIL = til.getPaddingBottom();

        int paddingLeftET = this.getPaddingLeft();
        int paddingTopET = this.getPaddingTop();
        int paddingRightET = this.getPaddingRight();
        int paddingBottomET = this.getPaddingBottom();

        // The new background can bring its own padding, so the values saved above are reapplied
        // straight after.
        this.setBackgroundResource(editTextBackground);
        this.setPadding(paddingLeftET, paddingTopET, paddingRightET, paddingBottomET);
        til.setPadding(paddingLeftTIL, paddingTopTIL, paddingRightTIL, paddingBottomTIL);
    }

    /**
     * Clearing comes before setError: an attached editTextChangeListener reacts to the clearing by
     * disabling the error, so setting the error afterwards keeps it visible. Text colour is not
     * changed here.
     */
    public void setErrorText(String message, int editTextBackground, TextInputLayout til) {
        this.setText("");
        til.setError(message);
        til.setHintTextAppearance(R.style.error_state);
        int paddingLeftTIL = til.getPaddingLeft();
        int paddingTopTIL = til.getPaddingTop();
        int paddingRightTIL = til.getPaddingRight();
        int paddingBottomTIL = til.getPaddingBottom();

        int paddingLeftET = this.getPaddingLeft();
        int paddingTopET = this.getPaddingTop();
        int paddingRightET = this.getPaddingRight();
        int paddingBottomET = this.getPaddingBottom();

        this.setBackgroundResource(editTextBackground);
        this.setPadding(paddingLeftET, paddingTopET, paddingRightET, paddingBottomET);
        til.setPadding(paddingLeftTIL, paddingTopTIL, paddingRightTIL, paddingBottomTIL);
    }

    /**
     * Applies only the error hint style and background, with no message and no change to the text.
     */
    public void setErrorText(int editTextBackground, TextInputLayout til) {
        til.setHintTextAppearance(R.style.error_state);
        int paddingLeftTIL = til.getPaddingLeft();
        int paddingTopTIL = til.getPaddingTop();
        int paddingRightTIL = til.getPaddingRight();
        int paddingBottomTIL = til.getPaddingBottom();

        int paddingLeftET = this.getPaddingLeft();
        int paddingTopET = this.getPaddingTop();
        int paddingRightET = this.getPaddingRight();
        int paddingBottomET = this.getPaddingBottom();

        this.setBackgroundResource(editTextBackground);
        this.setPadding(paddingLeftET, paddingTopET, paddingRightET, paddingBottomET);
        til.setPadding(paddingLeftTIL, paddingTopTIL, paddingRightTIL, paddingBottomTIL);
    }

    /**
     * Restores the normal look: error disabled, black text, normal hint style, and the trailing
     * drawable only while the field is focused and not empty.
     */
    public void changeEditTextColor(int editTextBackground, final TextInputLayout til, Drawable rightArrow) {
        til.setErrorEnabled(false);
        this.setTextColor(Color.BLACK);
        til.setHintTextAppearance(R.style.normal_state);
        int paddingLeftET = this.getPaddingLeft();
        int paddingTopET = this.getPaddingTop();
        int paddingRightET = this.getPaddingRight();
        int paddingBottomET = this.getPaddingBottom();


        this.setBackgroundResource(editTextBackground);
        if (this.isFocused() && !TextUtils.isEmpty(this.getText().toString()) && this.getText().toString().length() > 0)
            this.setCompoundDrawablesWithIntrinsicBounds(null, null, rightArrow, null);
        else
            this.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);

        this.setPadding(paddingLeftET, paddingTopET, paddingRightET, paddingBottomET);

    }

    /**
     * Fires after every edit, including edits made by code such as setErrorText's clearing.
     */
    public void editTextChangeListener(final int editTextBackground, final TextInputLayout til, final Drawable rightArrow) {
        addTextChangedListener(new TextWatcher() {

            @Override
            public void afterTextChanged(Editable s) {
                changeEditTextColor(editTextBackground, til, rightArrow);
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
        });
    }

    public void editTextChangeListener(final int editTextBackground, final TextInputLayout til, final Drawable rightArrow, CustomTextView tvPromoRestrictionMessage,
                                       CustomTextView tvPromoApplied) {
        addTextChangedListener(new TextWatcher() {

            @Override
            public void afterTextChanged(Editable s) {
                changeEditTextColor(editTextBackground, til, rightArrow);
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
        });
    }

    /**
     * onTextChanged enables the button on every change, then afterTextChanged settles it: empty
     * text disables it at half opacity, any text enables it fully, so clearing the field ends with
     * it disabled.
     */
    public void editTextChangeListener(final int editTextBackground, final TextInputLayout til, final Drawable rightArrow, final CustomButton customButton) {
        addTextChangedListener(new TextWatcher() {

            @Override
            public void afterTextChanged(Editable s) {
                if (!TextUtils.isEmpty(getText())) {
                    customButton.setEnabled(true);
                    customButton.setAlpha(1);
                } else {
                    customButton.setEnabled(false);
                    customButton.setAlpha((float) 0.5);
                }

                changeEditTextColor(editTextBackground, til, rightArrow);

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                customButton.setEnabled(true);
                customButton.setAlpha(1);
            }
        });
    }

    /**
     * onTextChanged computes updatedText from the digits of customEditText, and afterTextChanged
     * replaces the whole text with it.
     */
    public void editTextChangeListener(final int editTextBackground, final TextInputLayout til, final Drawable rightArrow, final CustomEditText customEditText) {
        addTextChangedListener(new TextWatcher() {

            @Override
            public void afterTextChanged(Editable s) {
                // Don't do anything if the change was caused by us
                if (!editing) {
                    // Set before clear and insert, which fire this watcher's callbacks again; with
                    // editing true those nested calls skip both the recompute and the rewrite, so
                    // the rewrite does not recurse.
                    editing = true;

                    // Replace all the content with the formatted date
                    s.clear();
                    s.insert(0, updatedText);

                    editing = false;

                    changeEditTextColor(editTextBackground, til, rightArrow);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Skipped when the text already equals updatedText, so text that was just written
                // back is not reformatted again.
                if (!customEditText.getText().toString().equals(updatedText) && !editing) {
                    // Format the typed digits as MM/DD or MM/DD/YYYY
                    String dob = customEditText.getText().toString().replaceAll("\\D", "");
                    int length = dob.length();
                    // Examples: 123 gives 12/3, 1234 gives 12/34, 12345 gives 12/34/5, and
                    // 12311990 gives 12/31/1990; 12 and 123456789 stay as they are.
                    if (length >= MIN_FORMAT_LENGTH && length <= MAX_FORMAT_LENGTH) {
                        if (length <= 4) {
                            String month = dob.substring(0, 2);
                            String day = dob.substring(2);
                            updatedText = String.format(Locale.US, "%s/%s", month, day);
                        } else {
                            String month = dob.substring(0, 2);
                            String day = dob.substring(2, 4);
                            String year = dob.substring(4);
                            updatedText = String.format(Locale.US, "%s/%s/%s", month, day, year);
                        }
                    } else {
                        updatedText = dob;
                    }
                }
            }
        });
    }


    /**
     * The trailing drawable is removed on every focus loss and shown on focus only if there is
     * text, so onTouchListener's clear target exists only while the field is focused and has text.
     */
    public void onFocusChangeListener(final Drawable rightArrow) {

        setOnFocusChangeListener(new OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    CustomEditText.this.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
                } else {

                    if (!TextUtils.isEmpty(CustomEditText.this.getText().toString()) && CustomEditText.this.getText().toString().length() > 0)
                        CustomEditText.this.setCompoundDrawablesWithIntrinsicBounds(null, null, rightArrow, null);
                    else
                        CustomEditText.this.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
                }
            }
        });

    }

    /**
     * On finger-up inside the trailing drawable's width, measured in from the view's width, the text is
     * cleared. The comparison uses the touch's X relative to the view.
     */
    public void onTouchListener() {
        setOnTouchListener(new OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {

                if (event.getAction() == MotionEvent.ACTION_UP) {

                    // Index 2 is the right drawable; with none shown, the touch is passed on
                    // unhandled.
                    if (CustomEditText.this.getCompoundDrawables()[2] == null) {
                        return false;
                    }

                    // Example: with width 500 and a 48-pixel-wide drawable, a release at any x of
                    // 452 or more clears the text.
                    if (event.getX() >= (CustomEditText.this.getWidth() - CustomEditText.this.getCompoundDrawables()[2].getBounds().width())) {
                        CustomEditText.this.setText("");
                    } else {

                        // Otherwise the parent is asked to stop intercepting and, since the action
                        // is already ACTION_UP, is released again at once.
                        v.getParent().requestDisallowInterceptTouchEvent(true);

                        switch (event.getAction() & MotionEvent.ACTION_MASK) {
                            case MotionEvent.ACTION_UP:
                                // Allow ScrollView to intercept touch
                                // events.
                                v.getParent().requestDisallowInterceptTouchEvent(false);
                                break;
                        }
                    }
                }
                // Returning false lets the view's own touch handling run as well, so taps still
                // place the cursor and take focus.
                return false;
            }
        });
    }

    /**
     * Hides the hint image on any edit, including clearing, then restores the normal look.
     */
    public void editTextChangeListener(final int editTextBackground, final TextInputLayout til, final Drawable rightArrow, final ImageView ivHintImage) {
        addTextChangedListener(new TextWatcher() {

            @Override
            public void afterTextChanged(Editable s) {

                ivHintImage.setVisibility(View.GONE);

                changeEditTextColor(editTextBackground, til, rightArrow);

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
        });
    }

    /**
     * On focus loss the hint image shows only when the field is empty; while focused it is always
     * hidden, and the trailing drawable follows the text as in the one-argument overload.
     */
    public void onFocusChangeListener(final Drawable rightArrow, final ImageView mImageViewHintCCV) {

        setOnFocusChangeListener(new OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    if (!TextUtils.isEmpty(CustomEditText.this.getText().toString()) && CustomEditText.this.getText().toString().length() > 0)
                        mImageViewHintCCV.setVisibility(View.GONE);
                    else
                        mImageViewHintCCV.setVisibility(View.VISIBLE);

                    CustomEditText.this.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
                } else {
                    mImageViewHintCCV.setVisibility(View.GONE);
                    if (!TextUtils.isEmpty(CustomEditText.this.getText().toString()) && CustomEditText.this.getText().toString().length() > 0)
                        CustomEditText.this.setCompoundDrawablesWithIntrinsicBounds(null, null, rightArrow, null);
                    else
                        CustomEditText.this.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
                }
            }
        });

    }

}
