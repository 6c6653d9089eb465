/*
 * Checks the app's PrireRoDatabase against a database opened on the device server and against a
 * remote one served by StubServer. Before each test, setUp takes the application singleton and
 * starts a StubServer. After each test, tearDown closes the Couchbase manager and the server. The
 * first three tests write documents, attachments and a design document, then read them back,
 * checking revision prefixes, HTTP status codes and view and list output. The last test wraps a
 * remote database in CacheIfErrorRxDatabase and shows that an earlier read still answers after the
 * server is gone.
 */
package com.prirero.android.api;

import com.couchbase.lite.Attachment;
import com.fasterxml.jackson.core.type.TypeReference;
import com.prirero.android.PrireRoApplication;
import com.prirero.android.api.exceptions.DatabaseAccessException;
import com.prirero.android.api.exceptions.DatabaseOperationException;
import com.prirero.stubserver.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

/**
 * The event database on the device, through the app's PrireRoDatabase over the local listener,
 * and a remote one read from the cache when it can't be reached.
 */
@RunWith(RobolectricTestRunner.class)
public class LocalDatabaseTest {
    private PrireRoApplication app;
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        app = PrireRoApplication.getInstance();
        server = StubServer.start();
    }

    @After
    public void tearDown() {
        app.getCouchbaseManager().close();
        server.close();
    }

    /**
     * Builds a map from alternating key and value arguments: doc("_id", "a", "n", 1) gives {_id=a,
     * n=1}. A key that is not a String fails the cast. An odd argument count throws
     * ArrayIndexOutOfBoundsException on the last key. A repeated key keeps its later value.
     */
    private static Map<String, Object> doc(Object... kv) {
        Map<String, Object> m = new HashMap<>();
        for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
        return m;
    }

    @Test
    public void documentAndAttachmentWrittenThroughListenerReadBack() throws Exception {
        // Opened with true; the one-argument form on a name never created fails with
        // DatabaseAccessException, as the next test shows.
        PrireRoDatabase db = app.getDeviceServer().openDatabase("event_1", true);
        Map<String, Object> saved = db.create(doc("_id", "theme", "color", "red"));
        // A newly created document's revision starts at generation 1-; the attachment write below
        // moves it to 2-.
        assertTrue(((String) saved.get("_rev")).startsWith("1-"));

        byte[] png = {1, 2, 3, 4};
        // The attachment is added against the revision returned by create. The returned map
        // carries the new revision under "rev", which must equal the _rev read back below.
        Map<String, Object> att = db.addAttachment("theme", "logo.png", (String) saved.get("_rev"), "image/png", new ByteArrayInputStream(png));

        Map<?, ?> read = db.get(Map.class, "theme");
        assertEquals("red", read.get("color"));
        assertEquals(att.get("rev"), read.get("_rev"));
        assertTrue(((String) read.get("_rev")).startsWith("2-"));
        // Reading into an 8-byte buffer must return 4, the size of the uploaded body, so the whole
        // attachment and nothing more came back.
        try (InputStream in = db.getAttachment("theme", "logo.png")) {
            assertEquals(4, in.read(new byte[8]));
        }
        // The same attachment is also read from the local store directly rather than over the
        // listener. It must keep the content type given on upload and have a 40-character key.
        Attachment local = db.getAttachmentLocalDB("theme", "logo.png");
        assertEquals("image/png", local.getContentType());
        assertEquals(40, local.getKey().length());
        // The database URL must be the loopback listener on the app's port, followed by the
        // database name.
        assertTrue(db.getUrlBuilder().toUrlString().startsWith("http://127.0.0.1:" + app.getHttpServerListenerPort() + "/event_1"));
    }

    @Test
    public void staleRevisionAndMissingDocumentAreErrors() throws Exception {
        PrireRoDatabase db = app.getDeviceServer().openDatabase("event_2", true);
        // Creating again with the same _id plus its current _rev updates the document to a second
        // revision. Repeating with the now stale rev1 must fail with 409 Conflict.
        String rev1 = (String) db.create(doc("_id", "a", "n", 1)).get("_rev");
        db.create(doc("_id", "a", "_rev", rev1, "n", 2));
        try {
            db.create(doc("_id", "a", "_rev", rev1, "n", 3));
            fail("stale revision saved");
        } catch (DatabaseOperationException e) {
            assertEquals(409, e.getStatusCode());
        }
        try {
            db.get(Map.class, "nope");
            fail("missing document read");
        } catch (DatabaseOperationException e) {
            assertEquals(404, e.getStatusCode());
        }
        db.delete("a");
        // Unlike get, the raw request returns the 404 as a response status instead of throwing.
        assertEquals(404, db.getRequestDbResponse(db.getUrlBuilder().pathSegment("a"), "GET", null, null).getStatusCode());
        try {
            app.getDeviceServer().openDatabase("never_created");
            fail("missing database opened");
        } catch (DatabaseAccessException expected) {
        }
    }

    @Test
    public void viewReturnsTheRowsItsMapFunctionEmits() throws Exception {
        PrireRoDatabase db = app.getDeviceServer().openDatabase("event_3", true);
        db.create(doc("_id", "s1", "type", "session", "title", "Keynote", "start", 9));
        db.create(doc("_id", "s2", "type", "session", "title", "Lunch", "start", 12));
        db.create(doc("_id", "p1", "type", "person"));
        // The map function emits start as key and title as value for session documents only, so p1
        // yields no row. The titles list function collects each row's value into {titles: [...]}.
        Map<String, Object> views = doc("by_start", doc("map", "function(doc) { if (doc.type == 'session') emit(doc.start, doc.title); }"));
        db.create(doc("_id", "_design/agenda", "views", views,
                "lists", doc("titles", "function(head, req) { var r, t = []; while ((r = getRow())) t.push(r.value); return JSON.stringify({titles: t}); }")));

        // With descending=true the keys come out as 12 then 9, so the first row is Lunch and the
        // second comes from s1.
        Map<String, Object> result = db.getObject(db.getUrlBuilder().pathSegment("_design").pathSegment("agenda")
                .pathSegment("_view").pathSegment("by_start").queryParam("descending", "true"), "GET", null, null,
                new TypeReference<Map<String, Object>>() { });
        List<?> rows = (List<?>) result.get("rows");
        assertEquals(2, rows.size());
        assertEquals("Lunch", ((Map<?, ?>) rows.get(0)).get("value"));
        assertEquals("s1", ((Map<?, ?>) rows.get(1)).get("id"));

        // startkey=10 leaves only the row keyed 12, so the list answers just Lunch.
        Map<String, Object> listed = db.getObject(db.getUrlBuilder().pathSegment("_design").pathSegment("agenda")
                .pathSegment("_list").pathSegment("titles").pathSegment("by_start").queryParam("startkey", "10"), "GET", null, null,
                new TypeReference<Map<String, Object>>() { });
        assertEquals(List.of("Lunch"), listed.get("titles"));

        Map<String, Object> prefixed = db.getObject(db.getUrlBuilder().pathSegment("_all_docs")
                .queryParam("startkey", "\"s\"").queryParam("endkey", "\"s\uffff\""), "GET", null, null,
                new TypeReference<Map<String, Object>>() { });
        assertEquals(2, ((List<?>) prefixed.get("rows")).size());
    }

    @Test
    public void unreachableDatabaseIsReadFromCacheOfEarlierRead() throws Exception {
        server.database("node_db").putDocument("config", doc("websocket", true));
        // The document is put on the remote server directly. The single-entry header map is handed
        // to PrireRoServer along with the server's URL.
        PrireRoDatabase remote = new PrireRoServer(server.getUrl(), doc2("X-Auth-Key", "k")).openDatabase("node_db");
        RxDatabase rx = new CacheIfErrorRxDatabase(remote);
        // This first getR reaches the live server, and its successful answer is what the wrapper
        // falls back to after the server is closed.
        assertEquals(Boolean.TRUE, rx.getR(Map.class, "config").blockingGet().get("websocket"));

        // With the server closed, the earlier document still comes back. A document that was never
        // read has nothing to fall back to, so its error surfaces from blockingGet as a
        // RuntimeException wrapping the DatabaseOperationException.
        server.close();
        assertEquals(Boolean.TRUE, rx.getR(Map.class, "config").blockingGet().get("websocket"));
        try {
            rx.getR(Map.class, "never_read").blockingGet();
            fail("uncached document read");
        } catch (RuntimeException e) {
            assertTrue(e.getCause() instanceof DatabaseOperationException);
        }
    }

    /**
     * Builds a single-entry String-to-String map, a type that doc's Map<String, Object> cannot
     * supply.
     */
    private static Map<String, String> doc2(String k, String v) {
        Map<String, String> m = new HashMap<>();
        m.put(k, v);
        return m;
    }
}
