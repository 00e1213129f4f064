// Stand-in for Urban Airship 9.x AirshipReceiver (com.urbanairship), which no registry serves. It
// turns the push broadcasts (CHANNEL_UPDATED, RECEIVED, OPENED, DISMISSED, sent by the stand-in's
// PushManager and posted notifications) into calls of the hooks that the app overrides.
package com.urbanairship;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.urbanairship.push.PushManager;
import com.urbanairship.push.PushMessage;

/**
 * onReceive turns push broadcasts into hook calls, with the bundle and notification id (-1 when
 * absent) wrapped in a NotificationInfo. CHANNEL_UPDATED calls the created hook, or the failed
 * hook when no channel id came. RECEIVED says whether a notification was posted. OPENED calls the
 * button hook or the plain hook, and if that hook returns false, it starts the launcher activity
 * in a new task.
 */
public abstract class AirshipReceiver extends BroadcastReceiver {

    public static class NotificationInfo {
        private final PushMessage message;
        private final int notificationId;

        NotificationInfo(PushMessage message, int notificationId) {
            this.message = message;
            this.notificationId = notificationId;
        }

        public PushMessage getMessage() {
            return message;
        }

        public int getNotificationId() {
            return notificationId;
        }
    }

    public static class ActionButtonInfo {
        private final String buttonId;

        ActionButtonInfo(String buttonId) {
            this.buttonId = buttonId;
        }

        public String getButtonId() {
            return buttonId;
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (action == null) {
            return;
        }
        PushMessage message = new PushMessage(intent.getBundleExtra(PushManager.EXTRA_PUSH_BUNDLE));
        int notificationId = intent.getIntExtra(PushManager.EXTRA_NOTIFICATION_ID, -1);
        NotificationInfo info = new NotificationInfo(message, notificationId);
        switch (action) {
            case PushManager.ACTION_CHANNEL_UPDATED:
                String channelId = intent.getStringExtra(PushManager.EXTRA_CHANNEL_ID);
                if (channelId == null) {
                    onChannelRegistrationFailed(context);
                } else {
                    onChannelCreated(context, channelId);
                }
                break;
            case PushManager.ACTION_PUSH_RECEIVED:
                boolean posted = notificationId != -1;
                onPushReceived(context, message, posted);
                if (posted) {
                    onNotificationPosted(context, info);
                }
                break;
            case PushManager.ACTION_NOTIFICATION_OPENED:
                String buttonId = intent.getStringExtra(PushManager.EXTRA_BUTTON_ID);
                boolean launched = buttonId == null
                        ? onNotificationOpened(context, info)
                        : onNotificationOpened(context, info, new ActionButtonInfo(buttonId));
                if (!launched) {
                    // The hook left the launch to the SDK: open the app's launcher activity.
                    Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
                    if (launch != null) {
                        context.startActivity(launch.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                    }
                }
                break;
            case PushManager.ACTION_NOTIFICATION_DISMISSED:
                onNotificationDismissed(context, info);
                break;
            default:
                break;
        }
    }

    protected void onChannelCreated(Context context, String channelId) {
    }

    protected void onChannelRegistrationFailed(Context context) {
    }

    protected void onPushReceived(Context context, PushMessage message, boolean notificationPosted) {
    }

    protected void onNotificationPosted(Context context, NotificationInfo notificationInfo) {
    }

    /** Returns true when the app itself launched an activity. */
    protected boolean onNotificationOpened(Context context, NotificationInfo notificationInfo) {
        return false;
    }

    protected boolean onNotificationOpened(Context context, NotificationInfo notificationInfo, ActionButtonInfo actionButtonInfo) {
        return false;
    }

    protected void onNotificationDismissed(Context context, NotificationInfo notificationInfo) {
    }
}
