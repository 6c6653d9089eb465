/*
 * Shows that dragging a blocks list down reloads its blocks from the event database. The test
 * opens a device database for the active event and stores a blocks document titled "Before". It
 * then opens a blocks_list_nav screen whose data source names that document, with pull_to_refresh
 * on. Once "Before" shows, it saves a new revision titled "After", drags the rvBlocks list down
 * with synthetic touch events and waits for the new title. tearDown clears the active event and
 * closes the Couchbase manager so later tests start without them.
 */
package com.prirero.android.models.block;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.prirero.android.PrireRoActivity;
import com.prirero.android.PrireRoApplication;
import com.prirero.android.R;
import com.prirero.android.ShadowDeviceImageView;
import com.prirero.android.api.PrireRoDatabase;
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
import org.robolectric.annotation.Config;

import java.util.Map;

import static com.prirero.android.sync.ReplicationTest.await;

/** A blocks list pulled down from its top reads its blocks again. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowDeviceImageView.class)
public class PullToRefreshTest {
    private final PrireRoApplication app = PrireRoApplication.getInstance();

    @After
    public void tearDown() {
        app.setActiveEvent(null);
        app.getCouchbaseManager().close();
    }

    @Test
    @SuppressWarnings("unchecked")
    public void pullingTheListDownShowsItsChangedBlocks() throws Exception {
        PrireRoDatabase db = app.getDeviceServer().openDatabase("ev_pull", true);
        PrireRoEvent event = new PrireRoEvent();
        event.setEventId("ev-pull");
        event.setDeviceDatabase(db);
        app.setActiveEvent(event);
        // The %s title is filled with "Before" and then "After", so the two revisions differ only
        // in that text.
        String blocks = "{\"_id\": \"blocks_pull\", \"blocks\": [{\"id\": \"t\", \"type\": \"block_text\", \"data\": {\"content\": {\"title\": \"%s\"}}}]}";
        Map<String, Object> rev = db.create(ObjectMapperFactory.getObjectMapper().readValue(String.format(blocks, "Before"), Map.class));
        Robolectric.buildActivity(PrireRoActivity.class).setup();
        NavDoc doc = ObjectMapperFactory.getObjectMapper().readValue("{\"_id\": \"nav_pull\", \"navtype\": \"blocks_list_nav\","
                + " \"pull_to_refresh\": true, \"ds\": {\"doc_id\": \"blocks_pull\"}}", NavDoc.class);
        Fragment screen = NavFragment.createNavFragment(doc);
        FragmentHelper.addTopFragment(screen, doc.getId(), false);
        // The screen's view may not exist yet when polling starts, so it is checked before
        // searching for text.
        await(() -> screen.getView() != null && shows(screen, "Before"));

        Map<String, Object> changed = ObjectMapperFactory.getObjectMapper().readValue(String.format(blocks, "After"), Map.class);
        // The new body carries the current _rev so that this create writes a new revision of the
        // same document.
        changed.put("_rev", rev.get("_rev"));
        db.create(changed);
        View list = screen.getView().findViewById(R.id.rvBlocks);
        // All events share the down time t, and each move's event time advances by 20 ms.
        long t = SystemClock.uptimeMillis();
        float x = list.getWidth() / 2f, y = list.getHeight() / 2f;
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        // Ten moves of 40 px each drag the finger 400 px down from the list's centre; the up event
        // at t + 300 ends at that same y + 400.
        for (int i = 1; i <= 10; i++) list.dispatchTouchEvent(MotionEvent.obtain(t, t + 20 * i, MotionEvent.ACTION_MOVE, x, y + 40 * i, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 300, MotionEvent.ACTION_UP, x, y + 400, 0));
        await(() -> shows(screen, "After"));
    }

    /**
     * Uses findViewsWithText, which finds views whose text contains the given text, so a partial
     * title match also counts.
     */
    private static boolean shows(Fragment screen, String text) {
        java.util.ArrayList<View> found = new java.util.ArrayList<>();
        screen.getView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        return !found.isEmpty();
    }
}
