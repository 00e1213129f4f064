package com.valdetor.domain.common;

import android.util.Log;

/**
 * Thin wrapper over android.util.Log used for all app logging.
 */
public final class RevolveLog {

    private RevolveLog() {
    }

    public static void d(String tag, String message) {
        Log.d(tag, String.valueOf(message));
    }

    public static void e(String tag, String message) {
        Log.e(tag, String.valueOf(message));
    }
}
