/*
 * Receives the broadcast of an opened notification: the launch activity starts first, then the map
 * carried as a serializable extra becomes NotificationParams for the dispatcher to cancel and run.
 */
package com.prirero.android.notification;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import java.util.Map;

/**
 * A notification of NotificationHelper was opened: the app comes to the front and the
 * notification's events run.
 */
public class NotificationOpenedReceiver extends BroadcastReceiver {
    public static final String EXTRA_NOTIFICATION = "notification";

    @Override
    @SuppressWarnings("unchecked")
    public void onReceive(Context context, Intent intent) {
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        if (launch != null) {
            // A receiver's context is not an activity, so starting one needs a new task.
            context.startActivity(launch.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        }
        Map<String, Object> notification = (Map<String, Object>) intent.getSerializableExtra(EXTRA_NOTIFICATION);
        NotificationDispatcher.getInstance().processNotification(new NotificationParams(notification));
    }
}
