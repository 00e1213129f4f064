package com.valdetor.domain.widgets;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.ContextCompat;

/**
 * Custom TextView that takes its font from the customFont attribute (an asset path) and can
 * switch between an error and a normal look.
 */
public class CustomTextView extends AppCompatTextView {

    /**
     * This constructor applies no custom font.
     */
    public CustomTextView(Context context) {
        super(context);
    }

    public CustomTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        Typefaces.setCustomFont(this, context, attrs);
    }

    public CustomTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        Typefaces.setCustomFont(this, context, attrs);
    }

    /**
     * Shows the error look in the same red as CustomEditText. A background or trailing drawable
     * id of 0 leaves that part unchanged.
     */
    public void setErrorText(int textViewBackground, int rightDrawable) {
        setTextColor(Color.parseColor("#961c1c"));
        applyDrawables(textViewBackground, rightDrawable);
    }

    /**
     * Like setErrorText(int, int) with the error color taken from a color resource.
     */
    public void setErrorText(int textViewBackground, int rightDrawable, int errorColor) {
        setTextColor(ContextCompat.getColor(getContext(), errorColor));
        applyDrawables(textViewBackground, rightDrawable);
    }

    /**
     * Back to the normal black text. A background or trailing drawable id of 0 leaves that part
     * unchanged.
     */
    public void changeTextViewColor(int textViewBackground, int rightDrawable) {
        setTextColor(Color.BLACK);
        applyDrawables(textViewBackground, rightDrawable);
    }

    /**
     * Padding is captured before setBackgroundResource because a new background drawable can
     * replace the view's padding with its own.
     */
    private void applyDrawables(int textViewBackground, int rightDrawable) {
        if (textViewBackground != 0) {
            int paddingLeft = getPaddingLeft();
            int paddingTop = getPaddingTop();
            int paddingRight = getPaddingRight();
            int paddingBottom = getPaddingBottom();
            setBackgroundResource(textViewBackground);
            setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom);
        }
        if (rightDrawable != 0) {
            setCompoundDrawablesWithIntrinsicBounds(0, 0, rightDrawable, 0);
        }
    }
}
