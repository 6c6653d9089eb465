/*
 * Runs an app script that registers a document listener, then calls done with the first document
 * the listener receives. The test opens a device database for a new event and makes it the active
 * event. It loads the script into AppScripts and points the shared executor at those sources
 * through a JsSources adapter. It then writes pairs of documents until a callback fires. tearDown
 * clears the active event so it does not carry over to later tests.
 */
package com.prirero.android.appscripts;

import com.prirero.android.PrireRoApplication;
import com.prirero.android.api.PrireRoApi;
import com.prirero.android.appscripts.core.AsExecutor;
import com.prirero.android.appscripts.core.AsExecutorProvider;
import com.prirero.android.appscripts.core.OnScriptExecutedCallBack;
import com.prirero.android.models.AppScriptInfo;
import com.prirero.android.models.AppScripts;
import com.prirero.android.models.JsSources;
import com.prirero.android.models.PrireRoEvent;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * A script's document listener (ctx.event.db.addDocListener) is called with the documents of its
 * type changed in the active event's database, and not with others.
 */
@RunWith(RobolectricTestRunner.class)
public class JsChangeTrackerTest {

    private final PrireRoApplication app = PrireRoApplication.getInstance();

    @After
    public void tearDown() {
        app.setActiveEvent(null);
    }

    @Test
    public void docListenerGetsChangedDocumentsOfItsType() throws Exception {
        PrireRoEvent event = new PrireRoEvent();
        event.setEventId("ev-tracker");
        event.setPersonId("pax-1");
        // The database name is derived by PrireRoApi from the event's ids, the same way the app
        // names event databases.
        event.setDeviceDatabase(app.getDeviceServer().openDatabase(PrireRoApi.getEventLocalDatabaseName(event), true));
        app.setActiveEvent(event);

        Map<String, Object> scripts = new HashMap<>();
        // The script map carries a _rev, which the adapter below reports as the current revision
        // through AppScripts.
        scripts.put("_rev", "1-a");
        scripts.put("watch", "function (ctx, params, done) {"
                + " ctx.event.db.addDocListener('note', function (doc) { done(null, doc); }); }");
        AppScripts.INSTANCE.setSources(scripts);
        AsExecutor executor = AsExecutorProvider.get();
        // Every method forwards to AppScripts.INSTANCE except appScriptsEnabled, which always
        // answers true so the executor runs the script.
        executor.setAppScripts(new JsSources() {
            @Override
            public String getCurrentRevision() {
                return AppScripts.INSTANCE.getCurrentRevision();
            }

            @Override
            public String getJsSourceCode(String jsPath) throws IOException {
                return AppScripts.INSTANCE.getJsSourceCode(jsPath);
            }

            @Override
            public String getJsSourceForRequire(String moduleId) throws IOException {
                return AppScripts.INSTANCE.getJsSourceForRequire(moduleId);
            }

            @Override
            public boolean appScriptsEnabled() {
                return true;
            }
        });

        // The callbacks run on the executor's side. These references carry their outcome to the
        // polling loop on the test thread.
        AtomicReference<Object> received = new AtomicReference<>();
        AtomicReference<Throwable> failed = new AtomicReference<>();
        // runScript does not wait. The script calls done only from inside its listener, so the
        // outcome arrives only after matching documents are written.
        executor.runScript(AppScriptInfo.fromPathAndParams("watch", null), new OnScriptExecutedCallBack() {
            @Override
            public void onSuccessResult(Object result) {
                received.set(result);
            }

            @Override
            public void onErrorResult(Throwable throwable) {
                failed.set(throwable);
            }
        });

        // Documents are written until the listener has started following (it sees only later
        // changes); an "other" document must never reach it.
        for (int i = 0; i < 100 && received.get() == null && failed.get() == null; i++) {
            // Each round writes one "other" and one "note" document. With at most 100 rounds 100
            // ms apart, the wait is bounded at about ten seconds, and it ends early once either
            // reference is set.
            Map<String, Object> other = new HashMap<>();
            other.put("fp_type", "other");
            other.put("text", "not this one");
            event.getDeviceDatabase().create(other);
            Map<String, Object> note = new HashMap<>();
            note.put("fp_type", "note");
            note.put("text", "hello " + i);
            event.getDeviceDatabase().create(note);
            Thread.sleep(100);
        }

        // failed is checked first, so a script error shows up as that throwable rather than as a
        // missing call.
        assertNull(failed.get());
        assertNotNull("the listener was not called", received.get());
        // The script's result is the document as the script saw it: a JS object (a Map).
        Map<?, ?> doc = (Map<?, ?>) received.get();
        assertEquals("note", String.valueOf(doc.get("fp_type")));
        // Only the prefix is checked, because which round's note the listener gets first depends
        // on timing.
        assertTrue(String.valueOf(doc.get("text")), String.valueOf(doc.get("text")).startsWith("hello"));
    }
}
