/*
 * Checks the delayed reload of a screen. A receiver registered with an AppReloadFilter built from
 * ReloadTriggers is reloaded only by the document ids and in-app notices it watches. Several
 * matching triggers that arrive close together lead to a single reload after a delay. The test
 * moves the main looper's clock forward to see the reload count before and after that delay.
 */
package com.prirero.android.navigation;

import android.os.Looper;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.prirero.android.PrireRoApplication;
import com.prirero.android.appreload.AppReloadFilter;
import com.prirero.android.appreload.BaseAppReloadReceiver;
import com.prirero.android.appreload.intents.InAppNotificationIntent;
import com.prirero.android.appreload.receivers.delayed.SimpleDelayedAppReloadReceiver;
import com.prirero.android.utils.ReloadTriggers;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.HashMap;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ReloadTest {
    /**
     * Counts the calls to onReloadTriggered. The anonymous receiver increments it on the main
     * thread.
     */
    private int reloads;

    private static Map<String, Object> doc(String id) {
        Map<String, Object> doc = new HashMap<>();
        doc.put("_id", id);
        return doc;
    }

    @Test
    public void screenReloadsOnceForItsChangedDocumentsAndNotices() {
        PrireRoApplication app = PrireRoApplication.getInstance();
        // The triggers watch one document id, "speakers", and one notice,
        // "event_data_replicated_and_calculated". The filter passes only broadcasts about these.
        ReloadTriggers triggers = new ReloadTriggers();
        triggers.addDocId("speakers");
        triggers.addTimerOrInAppNotice("event_data_replicated_and_calculated");
        LocalBroadcastManager.getInstance(app).registerReceiver(new SimpleDelayedAppReloadReceiver() {
            @Override
            public void onReloadTriggered() {
                reloads++;
            }
        }, new AppReloadFilter(triggers));

        // "sponsors" is not watched, so even after 2 seconds of looper time no reload has
        // happened.
        BaseAppReloadReceiver.documentChanged(app, doc("sponsors"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals("a document it does not watch", 0, reloads);

        // Two changes to "speakers" and the watched notice arrive back to back. They count as one
        // pending reload.
        BaseAppReloadReceiver.documentChanged(app, doc("speakers"));
        BaseAppReloadReceiver.documentChanged(app, doc("speakers"));
        LocalBroadcastManager.getInstance(app).sendBroadcast(new InAppNotificationIntent("event_data_replicated_and_calculated"));
        // At 500 ms the reload has not fired yet. After one more second (1.5 s in all) it has
        // fired exactly once, not three times.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals("waits for the delay", 0, reloads);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(1, reloads);
    }
}
