/*
 * Builds session rows with BaseRowsDataCalculator from a sessionsnav doc and shows them in a
 * SessionsListFragment on a started activity. It then narrows the list through the local broadcast
 * the fragment listens to for searches. Each search broadcast is delivered by idling the main
 * looper. The checks cover the row count, the order of the matches, and the placeholder that
 * appears when nothing matches.
 */
package com.prirero.android.navigation;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ExpandableListView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.prirero.android.PrireRoActivity;
import com.prirero.android.R;
import com.prirero.android.fragments.SessionsListFragment;
import com.prirero.android.models.navdoc.NavDoc;
import com.prirero.android.models.navdoc.SessionsNavDoc;
import com.prirero.android.tasks.precalculaterows.BaseRowsDataCalculator;
import com.prirero.android.ui.inflaters.rowinfo.BaseRowInfo;
import com.prirero.android.utils.ObjectMapperFactory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** A page of a sessions screen lists its rows, and the pager's search narrows them. */
@RunWith(RobolectricTestRunner.class)
public class SessionsPageTest {

    @Test
    public void pageListsItsRowsAndTheSearchNarrowsThem() throws Exception {
        // Reading as the NavDoc base type gives a SessionsNavDoc for the sessionsnav type, which
        // the cast needs.
        SessionsNavDoc doc = (SessionsNavDoc) ObjectMapperFactory.getObjectMapper().readValue(
                "{\"_id\":\"nav_sessions\",\"navtype\":\"sessionsnav\",\"mustache\":{\"title\":\"{{name}}\"}}", NavDoc.class);
        List<BaseRowInfo> rows = new ArrayList<>();
        for (String name : new String[] {"Keynote", "Workshop", "Key panel"}) {
            // Each name goes through its own calculator as a one-row source. The batches are
            // gathered in order, so the list holds Keynote, Workshop and Key panel.
            for (List<BaseRowInfo> batch : new BaseRowsDataCalculator(doc, Collections.singletonList(
                    Collections.singletonMap("name", name))).getRowInfos().toList().blockingGet()) {
                rows.addAll(batch);
            }
        }
        ActivityController<PrireRoActivity> controller = Robolectric.buildActivity(PrireRoActivity.class).setup();
        controller.get().getSupportFragmentManager().beginTransaction()
                .add(R.id.home_container, SessionsListFragment.newInstance(doc, rows, null, null)).commitNow();
        ExpandableListView list = controller.get().findViewById(R.id.list);
        View placeholder = controller.get().findViewById(R.id.no_data_placeholder_layout);
        assertEquals(3, list.getCount());

        // Search ignores case. "key" keeps Keynote and Key panel and drops Workshop, so 3 rows
        // become 2, with Key panel second as in the source order.
        search(controller.get(), "key");
        assertEquals(2, list.getCount());
        assertEquals("Key panel", ((BaseRowInfo) list.getItemAtPosition(1)).rawData.get("name"));

        // No row matches, so the list becomes empty and the no-data placeholder becomes VISIBLE.
        search(controller.get(), "nothing like it");
        assertEquals(0, list.getCount());
        assertEquals(View.VISIBLE, placeholder.getVisibility());
        // Takes the activity down so that its receivers do not stay registered for later tests.
        controller.pause().stop().destroy();
    }

    /**
     * Sends the text in the "search" extra of a SEARCH_RECEIVER broadcast. It then idles the main
     * looper, because delivery happens there.
     */
    private static void search(PrireRoActivity activity, String text) {
        LocalBroadcastManager.getInstance(activity)
                .sendBroadcast(new Intent(SessionsListFragment.SEARCH_RECEIVER).putExtra("search", text));
        shadowOf(Looper.getMainLooper()).idle();
    }
}
