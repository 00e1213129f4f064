// Stand-in for Google Analytics v4 Tracker (com.google.android.gms.analytics): send() records the
// hit, with the tracking id and current screen name, in GoogleAnalytics.
package com.google.android.gms.analytics;

import java.util.HashMap;
import java.util.Map;

/**
 * send() copies the params and adds "&tid". It also adds the screen name as "&cd" unless the hit
 * already has one, and "&adid" when collection is on. The hit then goes to GoogleAnalytics.record.
 */
public class Tracker {
    private final GoogleAnalytics analytics;
    private final String trackingId;
    private volatile String screenName;
    private volatile boolean advertisingIdCollection;

    Tracker(GoogleAnalytics analytics, String trackingId) {
        this.analytics = analytics;
        this.trackingId = trackingId;
    }

    public void enableAdvertisingIdCollection(boolean enabled) {
        advertisingIdCollection = enabled;
    }

    public void setScreenName(String screenName) {
        this.screenName = screenName;
    }

    public void send(Map<String, String> params) {
        Map<String, String> hit = new HashMap<>(params);
        hit.put("&tid", trackingId);
        if (screenName != null && !hit.containsKey("&cd")) {
            hit.put("&cd", screenName);
        }
        if (advertisingIdCollection) {
            hit.put("&adid", "1");
        }
        analytics.record(hit);
    }
}
