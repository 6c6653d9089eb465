/*
 * Drives the app's messaging service with a push intent and checks what the notification manager
 * then holds. setUp adds one event, tied to the stub server's node, to the stored MeDoc. push()
 * builds a "urls" payload for an event id, and shown() reads every notification from the shadow
 * manager. A push that names the stored event should lead to a fetch from the node and a shown
 * notification. A push that names any other event should show none.
 */
package com.prirero.android.notification;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.prirero.android.PrireRoApplication;
import com.prirero.android.models.MeDoc;
import com.prirero.android.models.PrireRoEvent;
import com.prirero.android.services.gcm.PrireRoMessagingService;
import com.prirero.stubserver.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;

import static com.prirero.android.sync.ReplicationTest.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * A push delivered through the manifest's messaging service: a "urls" payload for an
 * installed event fetches the notification from the node and shows it; one for another event
 * shows nothing.
 */
@RunWith(RobolectricTestRunner.class)
public class PushNotificationTest {
    private PrireRoApplication app;
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        app = PrireRoApplication.getInstance();
        server = StubServer.start();
        // Only ev-demo-2026 goes into MeDoc, so pushes that name it count as an installed event
        // and the node URL says where the notification comes from.
        PrireRoEvent event = new PrireRoEvent();
        event.setEventId("ev-demo-2026");
        event.setPersonId("pax-ada");
        event.setNodeUrl(server.node.getUrl());
        MeDoc meDoc = MeDoc.get().blockingGet();
        // The map key must be what getEventUniqueCacheDirName gives for the event, so the lookup
        // made when the push arrives can find it.
        meDoc.getEvents().put(MeDoc.getEventUniqueCacheDirName(event), event);
        // blockingAwait makes sure the document is stored before any test pushes.
        MeDoc.put(meDoc).blockingAwait();
    }

    @After
    public void tearDown() {
        // The database manager is closed before the stub server so nothing still talks to a closed
        // server.
        app.getCouchbaseManager().close();
        server.close();
    }

    private void push(String eid) {
        // The "pid" matches the person stored in setUp and "pnid" names the notification
        // "welcome". Only "eid" changes between the two tests.
        Intent intent = new Intent(app, PrireRoMessagingService.class)
                .putExtra("notification", "{\"id\":\"welcome\"}")
                .putExtra("payload", "{\"type\":\"urls\",\"eid\":\"" + eid + "\",\"pid\":\"pax-ada\",\"pnid\":\"welcome\"}");
        // create() followed by startCommand(0, 1), with no flags and start id 1, is how the system
        // would start the service with this intent.
        Robolectric.buildService(PrireRoMessagingService.class, intent).create().startCommand(0, 1);
    }

    @Test
    public void urlsPushShowsTheNodesNotification() throws Exception {
        push("ev-demo-2026");
        // The fetch from the node finishes off the main thread, so the test polls with await
        // instead of asserting right away.
        await(() -> !shown().isEmpty());
        Notification n = shown().get(0);
        assertEquals("Welcome", String.valueOf(n.extras.getCharSequence(Notification.EXTRA_TITLE)));
        assertEquals("The doors open at 9:00.", String.valueOf(n.extras.getCharSequence(Notification.EXTRA_TEXT)));
    }

    @Test
    public void pushForAnotherEventShowsNothing() throws Exception {
        push("ev-other");
        // There is no event to wait for when nothing should appear. Twenty rounds of idling plus
        // 50 ms sleeps, about one second, give any stray fetch time to show something before the
        // check.
        for (int i = 0; i < 20; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(50);
        }
        assertTrue(shown().isEmpty());
    }

    private List<Notification> shown() {
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        return shadowOf(nm).getAllNotifications();
    }
}
