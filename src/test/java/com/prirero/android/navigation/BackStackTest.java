package com.prirero.android.navigation;

import androidx.fragment.app.FragmentManager;

import com.prirero.android.PrireRoActivity;
import com.prirero.android.PrireRoApplication;
import com.prirero.android.api.PrireRoDatabase;
import com.prirero.android.helpers.FragmentHelper;
import com.prirero.android.helpers.NavEventsUtils;
import com.prirero.android.models.PrireRoEvent;
import com.prirero.android.utils.RenderValues;
import com.prirero.android.tasks.SearchExecutor;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Screens opened from targets stack up, back returns to the one below, presentNav starts a new stack; search finds by key prefix. */
@RunWith(RobolectricTestRunner.class)
public class BackStackTest {
    private final PrireRoApplication app = PrireRoApplication.getInstance();

    @After
    public void tearDown() {
        app.setActiveEvent(null);
        app.getCouchbaseManager().close();
    }

    /**
     * Takes alternating keys and values; an odd count throws ArrayIndexOutOfBoundsException, and a
     * key that is not a String throws ClassCastException.
     */
    private static Map<String, Object> map(Object... kv) {
        Map<String, Object> m = new HashMap<>();
        for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
        return m;
    }

    /**
     * The name is used both as the database name and as the event id.
     */
    private PrireRoDatabase eventWith(String name) throws Exception {
        PrireRoDatabase db = app.getDeviceServer().openDatabase(name, true);
        PrireRoEvent event = new PrireRoEvent();
        event.setEventId(name);
        event.setDeviceDatabase(db);
        app.setActiveEvent(event);
        return db;
    }

    /**
     * Tries at most 1500 rounds of 20 ms, about 30 seconds, then asserts, so a timeout fails the
     * test instead of passing silently.
     */
    private static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 1500 && !done.getAsBoolean(); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
        assertTrue(done.getAsBoolean());
    }

    @Test
    public void openStacksBackPopsAndPresentStartsOver() throws Exception {
        PrireRoDatabase db = eventWith("ev_stack");
        for (String id : new String[] {"nav_a", "nav_b"}) {
            db.create(map("_id", id, "navtype", "webview_nav", "title", id, "url", "about:blank"));
        }
        ActivityController<PrireRoActivity> controller = Robolectric.buildActivity(PrireRoActivity.class).setup();
        FragmentManager fm = controller.get().getSupportFragmentManager();

        // Each open is awaited before the next, so the two screens stack in this order.
        NavEventsUtils.runAction("prirero://openNav?_id=nav_a", new RenderValues());
        await(() -> fm.findFragmentByTag("nav_a") != null);
        NavEventsUtils.runAction("prirero://openNav?_id=nav_b", new RenderValues());
        await(() -> fm.findFragmentByTag("nav_b") != null);
        // Each screen opened with openNav is expected to add one back stack entry.
        assertEquals(2, fm.getBackStackEntryCount());
        assertEquals("nav_b", FragmentHelper.getTopFragmentTag(fm));

        controller.get().onBackPressed();
        await(() -> fm.getBackStackEntryCount() == 1);
        assertEquals("nav_a", FragmentHelper.getTopFragmentTag(fm));

        ShadowLooper.idleMainLooper(1100, java.util.concurrent.TimeUnit.MILLISECONDS); // the same screen again within a second is dropped
        NavEventsUtils.runAction("prirero://presentNav?_id=nav_b", new RenderValues());
        await(() -> fm.findFragmentByTag("nav_a") == null && fm.findFragmentByTag("nav_b") != null);
        // presentNav is expected to remove nav_a and leave a stack of one entry.
        assertEquals(1, fm.getBackStackEntryCount());
    }

    @Test
    public void searchFindsTheRowsWhoseKeyStartsWithTheQuery() throws Exception {
        PrireRoDatabase db = eventWith("ev_search");
        db.create(map("_id", "_design/demo", "views",
                map("search", map("map", "function(doc) { if (doc.name) emit(doc.name.toLowerCase(), doc); }"))));
        for (String name : new String[] {"Keynote", "Key panel", "Workshop"}) db.create(map("name", name));
        com.prirero.android.models.DataSource ds = com.prirero.android.utils.ObjectMapperFactory.getObjectMapper()
                .convertValue(map("view", "demo/search"), com.prirero.android.models.DataSource.class);
        List<Object> found = new ArrayList<>();
        // The anonymous subclass collects the name of each row passed to onDone.
        new SearchExecutor(ds) {
            @Override
            protected void onDone(List<Map<String, Object>> list) {
                for (Map<String, Object> row : list) found.add(row.get("name"));
            }
        }.execute("KEY");
        await(() -> found.size() == 2);
        // Of the two matches, "Key panel" is expected first.
        assertEquals("Key panel", found.get(0));
    }
}
