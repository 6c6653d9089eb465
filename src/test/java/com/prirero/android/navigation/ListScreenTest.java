/*
 * Runs list and search nav docs as real screens against an on-device database. Each test opens a
 * database and stores a design document with a map view. It adds person documents, makes that
 * database the active event, then puts a NavFragment for the nav doc on top of a started
 * PrireRoActivity. The screens load on other threads, so the tests poll: they idle the main looper
 * and sleep until the adapter count or the spinner settles. The teardown resets the shared
 * application state.
 */
package com.prirero.android.navigation;

import android.view.View;

import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.prirero.android.PrireRoActivity;
import com.prirero.android.PrireRoApplication;
import com.prirero.android.R;
import com.prirero.android.api.PrireRoDatabase;
import com.prirero.android.fragments.ListNavFragment;
import com.prirero.android.fragments.NavFragment;
import com.prirero.android.helpers.FragmentHelper;
import com.prirero.android.models.PrireRoEvent;
import com.prirero.android.models.navdoc.NavDoc;
import com.prirero.android.utils.ObjectMapperFactory;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.HashMap;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * A list nav doc opened as the top screen shows the rows of its data source, one per document; a search
 * screen lists the rows whose key starts with the query, and a query with no match empties the list.
 */
@RunWith(RobolectricTestRunner.class)
public class ListScreenTest {
    /**
     * The application is a process-wide singleton, so the active event and the database manager
     * set here would leak into later tests without tearDown.
     */
    private final PrireRoApplication app = PrireRoApplication.getInstance();

    @After
    public void tearDown() {
        // Clearing the active event and closing the Couchbase manager lets the next test open its
        // own database and event from scratch.
        app.setActiveEvent(null);
        app.getCouchbaseManager().close();
    }

    /**
     * Builds a map from alternating key and value arguments. For example, map("_id", "x", "type",
     * "p") gives {_id=x, type=p}. The argument count must be even, or kv[i + 1] goes out of
     * bounds.
     */
    private static Map<String, Object> map(Object... kv) {
        Map<String, Object> m = new HashMap<>();
        for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
        return m;
    }

    @Test
    public void listScreenShowsTheRowsOfItsDataSource() throws Exception {
        PrireRoDatabase db = app.getDeviceServer().openDatabase("ev_list", true);
        // The design document "people" defines the view "all", which emits only documents whose
        // type is "person". The nav doc's ds entry "people/all" names this view.
        db.create(map("_id", "_design/people", "views",
                map("all", map("map", "function(doc) { if (doc.type == 'person') emit(doc.name, doc); }"))));
        for (String name : new String[] {"Ada", "Bob", "Cy"}) db.create(map("_id", "p-" + name, "type", "person", "name", name));
        PrireRoEvent event = new PrireRoEvent();
        event.setEventId("ev-list");
        event.setDeviceDatabase(db);
        app.setActiveEvent(event);

        FragmentManager fm = Robolectric.buildActivity(PrireRoActivity.class).setup().get().getSupportFragmentManager();
        NavDoc doc = ObjectMapperFactory.getObjectMapper().convertValue(map("_id", "nav_people", "navtype", "list_nav",
                "title", "People", "ds", map("view", "people/all"), "mustache", map("title", "{{name}}")), NavDoc.class);
        // addTopFragment registers the screen under the nav doc id, which is how
        // findFragmentByTag("nav_people") finds it below.
        FragmentHelper.addTopFragment(NavFragment.createNavFragment(doc), doc.getId(), false);

        RecyclerView list = null;
        // Polls up to 200 times, 50 ms apart (about 10 seconds). Each round idles the main looper
        // so that results posted from the loading thread are applied. The loop stops as soon as
        // the list's adapter holds the 3 rows.
        for (int i = 0; i < 200; i++) {
            ShadowLooper.idleMainLooper();
            Fragment top = fm.findFragmentByTag("nav_people");
            View view = top == null ? null : top.getView();
            list = view == null ? null : view.findViewById(R.id.list);
            if (list != null && list.getAdapter() != null && list.getAdapter().getItemCount() == 3) break;
            Thread.sleep(50);
        }
        // The list_nav type must make createNavFragment return a ListNavFragment.
        assertTrue(fm.findFragmentByTag("nav_people") instanceof ListNavFragment);
        assertEquals(3, list.getAdapter().getItemCount());
    }

    /** Submits the query and waits until the spinner is hidden; gives the rows listed then. */
    private static int search(SearchView searchView, View screen, String query) throws InterruptedException {
        // Passing true submits the query as if the user pressed search, which starts the load and
        // shows the spinner.
        searchView.setQuery(query, true);
        View spinner = screen.findViewById(R.id.loading_progressBar);
        // Same polling bound as above. The loop ends once the spinner is no longer VISIBLE, and
        // the assertion then requires it to be GONE rather than INVISIBLE.
        for (int i = 0; i < 200; i++) {
            ShadowLooper.idleMainLooper();
            if (spinner.getVisibility() != View.VISIBLE) break;
            Thread.sleep(50);
        }
        assertEquals(View.GONE, spinner.getVisibility());
        return ((RecyclerView) screen.findViewById(R.id.list)).getAdapter().getItemCount();
    }

    @Test
    public void aQueryWithNoMatchClearsTheResultsAndStopsTheSpinner() throws Exception {
        PrireRoDatabase db = app.getDeviceServer().openDatabase("ev_search", true);
        db.create(map("_id", "_design/people", "views",
                map("search", map("map", "function(doc) { if (doc.name) emit(doc.name.toLowerCase(), doc); }"))));
        for (String name : new String[] {"Abe", "Ada", "Bob"}) db.create(map("_id", "p-" + name, "name", name));
        PrireRoEvent event = new PrireRoEvent();
        event.setEventId("ev-search");
        event.setDeviceDatabase(db);
        app.setActiveEvent(event);

        PrireRoActivity activity = Robolectric.buildActivity(PrireRoActivity.class).setup().get();
        FragmentManager fm = activity.getSupportFragmentManager();
        NavDoc doc = ObjectMapperFactory.getObjectMapper().convertValue(map("_id", "nav_search", "navtype", "search_nav",
                "title", "Search", "ds", map("view", "people/search"), "mustache", map("title", "{{name}}")), NavDoc.class);
        FragmentHelper.addTopFragment(NavFragment.createNavFragment(doc), doc.getId(), false);
        ShadowLooper.idleMainLooper();
        View screen = fm.findFragmentByTag("nav_search").getView();
        // The SearchView lives in the activity's toolbar menu, not in the fragment's own view.
        SearchView searchView = (SearchView) ((Toolbar) activity.findViewById(R.id.main_toolbar)).getMenu().findItem(R.id.menu_search).getActionView();

        // "a" is a prefix of "abe" and "ada" but not of "bob", so 2 rows. "zzz" matches no key, so
        // the list must empty and the spinner must still hide.
        assertEquals(2, search(searchView, screen, "a"));
        assertEquals(0, search(searchView, screen, "zzz"));
    }
}
