/*
 * A Robolectric test registers an anonymous AppReloadReceiver on the application's
 * LocalBroadcastManager, filtered by an AppReloadFilter built from triggers parsed from JSON that
 * hold the single doc id "fp_type:mail". It then announces two changed documents through
 * BaseAppReloadReceiver.documentChanged, one of type mail and one of type pax. It drains the main
 * looper so the queued broadcasts are delivered, then checks that only the mail document's id was
 * recorded.
 */
package com.prirero.android.conversations;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import org.robolectric.RuntimeEnvironment;

import com.prirero.android.appreload.AppReloadFilter;
import com.prirero.android.appreload.BaseAppReloadReceiver;
import com.prirero.android.appreload.receivers.AppReloadReceiver;
import com.prirero.android.utils.ObjectMapperFactory;
import com.prirero.android.utils.ReloadTriggers;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;

/**
 * Conversations: a message of another participant that replicates in reaches the screen
 * watching "fp_type:mail" (the conversation's reload trigger), whatever its new id.
 */
@RunWith(RobolectricTestRunner.class)
public class IncomingMessageTest {
    @Test
    public void aReplicatedMessageReachesTheReceiverWatchingItsType() throws Exception {
        // Collects the "_id" of each document handed to onDocumentChanged, in delivery order, so
        // the assertion also shows how many deliveries happened.
        List<Object> received = new ArrayList<>();
        ReloadTriggers triggers = ObjectMapperFactory.getObjectMapper()
                .readValue("{\"doc_ids\": [\"fp_type:mail\"]}", ReloadTriggers.class);
        LocalBroadcastManager.getInstance(RuntimeEnvironment.getApplication()).registerReceiver(new AppReloadReceiver() {
            @Override
            protected void onDocumentChanged(HashMap<String, Object> data) {
                received.add(data.get("_id"));
            }

            // The other two callbacks are left empty; only document changes matter to this test.
            @Override
            protected void onNotificationData(String type, HashMap<String, Object> data) {
            }

            @Override
            protected void onNotify() {
            }
        }, new AppReloadFilter(triggers));

        BaseAppReloadReceiver.documentChanged(RuntimeEnvironment.getApplication(), Map.of("_id", "msg-new", "fp_type", "mail"));
        // The pax document does not match the filter's trigger, so it must not show up in the
        // received list.
        BaseAppReloadReceiver.documentChanged(RuntimeEnvironment.getApplication(), Map.of("_id", "pax-bob", "fp_type", "pax"));

        // LocalBroadcastManager queues broadcasts and delivers them through a handler on the main
        // looper, so without idling it the list would still be empty when asserted.
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(List.of("msg-new"), received);
    }
}
