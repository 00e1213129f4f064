package com.valdetor.domain.widgets;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.Log;

import androidx.appcompat.widget.AppCompatButton;

import com.valdetor.domain.R;

/**
 * Custom Button that takes its font from the customFont attribute (an asset path).
 */
public class CustomButton extends AppCompatButton {

    private static final String TAG = "Button";

    public CustomButton(Context context) {
        super(context);
    }

    public CustomButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setCustomFont(context, attrs);
    }

    public CustomButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setCustomFont(context, attrs);
    }

    /**
     * Reads customFont from the CustomTextView styleable. With no attribute, or when the font
     * cannot be loaded, the current typeface is kept.
     */
    private void setCustomFont(Context context, AttributeSet attrs) {
        try {
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CustomTextView);
            String customFont = a.getString(R.styleable.CustomTextView_customFont);
            a.recycle();
            if (customFont != null) {
                setTypeface(Typefaces.get(context, customFont));
            }
        } catch (Exception e) {
            Log.e(TAG, "Could not get typeface: " + e.getMessage());
        }
    }
}
