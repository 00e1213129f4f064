package com.valdetor.domain.widgets;

import android.content.Context;
import android.graphics.Typeface;
import android.util.Log;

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
}
