/*
 * Runs ReplicationManager against the stub server's node for a test event that setUp builds and
 * makes active. Its static await and has helpers are shared with the other sync, push and PDF
 * tests. Each test adds a ReplicatorsStatusListener under the key "test" and starts or flushes
 * replication. It then polls the local database or the node until the expected documents or
 * callbacks appear. tearDown stops replication before it clears the event and closes the databases
 * and the server.
 */
package com.prirero.android.sync;

import com.couchbase.lite.replicator.Replication;
import com.prirero.android.PrireRoApplication;
import com.prirero.android.api.PrireRoApi;
import com.prirero.android.api.PrireRoDatabase;
import com.prirero.android.fragments.sync.task.ActivateEventTask;
import com.prirero.android.listeners.ReplicatorsStatusListener;
import com.prirero.android.models.PrireRoEvent;
import com.prirero.android.models.ReplStreamType;
import com.prirero.android.services.ReplicationManager;
import com.prirero.stubserver.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * Job 4: the replication manager replicates the active event's streams with its node as the
 * replication settings say, pushes UPSTREAM on a flush, and tells its listeners.
 */
@RunWith(RobolectricTestRunner.class)
public class ReplicationTest {
    private PrireRoApplication app;
    private StubServer server;
    private PrireRoEvent event;

    @Before
    public void setUp() throws Exception {
        app = PrireRoApplication.getInstance();
        server = StubServer.start();
        // Short polling lets the continuous replications notice node changes within the await
        // window.
        Replication.pollIntervalMillis = 100;
        event = new PrireRoEvent();
        event.setEventId("ev-demo-2026");
        event.setPersonId("pax-ada");
        event.setActcode("DEMO2026");
        event.setServerAuthKey("node-key-ada");
        event.setNodeUrl(server.node.getUrl());
        // The event starts with its initial load not done, which the first test relies on when it
        // checks that initial replication completes.
        event.setInitialLoadCompleted(false);
        // The database name comes from getEventLocalDatabaseName, so each event gets its own
        // database.
        event.setDeviceDatabase(app.getDeviceServer().openDatabase(PrireRoApi.getEventLocalDatabaseName(event), true));
        // The replication manager works on the active event, so this must be set before
        // startReplication.
        app.setActiveEvent(event);
    }

    @After
    public void tearDown() {
        ReplicationManager.INSTANCE.stopReplication();
        app.setActiveEvent(null);
        app.getCouchbaseManager().close();
        server.close();
    }

    /**
     * Polls up to 1200 rounds of 50 ms each, about 60 seconds. Each round first runs the main
     * looper's queued tasks so main-thread callbacks fire, then sleeps so background threads can
     * advance. The condition is checked once more after the loop, so a pass on the last round
     * still counts. Otherwise the test fails with "timed out".
     */
    public static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 1200 && !done.getAsBoolean(); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(50);
        }
        assertTrue("timed out", done.getAsBoolean());
    }

    /**
     * db.get throws when the document is missing or cannot be read, so any exception counts as
     * "not present".
     */
    static boolean has(PrireRoDatabase db, String id) {
        try {
            db.get(Map.class, id);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    @Test
    public void streamsReplicateAndFlushPushesUpstream() throws Exception {
        AtomicBoolean finished = new AtomicBoolean();
        ReplicationManager.INSTANCE.getReplicatorsStatus().addListener("test", new ReplicatorsStatusListener() {
            @Override
            public void onAllReplicationsFinished() {
                finished.set(true);
            }
        });
        ReplicationManager.INSTANCE.startReplication();
        PrireRoDatabase local = event.getDeviceDatabase();
        // Waits for both the pulled nav_home1 document and the all-finished callback, because
        // either one can come first.
        await(() -> has(local, "nav_home1") && finished.get());
        assertTrue(event.isInitialReplicationCompleted());
        assertTrue(ReplicationManager.INSTANCE.getReplicators().containsKey(ReplStreamType.GLOBAL));

        Map<String, Object> note = new HashMap<>();
        note.put("_id", "note-1");
        note.put("text", "hello");
        local.create(note);
        // Flushing UPSTREAM is expected to push the new local note to the node, where the node
        // database is named by the event id.
        ReplicationManager.INSTANCE.flushReplication(ReplStreamType.UPSTREAM);
        await(() -> nodeHas("note-1"));
        assertEquals("hello", server.node.database("ev-demo-2026").getDocumentProperties("note-1").get("text"));
    }

    /** A doc replication from a node that is down ends with the node's error, which its callers fail on. */
    @Test
    public void docsFromANodeThatIsDownEndWithItsError() throws Exception {
        // With the stub node down, its requests fail, and the replication's last error is expected
        // to mention 503.
        server.node.down = true;
        // Starts a doc replication for the single id ses-keynote with a null second argument, then
        // waits for it to stop running.
        Replication pull = ReplicationManager.INSTANCE.startDocsReplication(java.util.Set.of("ses-keynote"), null);
        await(() -> !pull.isRunning());
        assertTrue(pull.getLastError().getMessage().contains("503"));
    }

    /**
     * Like has, but reads the node's database. Any exception, such as a missing database, counts
     * as absent.
     */
    private boolean nodeHas(String id) {
        try {
            return server.node.database("ev-demo-2026").getDocumentProperties(id) != null;
        } catch (Exception e) {
            return false;
        }
    }

    /** Job 2: switching events (the list clears the active event first) replicates the new one. */
    @Test
    public void switchingEventsReplicatesTheNewEvent() throws Exception {
        // A second event on the same node, with its own person, key and local database, which is
        // replicated first.
        PrireRoEvent mini = new PrireRoEvent();
        mini.setEventId("ev-mini-2026");
        mini.setPersonId("pax-ann");
        mini.setServerAuthKey("node-key-ann");
        mini.setNodeUrl(server.node.getUrl());
        mini.setDeviceDatabase(app.getDeviceServer().openDatabase(PrireRoApi.getEventLocalDatabaseName(mini), true));
        app.setActiveEvent(mini);
        ReplicationManager.INSTANCE.startReplication();
        await(() -> has(mini.getDeviceDatabase(), "nav_home1"));

        // Clears the active event before the switch, as the event list does.
        app.setActiveEvent(null);
        // The listener can be called from replication threads, so a concurrent set is used. Being
        // a set, repeated status changes of the same Replication object count once.
        java.util.Set<Replication> pulls = java.util.concurrent.ConcurrentHashMap.newKeySet();
        ReplicationManager.INSTANCE.getReplicatorsStatus().addListener("test", new ReplicatorsStatusListener() {
            @Override
            public void onSingleReplicationStatusChanged(ReplStreamType type, Replication replication) {
                // Counts only continuous pulls whose remote URL ends with the first event's id, so
                // the earlier event's replicators are ignored.
                if (replication.isPull() && replication.isContinuous() && replication.getRemoteUrl().toString().endsWith("ev-demo-2026")) pulls.add(replication);
            }
        });
        AtomicBoolean active = new AtomicBoolean();
        // Activates the original event through the same task the app uses, then starts replication
        // once it reports success.
        new ActivateEventTask() {
            @Override
            protected void onSuccess(Void result) {
                active.set(true);
            }
        }.execute(event);
        await(active::get);
        ReplicationManager.INSTANCE.startReplication();
        await(() -> has(event.getDeviceDatabase(), "nav_home1") && pulls.size() >= 2);
        // The extra second lets any late or duplicate replicators start before the count is
        // checked against exactly two.
        Thread.sleep(1000);
        assertEquals("one flush a start: one GLOBAL and one PERSONAL replicator", 2, pulls.size());
    }

    /** Job 2: an ON_DEMAND flush replicates the documents its config's data source lists, and tells the listeners. */
    @Test
    public void onDemandFlushReplicatesTheListedDocuments() throws Exception {
        ReplicationManager.INSTANCE.startReplication();
        PrireRoDatabase local = event.getDeviceDatabase();
        // Waits for the data-source document, the design document and the end of the initial
        // replication, since the ON_DEMAND flush depends on all three.
        await(() -> has(local, "on-demand-docs") && has(local, "_design/ondemand") && event.isInitialReplicationCompleted());
        // The config is read from the replicated "config" document, so the flush can find which
        // data source lists the on-demand documents.
        event.setConfigDoc(local.get(com.prirero.android.models.ConfigDocument.class, "config"));
        // Marks the initial load as done so the ON_DEMAND flush is not left waiting for it.
        event.setInitialLoadCompleted(true);
        AtomicBoolean told = new AtomicBoolean();
        ReplicationManager.INSTANCE.getReplicatorsStatus().addListener("test", new ReplicatorsStatusListener() {
            @Override
            public void onSingleReplicationStatusChanged(ReplStreamType type, Replication replication) {
                if (type == ReplStreamType.ON_DEMAND) told.set(true);
            }
        });
        ReplicationManager.INSTANCE.flushReplication(ReplStreamType.ON_DEMAND);
        await(told::get);
        // The ON_DEMAND replicator's doc ids must match the listed ids in this order.
        assertEquals(java.util.Arrays.asList("ses-keynote", "ses-panel"), ReplicationManager.INSTANCE.getReplicators().get(ReplStreamType.ON_DEMAND).getDocIds());
    }
}
