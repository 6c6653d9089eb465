/*
 * Loads the sample event's local notifications and config from JSON files on disk into a fresh
 * device database. It then asks NotificationDispatcher to reload local notifications. The test
 * waits until the shadow NotificationManager records something and gives scheduled work a short
 * extra moment. It then requires that exactly one notification, the one due now, was posted.
 */
package com.prirero.android.notification;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;

import com.prirero.android.PrireRoApplication;
import com.prirero.android.api.PrireRoDatabase;
import com.prirero.android.models.ConfigDocument;
import com.prirero.android.models.PrireRoEvent;
import com.prirero.android.utils.ObjectMapperFactory;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.List;
import java.util.Map;

import static com.prirero.android.sync.ReplicationTest.await;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * Local notifications of the sample event: reloading them shows the one without a fire
 * date at once; the one in 2030 waits and the past one is skipped.
 */
@RunWith(RobolectricTestRunner.class)
public class LocalNotificationsTest {
    /**
     * The sample event's data folder, a path relative to the working directory of the test run.
     */
    private static final File EVENT = new File("stubs/server/data/node/ev-demo-2026");
    private final PrireRoApplication app = PrireRoApplication.getInstance();

    @After
    public void tearDown() {
        app.setActiveEvent(null);
        app.getCouchbaseManager().close();
    }

    @Test
    public void onlyTheNotificationDueNowIsShown() throws Exception {
        PrireRoDatabase db = app.getDeviceServer().openDatabase("ev_local_notifications", true);
        // The notifications file is read as one map and stored as a single document in the event's
        // database.
        db.create(ObjectMapperFactory.getObjectMapper().readValue(new File(EVENT, "local_notifications.json"), Map.class));
        PrireRoEvent event = new PrireRoEvent();
        event.setEventId("ev-local-notifications");
        event.setDeviceDatabase(db);
        app.setActiveEvent(event);
        // The config is read from the same event folder and passed to the dispatcher together with
        // the application context.
        ConfigDocument config = ObjectMapperFactory.getObjectMapper().readValue(new File(EVENT, "config.json"), ConfigDocument.class);

        NotificationDispatcher.getInstance().reloadLocalNotifications(app, config);
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // The dispatcher posts on its own schedule, so the test waits until at least one
        // notification has been recorded.
        await(() -> !shadowOf(manager).getAllNotifications().isEmpty());
        Thread.sleep(500); // the past one, were it scheduled, would show now
        // Idles the main looper so that anything posted during the half-second pause is applied
        // before counting.
        org.robolectric.shadows.ShadowLooper.idleMainLooper();

        List<Notification> shown = shadowOf(manager).getAllNotifications();
        // Only the notification without a fire date is shown, so the count is 1 and its title is
        // "Doors open".
        assertEquals(1, shown.size());
        assertEquals("Doors open", String.valueOf(shown.get(0).extras.getCharSequence(Notification.EXTRA_TITLE)));
    }
}
