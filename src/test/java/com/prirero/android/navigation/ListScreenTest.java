package com.prirero.android.navigation;

import android.view.View;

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

/** A list nav doc opened as the top screen shows the rows of its data source, one per document. */
@RunWith(RobolectricTestRunner.class)
public class ListScreenTest {
    private final PrireRoApplication app = PrireRoApplication.getInstance();

    @After
    public void tearDown() {
        app.setActiveEvent(null);
        app.getCouchbaseManager().close();
    }

    private static Map<String, Object> map(Object... kv) {
        Map<String, Object> m = new HashMap<>();
        for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
        return m;
    }

    @Test
    public void listScreenShowsTheRowsOfItsDataSource() throws Exception {
        PrireRoDatabase db = app.getDeviceServer().openDatabase("ev_list", true);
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
        FragmentHelper.addTopFragment(NavFragment.createNavFragment(doc), doc.getId(), false);

        RecyclerView list = null;
        for (int i = 0; i < 200; i++) {
            ShadowLooper.idleMainLooper();
            Fragment top = fm.findFragmentByTag("nav_people");
            View view = top == null ? null : top.getView();
            list = view == null ? null : view.findViewById(R.id.list);
            if (list != null && list.getAdapter() != null && list.getAdapter().getItemCount() == 3) break;
            Thread.sleep(50);
        }
        assertTrue(fm.findFragmentByTag("nav_people") instanceof ListNavFragment);
        assertEquals(3, list.getAdapter().getItemCount());
    }
}
