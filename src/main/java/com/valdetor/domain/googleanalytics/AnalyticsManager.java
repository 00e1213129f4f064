/*
 * Holds one process-wide analytics Tracker: getInstance lazily creates the single manager under a
 * class lock, initAnalytics builds the tracker from GoogleAnalytics with advertising-ID collection
 * on, and getTracker hands it out, returning null until initAnalytics has run.
 */
package com.valdetor.domain.googleanalytics;

import android.content.Context;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;

public final class AnalyticsManager {
    private static AnalyticsManager instance;
    private static final String PROPERTY_ID = "UA-XXXXXXXX-X";
    private Tracker tracker;

    private AnalyticsManager() {

    }

    public static AnalyticsManager getInstance() {

        synchronized (AnalyticsManager.class) {
            if (instance == null) {
                instance = new AnalyticsManager();
            }
            return instance;
        }

    }

    public void initAnalytics(Context context) {
        tracker = GoogleAnalytics.getInstance(context).newTracker(PROPERTY_ID);
        tracker.enableAdvertisingIdCollection(true);
    }

    public synchronized Tracker getTracker() {
        return tracker;
    }
}
