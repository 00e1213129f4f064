// Stand-in for Urban Airship 9.x UAirship (com.urbanairship), which no registry serves. It holds
// the push manager, analytics and message inbox of this in-memory push stand-in; nothing talks
// to a push service. A push is handed in with getPushManager().deliverPush(Bundle).
package com.urbanairship;

import android.app.Application;
import android.content.Context;

import com.urbanairship.analytics.Analytics;
import com.urbanairship.push.PushManager;
import com.urbanairship.richpush.RichPushInbox;

public class UAirship {

    public interface OnReadyCallback {
        void onAirshipReady(UAirship airship);
    }

    private static UAirship sharedAirship;

    private final Context context;
    private final PushManager pushManager;
    private final Analytics analytics = new Analytics();
    private final RichPushInbox inbox = new RichPushInbox();

    private UAirship(Context context) {
        this.context = context;
        this.pushManager = new PushManager(context, inbox);
    }

    /**
     * Creates the shared instance on the first call, hands it to the callback, then registers the
     * device's channel (reported to the app's receiver with a CHANNEL_UPDATED broadcast).
     */
    public static void takeOff(Application application, OnReadyCallback callback) {
        UAirship airship;
        boolean created = false;
        synchronized (UAirship.class) {
            // a new Application (a new process, or the next test's) takes off afresh
            if (sharedAirship == null || sharedAirship.context != application.getApplicationContext()) {
                sharedAirship = new UAirship(application.getApplicationContext());
                created = true;
            }
            airship = sharedAirship;
        }
        if (callback != null) {
            callback.onAirshipReady(airship);
        }
        if (created) {
            airship.pushManager.registerChannel();
        }
    }

    public static synchronized UAirship shared() {
        if (sharedAirship == null) {
            throw new IllegalStateException("UAirship.takeOff must be called first");
        }
        return sharedAirship;
    }

    public static String getPackageName() {
        return shared().context.getPackageName();
    }

    public PushManager getPushManager() {
        return pushManager;
    }

    public Analytics getAnalytics() {
        return analytics;
    }

    public RichPushInbox getInbox() {
        return inbox;
    }
}
