/*
 * Check box whose XML constructors apply the font named by customFont through
 * Typefaces.setCustomFont, in the same way as CustomButton and CustomTextView.
 */
package com.valdetor.domain.widgets;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatCheckBox;

/**
 * Custom CheckBox that takes its font from the customFont attribute (an asset path).
 */
public class CustomCheckBox extends AppCompatCheckBox {

    /**
     * With no attribute set there is no customFont to read, so this check box keeps the default
     * font.
     */
    public CustomCheckBox(Context context) {
        super(context);
    }

    public CustomCheckBox(Context context, AttributeSet attrs) {
        super(context, attrs);
        Typefaces.setCustomFont(this, context, attrs);
    }

    public CustomCheckBox(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        Typefaces.setCustomFont(this, context, attrs);
    }
}
