/*
 * Runs an app script that asks ctx.event.caches.cacheUri to fetch a URL served by the stub server,
 * reads the cached result back as text, and checks that its parsed body equals the body of the
 * same notification file on disk. The test first makes an active event with a device database and
 * a manifest with no appscripts, then registers the script source. It then runs the script through
 * the executor and pumps the main looper until one of the two callbacks stores a result.
 */
package com.prirero.android.appscripts;

import com.prirero.android.PrireRoApplication;
import com.prirero.android.api.PrireRoApi;
import com.prirero.android.appscripts.core.AsExecutor;
import com.prirero.android.appscripts.core.AsExecutorProvider;
import com.prirero.android.appscripts.core.OnScriptExecutedCallBack;
import com.prirero.android.models.AppScriptInfo;
import com.prirero.android.models.AppScripts;
import com.prirero.android.models.PrireRoEvent;
import com.prirero.android.utils.ObjectMapperFactory;
import com.prirero.stubserver.StubServer;

import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * ctx.event.caches.cacheUri caches a file of the node and reads it back. In a class of its own:
 * CacheFileHelper keeps the application it first saw, and Robolectric gives each test a new one.
 */
@RunWith(RobolectricTestRunner.class)
public class ScriptCacheTest {
    /**
     * Stub server data for the demo event; the expected body is read from here, so this file must
     * match what the server returns for the welcome notification URL.
     */
    private static final File DATA = new File("stubs/server/data/node/ev-demo-2026");

    @Test
    @SuppressWarnings("unchecked")
    public void cacheUriCachesTheNodesFileForTheScript() throws Exception {
        PrireRoApplication app = PrireRoApplication.getInstance();
        PrireRoEvent event = new PrireRoEvent();
        event.setEventId("ev-demo-2026");
        event.setDeviceDatabase(app.getDeviceServer().openDatabase(PrireRoApi.getEventLocalDatabaseName(event), true));
        // The manifest is converted from a map whose "appscripts" entry is empty, so the event
        // declares no scripts of its own and only the sources set below exist.
        event.setManifest(ObjectMapperFactory.getObjectMapper().convertValue(Map.of("appscripts", Map.of()), PrireRoEvent.EventManifest.class));
        app.setActiveEvent(event);
        // Sources hold "_rev" and one script at path "test/cache", which calls done with the
        // cacheUri error, or with the "body" field of the JSON text read from the cache result.
        AppScripts.INSTANCE.setSources(new HashMap<>(Map.of("_rev", "1-test", "test/cache",
                "function (ctx, params, done) { ctx.event.caches.cacheUri({ uri: params.uri }, function (err, res) {"
                + " if (err) { return done(err); } res.cacheResult.read(function (e, text) { done(e, JSON.parse(text).body); }); }, function () {}); }")));
        AsExecutor executor = AsExecutorProvider.get();
        executor.setAppScripts(AppScripts.INSTANCE);
        StubServer server = StubServer.start();
        AtomicReference<Object> got = new AtomicReference<>();
        executor.runScript(AppScriptInfo.fromPathAndParams("test/cache",
                new HashMap<>(Map.of("uri", server.node.getUrl() + "/api/v1/events/ev-demo-2026/notifications/welcome"))),
                new OnScriptExecutedCallBack() {
                    @Override
                    public void onSuccessResult(Object r) {
                        got.set(r);
                    }

                    @Override
                    public void onErrorResult(Throwable throwable) {
                        got.set(throwable);
                    }
                });
        // At most 300 rounds of 50 ms, about 15 seconds, each idling the main looper so callbacks
        // posted there can run; on timeout got stays null.
        for (int i = 0; i < 300 && got.get() == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        server.close();
        Map<String, Object> doc = ObjectMapperFactory.getObjectMapper().readValue(new File(DATA, "notification-welcome.json"), Map.class);
        // A failure callback stores the Throwable itself, so an error shows up here as a mismatch
        // against the expected body.
        assertEquals(doc.get("body"), got.get());
    }
}
