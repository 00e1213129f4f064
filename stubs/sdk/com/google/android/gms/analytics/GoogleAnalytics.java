// Stand-in for Google Analytics v4 (com.google.android.gms.analytics.GoogleAnalytics); the served
// artifacts are unusable (see DEPS.md). An analytics service is not rebuilt: trackers record their
// hits in memory here (none while opted out) and nothing is sent.
package com.google.android.gms.analytics;

import android.app.Activity;
import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public class GoogleAnalytics {
    private static GoogleAnalytics instance;

    private final List<Map<String, String>> hits = Collections.synchronizedList(new ArrayList<Map<String, String>>());
    private volatile boolean appOptOut;
    private volatile int localDispatchPeriod = 1800;
    private volatile Activity currentActivity;

    private GoogleAnalytics() {
    }

    public static synchronized GoogleAnalytics getInstance(Context context) {
        if (instance == null) {
            instance = new GoogleAnalytics();
        }
        return instance;
    }

    public void reportActivityStart(Activity activity) {
        currentActivity = activity;
    }

    public void reportActivityStop(Activity activity) {
        if (currentActivity == activity) {
            currentActivity = null;
        }
    }

    public void setLocalDispatchPeriod(int seconds) {
        localDispatchPeriod = seconds;
    }

    public void setAppOptOut(boolean optOut) {
        appOptOut = optOut;
    }

    public boolean getAppOptOut() {
        return appOptOut;
    }

    public Tracker newTracker(String trackingId) {
        return new Tracker(this, trackingId);
    }

    /** The hits recorded so far, oldest first. */
    public List<Map<String, String>> getHits() {
        synchronized (hits) {
            return new ArrayList<>(hits);
        }
    }

    void record(Map<String, String> hit) {
        if (!appOptOut) {
            hits.add(hit);
        }
    }
}
