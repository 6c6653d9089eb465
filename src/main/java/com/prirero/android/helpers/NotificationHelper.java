/*
 * Builds notifications from NotificationParams, then posts or removes them by a tag: the
 * conversation id, or the notification's own id when there is none. Every notification shares one
 * numeric id, so the tag alone tells them apart. A new notification for a conversation therefore
 * replaces the previous one, and cancelNotification removes it by that tag. createNotification
 * must come first: it creates the channel and stores the tag in the notification's extras, which
 * displayNotification reads back.
 */
package com.prirero.android.helpers;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import com.prirero.android.PrireRoApplication;
import com.prirero.android.notification.NotificationOpenedReceiver;
import com.prirero.android.notification.NotificationParams;

import java.util.HashMap;

/**
 * Builds and shows the app's system notifications. Each is tagged with its conversation id (else
 * its id), so a conversation's notification can be removed when the conversation is opened.
 */
public class NotificationHelper {
    private static final String CHANNEL_ID = "prirero_notifications";
    private static final String EXTRA_TAG = "com.prirero.android.notification.TAG";
    private static final int NOTIFICATION_ID = 1;

    private static NotificationHelper instance;

    /**
     * Lazily created; synchronized so that two threads cannot each build their own instance.
     */
    public static synchronized NotificationHelper getInstance() {
        if (instance == null) {
            instance = new NotificationHelper();
        }
        return instance;
    }

    private Context context() {
        return PrireRoApplication.getInstance();
    }

    /**
     * Opening it hands the params to NotificationOpenedReceiver, which runs their events.
     */
    public Notification createNotification(NotificationParams params) {
        Context context = context();
        // Channels exist only from Android O onward; the channel is named with the bundled
        // translation of the new-message title.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager manager = context.getSystemService(NotificationManager.class);
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
                    TrHelper.getInstance().findBundled("notifications.new_message.title"), NotificationManager.IMPORTANCE_DEFAULT));
        }
        String tag = params.getConversationId() != null ? params.getConversationId() : params.getId();
        Intent opened = new Intent(context, NotificationOpenedReceiver.class)
                .putExtra(NotificationOpenedReceiver.EXTRA_NOTIFICATION, new HashMap<>(params.getMap()));
        // The tag's hash is the request code, so each conversation gets its own PendingIntent.
        // FLAG_UPDATE_CURRENT puts the latest params into one that already exists for that code.
        PendingIntent contentIntent = PendingIntent.getBroadcast(context, tag.hashCode(), opened,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        Notification notification = new NotificationCompat.Builder(context, CHANNEL_ID)
                .setSmallIcon(android.R.drawable.stat_notify_chat)
                .setContentTitle(params.getTitle())
                .setContentText(params.getBody())
                .setStyle(new NotificationCompat.BigTextStyle().bigText(params.getBody()))
                .setContentIntent(contentIntent)
                .setAutoCancel(true)
                .build();
        // Kept in the built notification so displayNotification can post it under the same tag
        // that cancelNotification later uses.
        notification.extras.putString(EXTRA_TAG, tag);
        return notification;
    }

    public void displayNotification(Notification notification) {
        NotificationManagerCompat.from(context()).notify(notification.extras.getString(EXTRA_TAG), NOTIFICATION_ID, notification);
    }

    /**
     * Removes the notification shown for this conversation (or id), if any.
     */
    public void cancelNotification(String tag) {
        // The tag must match the one the notification was posted with, and the id is the shared
        // constant.
        NotificationManagerCompat.from(context()).cancel(tag, NOTIFICATION_ID);
    }
}
