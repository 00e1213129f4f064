// Stand-in for Urban Airship 9.x PushManager (com.urbanairship.push), which no registry serves.
// Tags and quiet time are kept in SharedPreferences. deliverPush(Bundle) plays the part of the push
// service: it files a rich push in the inbox, posts the notification and sends the app's
// AirshipReceiver the broadcasts that the real SDK sends (RECEIVED; OPENED and DISMISSED come from
// the posted notification).
package com.urbanairship.push;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;

import androidx.core.app.NotificationManagerCompat;

import com.urbanairship.push.notifications.NotificationFactory;
import com.urbanairship.richpush.RichPushInbox;
import com.urbanairship.richpush.RichPushMessage;

import java.util.Calendar;
import java.util.Date;
import java.util.HashSet;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;

public class PushManager {
    public static final String ACTION_CHANNEL_UPDATED = "com.urbanairship.push.CHANNEL_UPDATED";
    public static final String ACTION_PUSH_RECEIVED = "com.urbanairship.push.RECEIVED";
    public static final String ACTION_NOTIFICATION_OPENED = "com.urbanairship.push.OPENED";
    public static final String ACTION_NOTIFICATION_DISMISSED = "com.urbanairship.push.DISMISSED";
    public static final String EXTRA_CHANNEL_ID = "com.urbanairship.push.EXTRA_CHANNEL_ID";
    public static final String EXTRA_PUSH_BUNDLE = "com.urbanairship.push.EXTRA_PUSH_BUNDLE";
    public static final String EXTRA_NOTIFICATION_ID = "com.urbanairship.push.NOTIFICATION_ID";
    public static final String EXTRA_BUTTON_ID = "com.urbanairship.push.EXTRA_BUTTON_ID";

    private static final String KEY_CHANNEL_ID = "channel_id";
    private static final String KEY_TAGS = "tags";
    private static final String KEY_QUIET_ENABLED = "quiet_time_enabled";
    private static final String KEY_QUIET_START = "quiet_time_start";
    private static final String KEY_QUIET_END = "quiet_time_end";

    private final Context context;
    private final RichPushInbox inbox;
    private final SharedPreferences preferences;
    private final AtomicInteger nextNotificationId = new AtomicInteger(1000);
    private volatile NotificationFactory notificationFactory;
    private volatile boolean userNotificationsEnabled;

    public PushManager(Context context, RichPushInbox inbox) {
        this.context = context;
        this.inbox = inbox;
        this.preferences = context.getSharedPreferences("com.urbanairship.push", Context.MODE_PRIVATE);
    }

    public void setNotificationFactory(NotificationFactory factory) {
        this.notificationFactory = factory;
    }

    public void setUserNotificationsEnabled(boolean enabled) {
        this.userNotificationsEnabled = enabled;
    }

    public void setQuietTimeEnabled(boolean enabled) {
        preferences.edit().putBoolean(KEY_QUIET_ENABLED, enabled).apply();
    }

    public boolean isQuietTimeEnabled() {
        return preferences.getBoolean(KEY_QUIET_ENABLED, false);
    }

    /** The stored {start, end}, or null when no interval was set. */
    public Date[] getQuietTimeInterval() {
        if (!preferences.contains(KEY_QUIET_START)) {
            return null;
        }
        return new Date[]{new Date(preferences.getLong(KEY_QUIET_START, 0)),
                new Date(preferences.getLong(KEY_QUIET_END, 0))};
    }

    public void setQuietTimeInterval(Date start, Date end) {
        preferences.edit().putLong(KEY_QUIET_START, start.getTime()).putLong(KEY_QUIET_END, end.getTime()).apply();
    }

    /** A copy that the caller may change and hand back to setTags. */
    public Set<String> getTags() {
        return new HashSet<>(preferences.getStringSet(KEY_TAGS, new HashSet<String>()));
    }

    public void setTags(Set<String> tags) {
        preferences.edit().putStringSet(KEY_TAGS, new HashSet<>(tags)).apply();
    }

    /** Gives this install a channel id (kept across starts) and reports it to the receiver. */
    public void registerChannel() {
        String channelId = preferences.getString(KEY_CHANNEL_ID, null);
        if (channelId == null) {
            channelId = UUID.randomUUID().toString();
            preferences.edit().putString(KEY_CHANNEL_ID, channelId).apply();
        }
        send(new Intent(ACTION_CHANNEL_UPDATED).putExtra(EXTRA_CHANNEL_ID, channelId));
    }

    /**
     * Delivers a push as the push service would. A payload carrying a rich push id first adds that
     * message to the inbox; a notification is posted when user notifications are on and the factory
     * makes one (silent within quiet time); then the receiver gets the RECEIVED broadcast.
     */
    public void deliverPush(Bundle pushBundle) {
        PushMessage message = new PushMessage(pushBundle);
        String richPushId = message.getRichPushMessageId();
        if (richPushId != null) {
            inbox.addMessage(new RichPushMessage(richPushId, message.getAlert(), new Date(), message.getPushBundle()));
        }
        Intent received = new Intent(ACTION_PUSH_RECEIVED).putExtra(EXTRA_PUSH_BUNDLE, message.getPushBundle());
        NotificationFactory factory = notificationFactory;
        if (userNotificationsEnabled && factory != null) {
            int notificationId = nextNotificationId.getAndIncrement();
            Notification notification = factory.createNotification(message, notificationId, isInQuietTime(new Date()));
            if (notification != null) {
                notification.contentIntent = pendingBroadcast(ACTION_NOTIFICATION_OPENED, message, notificationId);
                notification.deleteIntent = pendingBroadcast(ACTION_NOTIFICATION_DISMISSED, message, notificationId);
                NotificationManagerCompat.from(context).notify(notificationId, notification);
                received.putExtra(EXTRA_NOTIFICATION_ID, notificationId);
            }
        }
        send(received);
    }

    /** Quiet time runs from the start's time of day to the end's, across midnight when end < start. */
    private boolean isInQuietTime(Date now) {
        Date[] interval = getQuietTimeInterval();
        if (!isQuietTimeEnabled() || interval == null) {
            return false;
        }
        int current = minuteOfDay(now);
        int start = minuteOfDay(interval[0]);
        int end = minuteOfDay(interval[1]);
        return start <= end ? current >= start && current < end : current >= start || current < end;
    }

    private static int minuteOfDay(Date date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        return calendar.get(Calendar.HOUR_OF_DAY) * 60 + calendar.get(Calendar.MINUTE);
    }

    private PendingIntent pendingBroadcast(String action, PushMessage message, int notificationId) {
        Intent intent = new Intent(action).setPackage(context.getPackageName())
                .putExtra(EXTRA_PUSH_BUNDLE, message.getPushBundle())
                .putExtra(EXTRA_NOTIFICATION_ID, notificationId);
        int flags = PendingIntent.FLAG_UPDATE_CURRENT
                | (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ? PendingIntent.FLAG_IMMUTABLE : 0);
        int requestCode = notificationId * 2 + (ACTION_NOTIFICATION_OPENED.equals(action) ? 0 : 1);
        return PendingIntent.getBroadcast(context, requestCode, intent, flags);
    }

    private void send(Intent intent) {
        context.sendBroadcast(intent.setPackage(context.getPackageName()));
    }
}
