/*
 * Handles Airship push callbacks. It logs channel and notification events and saves the inbox
 * unread count whenever a push arrives. It also routes a tap on a notification body into
 * RevolveActivity, passing routing values copied from the push bundle. Button taps and dismissals
 * are only logged.
 */
package com.valdetor.receivers;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.valdetor.data.eventhandlers.UpdateCountsEvent;
import com.valdetor.domain.common.RevolveLog;
import com.valdetor.domain.datamanager.PreferencesManager;
import com.valdetor.views.activities.RevolveActivity;
import com.urbanairship.AirshipReceiver;
import com.urbanairship.UAirship;
import com.urbanairship.push.PushMessage;

import de.greenrobot.event.EventBus;

/**
 * Intent receiver that processes UA notifications.
 */
public class NotificationIntentReceiver extends AirshipReceiver {

    @Override
    protected void onChannelCreated(Context context, String channelId) {
        RevolveLog.d("Notification", "Channel registration updated. Channel Id:" + channelId + ".");
    }

    @Override
    protected void onChannelRegistrationFailed(Context context) {
        RevolveLog.e("Notification", "Channel registration failed.");
    }

    @Override
    protected void onPushReceived(Context context, PushMessage message, boolean notificationPosted) {
        RevolveLog.d("Notification", "Received push notification. Alert: " + message.getAlert() + ". Notification ID: " + notificationPosted  + "Rich Push iD " + message.getRichPushMessageId()+ "---- Unread count " + UAirship.shared().getInbox().getUnreadCount());
        // The count is stored before the event is posted, so anything handling UpdateCountsEvent
        // after this post finds the new value in PreferencesManager.
        PreferencesManager.getInstance().setMyInboxCount(UAirship.shared().getInbox().getUnreadCount());
        EventBus.getDefault().post(new UpdateCountsEvent());
    }

    @Override
    protected void onNotificationPosted(Context context, NotificationInfo notificationInfo) {
        RevolveLog.d("Notification", "Received background push message: " + notificationInfo.getMessage());
    }

    @Override
    protected boolean onNotificationOpened(Context context, NotificationInfo notificationInfo) {
        RevolveLog.d("Notification", "User clicked notification. Alert: " + notificationInfo.getMessage().getAlert() + "---" + notificationInfo.getMessage().getRichPushMessageId());

        // The push bundle is read for screen, screendata, screentitle and id. A missing key
        // becomes an empty string extra rather than being left out, so RevolveActivity always
        // receives all four.
        Bundle extra = notificationInfo.getMessage().getPushBundle();

        Intent intent = new Intent(context, RevolveActivity.class);
        // Needed because the context here is not an Activity, and Android requires a new task to
        // start an activity from a non-Activity context.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("messageId", notificationInfo.getMessage().getRichPushMessageId());
        intent.putExtra("screen", extra.getString("screen", ""));
        intent.putExtra("screendata", extra.getString("screendata", ""));
        intent.putExtra("screentitle", extra.getString("screentitle", ""));
        intent.putExtra("id", extra.getString("id", ""));

        RevolveLog.d("Notification", "ScreenName=" + extra.getString("screen", ""));
        RevolveLog.d("Notification", "ScreenData=" + extra.getString("screendata", ""));
        RevolveLog.d("Notification", "ScreenData=" + extra.getString("screentitle", ""));
        RevolveLog.d("Notification", "ScreenData=" + extra.getString("id", ""));

        context.startActivity(intent);
        // Returning true tells the Airship receiver this tap was handled here, after the activity
        // has already been started.
        return true;
    }

    @Override
    protected boolean onNotificationOpened(Context context, NotificationInfo notificationInfo, ActionButtonInfo actionButtonInfo) {
        RevolveLog.d("Notification", "User clicked notification button. Button ID: " + actionButtonInfo.getButtonId() + " Alert: " + notificationInfo.getMessage().getAlert());
        // Nothing is started for button taps; returning false leaves them to the library's own
        // handling.
        return false;
    }

    @Override
    protected void onNotificationDismissed(Context context, NotificationInfo notificationInfo) {
        RevolveLog.d("Notification", "Notification dismissed. Alert: " + notificationInfo.getMessage().getAlert() + ". Notification ID: " + notificationInfo.getNotificationId());
    }

}
