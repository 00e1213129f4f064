// Stand-in for Urban Airship 9.x DefaultNotificationFactory (com.urbanairship.push.notifications),
// which no registry serves: a notification showing the push's alert under the app's name.
package com.urbanairship.push.notifications;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import androidx.core.app.NotificationCompat;

import com.urbanairship.push.PushMessage;

public class DefaultNotificationFactory extends NotificationFactory {
    static final String CHANNEL_ID = "com.urbanairship.default";

    private int smallIconId;
    private int color;

    public DefaultNotificationFactory(Context context) {
        super(context);
        smallIconId = context.getApplicationInfo().icon;
    }

    public void setSmallIconId(int smallIconId) {
        this.smallIconId = smallIconId;
    }

    public void setColor(int color) {
        this.color = color;
    }

    @Override
    public Notification createNotification(PushMessage message, int notificationId, boolean quiet) {
        // Only the alert is read from the push; Urban Airship's factory also applies payload
        // fields such as title, summary, style and actions.
        String alert = message.getAlert();
        if (TextUtils.isEmpty(alert)) {
            return null;
        }
        Context context = getContext();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
                    context.getApplicationInfo().loadLabel(context.getPackageManager()),
                    NotificationManager.IMPORTANCE_DEFAULT));
        }
        return new NotificationCompat.Builder(context, CHANNEL_ID)
                .setContentTitle(context.getApplicationInfo().loadLabel(context.getPackageManager()))
                .setContentText(alert)
                .setStyle(new NotificationCompat.BigTextStyle().bigText(alert))
                .setSmallIcon(smallIconId)
                .setColor(color)
                .setAutoCancel(true)
                .setSilent(quiet)
                .build();
    }
}
