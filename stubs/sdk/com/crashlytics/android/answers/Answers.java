// Stand-in for Answers (com.crashlytics.android.answers.Answers), which no registry serves. An
// analytics service is not rebuilt: custom events go to Logcat only.
package com.crashlytics.android.answers;

import android.util.Log;

public class Answers {
    private static final Answers INSTANCE = new Answers();

    public static Answers getInstance() {
        return INSTANCE;
    }

    public void logCustom(CustomEvent event) {
        Log.d("Answers", String.valueOf(event));
    }
}
