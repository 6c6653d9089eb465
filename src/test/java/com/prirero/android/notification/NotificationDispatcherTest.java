/*
 * Tests, under Robolectric, how a message map becomes a shown notification and a series of
 * function broadcasts. Each test builds its input from message() and wraps it in
 * NotificationParams. The first test displays through NotificationHelper and reads the shadow
 * NotificationManager. The second listens on the local broadcast bus for the dispatcher's execute
 * action and drains the main looper. The third checks how the "events" value is turned into a
 * list.
 */
package com.prirero.android.notification;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import org.robolectric.RuntimeEnvironment;

import com.prirero.android.helpers.NotificationHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * Notifications: shown tagged by conversation, removed when the conversation opens, and opening one
 * runs its events as app functions.
 */
@RunWith(RobolectricTestRunner.class)
public class NotificationDispatcherTest {

    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * Builds a new map on each call, so a test can change its copy without affecting another test.
     * The two events differ only in their _id, so the test can check the order they arrive in.
     */
    private Map<String, Object> message() {
        Map<String, Object> map = new HashMap<>();
        map.put("title", "Hello");
        map.put("body", "A new message");
        map.put("conversation_id", "conv-1");
        map.put("events", Arrays.asList("prirero://presentNav?_id=nav_a", "prirero://presentNav?_id=nav_b"));
        return map;
    }

    @Test
    public void shownNotificationIsTaggedByConversationAndCancelled() {
        NotificationHelper helper = NotificationHelper.getInstance();
        Notification notification = helper.createNotification(new NotificationParams(message()));
        helper.displayNotification(notification);

        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // The lookup uses tag "conv-1" and id 1, so the test expects the conversation id as the
        // tag and a fixed notification id of 1.
        assertNotNull(shadowOf(manager).getNotification("conv-1", 1));
        assertEquals("Hello", String.valueOf(shadowOf(manager).getNotification("conv-1", 1).extras.getCharSequence(Notification.EXTRA_TITLE)));

        // Cancelling by the conversation id alone has to clear the entry stored under tag "conv-1"
        // and id 1.
        helper.cancelNotification("conv-1");
        assertNull(shadowOf(manager).getNotification("conv-1", 1));
    }

    @Test
    public void processingRunsEachEventAsAFunctionInOrder() {
        List<String> targets = new ArrayList<>();
        LocalBroadcastManager.getInstance(context).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context c, Intent intent) {
                // Appends the "target" extra of each broadcast in the order the broadcasts arrive,
                // so the list order is the dispatch order.
                targets.add(intent.getStringExtra("target"));
            }
        }, new IntentFilter(NotificationDispatcher.EXECUTE_PRIRERO_FUNCTION));

        NotificationDispatcher.getInstance().processNotification(new NotificationParams(message()));
        // LocalBroadcastManager delivers through the main looper. Without this idle, no receiver
        // has run yet and targets is still empty.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(Arrays.asList("prirero://presentNav?_id=nav_a", "prirero://presentNav?_id=nav_b"), targets);
    }

    @Test
    public void oneEventStringIsOneTargetAndNoEventsNone() {
        Map<String, Object> map = new HashMap<>();
        map.put("events", "prirero://x");
        assertEquals(Arrays.asList("prirero://x"), new NotificationParams(map).getEvents());
        // A null map must give an empty list rather than null; size() would throw on null.
        assertEquals(0, new NotificationParams(null).getEvents().size());
    }
}
