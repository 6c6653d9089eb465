/*
 * Checks that a document written to the active event's local database reaches a reload receiver
 * whose triggers name that document. The test opens the event's database, makes it active and
 * registers a SimpleAppReloadReceiver for the "speakers" doc id. It then starts the changes feed
 * and writes one unwatched document and one watched one. tearDown stops the feed before it clears
 * the event and closes the databases.
 */
package com.prirero.android.sync;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.prirero.android.PrireRoApplication;
import com.prirero.android.api.PrireRoApi;
import com.prirero.android.appreload.AppReloadFilter;
import com.prirero.android.appreload.receivers.SimpleAppReloadReceiver;
import com.prirero.android.models.PrireRoEvent;
import com.prirero.android.services.ServiceManager;
import com.prirero.android.utils.ReloadTriggers;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import static com.prirero.android.sync.ReplicationTest.await;

/**
 * A document that changes in the event's local database (a replication, an app script) reaches
 * the screens whose reload triggers name it.
 */
@RunWith(RobolectricTestRunner.class)
public class ChangesFeedTest {
    private final PrireRoApplication app = PrireRoApplication.getInstance();

    @After
    public void tearDown() {
        ServiceManager.getInstance().stopChangesFeed();
        app.setActiveEvent(null);
        app.getCouchbaseManager().close();
    }

    @Test
    public void changedDocumentReloadsTheScreensWatchingIt() throws Exception {
        PrireRoEvent event = new PrireRoEvent();
        event.setEventId("EVT1");
        event.setPersonId("pax1");
        // The event needs its own local database open before it becomes active, because the feed
        // watches that database.
        event.setDeviceDatabase(app.getDeviceServer().openDatabase(PrireRoApi.getEventLocalDatabaseName(event), true));
        app.setActiveEvent(event);
        AtomicInteger reloads = new AtomicInteger();
        ReloadTriggers triggers = new ReloadTriggers();
        // Only the doc id "speakers" is watched, so a change to any other document must not count.
        triggers.addDocId("speakers");
        LocalBroadcastManager.getInstance(app).registerReceiver(new SimpleAppReloadReceiver() {
            @Override
            protected void onReloadTriggered() {
                reloads.incrementAndGet();
            }
        }, new AppReloadFilter(triggers));

        ServiceManager.getInstance().startChangesFeed();
        // Gives the feed time to start listening. Writes made before it listens could be missed,
        // and the count would then stay at 0.
        Thread.sleep(300);
        Map<String, Object> other = new HashMap<>();
        other.put("title", "Not watched");
        // "sponsors" is not in the triggers. If it caused a reload, the count would pass 1 and the
        // await below would time out.
        event.getDeviceDatabase().getDatabase().putDocument("sponsors", other);
        Map<String, Object> speakers = new HashMap<>();
        speakers.put("title", "Speakers");
        event.getDeviceDatabase().getDatabase().putDocument("speakers", speakers);

        // Waits for exactly one reload, so both a missing reload and a reload caused by the
        // unwatched document fail the test.
        await(() -> reloads.get() == 1);
    }
}
