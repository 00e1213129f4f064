// Stand-in for Urban Airship 9.x NotificationFactory (com.urbanairship.push.notifications), which
// no registry serves: builds the notification that PushManager posts for a push.
package com.urbanairship.push.notifications;

import android.app.Notification;
import android.content.Context;

import com.urbanairship.push.PushMessage;

public abstract class NotificationFactory {
    private final Context context;

    public NotificationFactory(Context context) {
        this.context = context.getApplicationContext();
    }

    public Context getContext() {
        return context;
    }

    /** Returns the notification to post, or null to post none. quiet: no sound or vibration. */
    public abstract Notification createNotification(PushMessage message, int notificationId, boolean quiet);
}
