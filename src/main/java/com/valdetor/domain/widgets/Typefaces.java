package com.valdetor.domain.widgets;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.TextView;

import com.valdetor.domain.R;

import java.util.HashMap;
import java.util.Map;

/**
 * Cache of typefaces loaded from the assets folder, keyed by asset path such as
 * "fonts/Karla-Regular.ttf". Each font file is read once per process.
 */
public class Typefaces {

    private static final String TAG = "Typefaces";
    private static final Map<String, Typeface> CACHE = new HashMap<>();

    private Typefaces() {
    }

    /**
     * Returns the typeface for the asset path, or null when the path is null or the asset cannot
     * be loaded. A failed load is not cached, so a later call tries again.
     */
    public static Typeface get(Context context, String assetPath) {
        if (assetPath == null) {
            return null;
        }
        synchronized (CACHE) {
            Typeface typeface = CACHE.get(assetPath);
            if (typeface == null) {
                try {
                    typeface = Typeface.createFromAsset(context.getAssets(), assetPath);
                    CACHE.put(assetPath, typeface);
                } catch (Exception e) {
                    Log.e(TAG, "Could not get typeface '" + assetPath + "': " + e.getMessage());
                }
            }
            return typeface;
        }
    }

    /**
     * Sets the font that a view's customFont attribute (CustomTextView styleable, an asset path) names.
     * With no attribute, or when the font cannot be loaded, the view keeps its typeface.
     */
    public static void setCustomFont(TextView view, Context context, AttributeSet attrs) {
        try {
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CustomTextView);
            String customFont = a.getString(R.styleable.CustomTextView_customFont);
            a.recycle();
            Typeface typeface = get(context, customFont);
            if (typeface != null) {
                view.setTypeface(typeface);
            }
        } catch (Exception e) {
            Log.e(TAG, "Could not get typeface: " + e.getMessage());
        }
    }
}
