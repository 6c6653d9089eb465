package com.prirero.android.notification;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.prirero.android.PrireRoApplication;
import com.prirero.android.api.PrireRoApi;
import com.prirero.android.helpers.CouchTyper;
import com.prirero.android.helpers.NotificationHelper;
import com.prirero.android.models.ConfigDocument;
import com.prirero.android.utils.PrireRoLog;

import java.util.Map;

/**
 * The event's local notifications: shown at their fire dates while the app runs, and, when one is
 * opened, its events run as app functions.
 */
public class NotificationDispatcher {
    private static final String TAG = "NotificationDispatcher";
    public static final String EXECUTE_PRIRERO_FUNCTION = "com.prirero.android.EXECUTE_PRIRERO_FUNCTION";

    private static NotificationDispatcher instance;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Object scheduled = new Object();

    public static synchronized NotificationDispatcher getInstance() {
        if (instance == null) {
            instance = new NotificationDispatcher();
        }
        return instance;
    }

    /**
     * Drops the notifications scheduled so far and schedules those of the config's source that
     * are still to come; those whose fire date has passed are not shown.
     */
    public void reloadLocalNotifications(Context context, ConfigDocument configDoc) {
        handler.removeCallbacksAndMessages(scheduled);
        if (!configDoc.isLocalNotificationsEnabled()) {
            return;
        }
        configDoc.getLocalNotificationsSourceLoader().loadSource(source -> {
            String fp = PrireRoApi.FpType.LocalNotification.fpType;
            for (Map<String, Object> doc : source) {
                if (doc.containsKey(fp)) {
                    for (Map<String, Object> notification : CouchTyper.<Map<String, Object>>toList(doc.get(fp))) {
                        schedule(new NotificationParams(notification));
                    }
                } else {
                    schedule(new NotificationParams(doc));
                }
            }
        });
    }

    private void schedule(NotificationParams params) {
        Long fireDate = params.getFireDate();
        long delay = fireDate == null ? 0 : fireDate - System.currentTimeMillis();
        if (delay < 0) {
            return;
        }
        handler.postAtTime(() -> {
            NotificationHelper helper = NotificationHelper.getInstance();
            helper.displayNotification(helper.createNotification(params));
        }, scheduled, SystemClock.uptimeMillis() + delay);
    }

    /**
     * What opening the notification does: it is removed, and each of its events is run.
     */
    public void processNotification(NotificationParams params) {
        NotificationHelper.getInstance().cancelNotification(params.getConversationId() != null ? params.getConversationId() : params.getId());
        Context context = PrireRoApplication.getInstance();
        for (String target : params.getEvents()) {
            PrireRoLog.i(TAG, "Running notification event " + target);
            LocalBroadcastManager.getInstance(context)
                    .sendBroadcast(new Intent(EXECUTE_PRIRERO_FUNCTION).putExtra("target", target));
        }
    }
}
