/*
 * Checks two caches of the active event against a local HTTP server. `setUp` makes one event
 * active in both applications and starts an `HttpServer` on a free loopback port. That server's
 * `/script.js` handler answers 200 with `body` and its `ETag`, or 304 when the request's
 * `If-None-Match` equals the current `eTag`. The first test stores a successful value under
 * "home", gets it back for a failing load, and then, after eviction, sees the failure pass
 * through. The second test reads once, gets a 304 error on the repeat, and reads the new body once
 * both fields change.
 */
package com.prirero.android.functions;

import com.prirero.android.PrireRoApplication;
import com.prirero.android.api.UrlLoader;
import com.prirero.android.helpers.UrlCacher;
import com.prirero.android.models.PrireRoEvent;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

import io.reactivex.Observable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * The active event's caches: what the sync screen loaded is served when a later load fails, and
 * app scripts read a URL again only when its ETag changed.
 */
@RunWith(RobolectricTestRunner.class)
public class RxCacheTest {

    /**
     * Created and started in `setUp` and stopped in `tearDown`, so each test has its own server
     * and port.
     */
    private HttpServer server;
    /**
     * Volatile because the server's handler thread reads `body` and `eTag` while the test thread
     * changes them.
     */
    private volatile String body = "v1";
    private volatile String eTag = "\"1\"";

    @Before
    public void setUp() throws IOException {
        PrireRoEvent event = new PrireRoEvent();
        event.setEventId("EVT1");
        event.setPersonId("pax1");
        // The event has to be active here as well as in the helper below; `tearDown` clears both.
        PrireRoApplication.getInstance().setActiveEvent(event);
        // CacheFileHelper keeps the application of the test that loaded it.
        CacheFileHelper.app.setActiveEvent(event);
        // Port 0 lets the system pick a free port, read back later through `getAddress()`; backlog
        // 0 takes the system default.
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/script.js", exchange -> {
            // A request that echoes the current tag gets 304 with length -1, which means no
            // response body is sent.
            if (eTag.equals(exchange.getRequestHeaders().getFirst("If-None-Match"))) {
                exchange.sendResponseHeaders(304, -1);
            } else {
                byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
                exchange.getResponseHeaders().add("ETag", eTag);
                // The length sent is the UTF-8 byte count, which is what the stream writes.
                exchange.sendResponseHeaders(200, bytes.length);
                try (OutputStream out = exchange.getResponseBody()) {
                    out.write(bytes);
                }
            }
            // Closing the exchange ends the reply in both branches, including the 304 one that
            // opens no body stream.
            exchange.close();
        });
        server.start();
    }

    @After
    public void tearDown() {
        server.stop(0);
        PrireRoApplication.getInstance().setActiveEvent(null);
        CacheFileHelper.app.setActiveEvent(null);
    }

    @Test
    public void failedLoadIsServedFromTheActivationCache() {
        Map<String, Object> home = new LinkedHashMap<>(Collections.singletonMap("navtype", "blocks"));
        // On success the value passes through unchanged, and the test then relies on it being kept
        // under the key "home".
        assertEquals(home, Observable.just(home).compose(RxCache.Activation.<Map<String, Object>>readCacheIfFail("home")).blockingFirst());

        Observable<Map<String, Object>> failing = Observable.error(new IOException("offline"));
        // The `IOException` is swallowed and the value stored under "home" is emitted instead.
        assertEquals(home, failing.compose(RxCache.Activation.<Map<String, Object>>readCacheIfFail("home")).blockingFirst());

        assertEquals(null, RxCache.Activation.evict().blockingGet());
        // With the cache emptied, the original error reaches the subscriber; `materialize` turns
        // it into a notification, so the test reads it without an exception being thrown.
        Throwable error = failing.compose(RxCache.Activation.<Map<String, Object>>readCacheIfFail("home")).materialize().blockingFirst().getError();
        assertEquals("offline", error.getMessage());
    }

    @Test
    public void urlIsReadAgainOnlyWhenItsETagChanged() {
        String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/script.js";
        // No tag is known yet, so the request matches nothing and the server sends 200 with "v1"
        // and tag "1".
        assertEquals("v1", UrlCacher.readUrlIfNewETagSingle(url).blockingGet());

        // The stored tag is sent back, so the server answers 304; the call surfaces this as an
        // `HttpException` carrying that status.
        Throwable notModified = UrlCacher.readUrlIfNewETagSingle(url).materialize().blockingGet().getError();
        assertTrue(notModified instanceof UrlLoader.HttpException);
        assertEquals(304, ((UrlLoader.HttpException) notModified).getStatusCode());

        // Once both fields change, the stored tag "1" no longer matches, so the next read gets 200
        // and "v2".
        body = "v2";
        eTag = "\"2\"";
        assertEquals("v2", UrlCacher.readUrlIfNewETagSingle(url).blockingGet());
    }
}
