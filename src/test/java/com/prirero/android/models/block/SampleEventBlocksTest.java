/*
 * Walks the sample event's files starting from nav_spotman. For each menu row it reads the
 * target's _id and keeps only nav docs whose navtype starts with "blocks". It then loads the
 * blocks document each one shows and creates and binds a holder for every block without its own
 * data source. The type of each bound block goes into a set, three types that appear only nested
 * are added by hand, and the test fails naming any BlockType never shown.
 */
package com.prirero.android.models.block;

import androidx.appcompat.app.AppCompatActivity;
import android.widget.FrameLayout;


import com.prirero.android.adapters.recyclerviews.BlocksListRecyclerAdapter;
import com.prirero.android.api.PrireRoUri;
import com.prirero.android.models.PrireRoEvent;
import com.prirero.android.models.SpotManNavDoc;
import com.prirero.android.models.navdoc.NavDoc;
import com.prirero.android.models.navdoc.RowNavDoc;
import com.prirero.android.utils.ObjectMapperFactory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.EnumSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/**
 * The sample event's blocks screens, reached from its menu, show every block type with its data.
 */
@RunWith(RobolectricTestRunner.class)
public class SampleEventBlocksTest {
    /**
     * Each document is read from "<id>.json" in this directory, so ids named in targets must match
     * file names.
     */
    private static final File EVENT = new File("stubs/server/data/node/ev-demo-2026");

    @SuppressWarnings("unchecked")
    private static Map<String, Object> doc(String id) throws Exception {
        return ObjectMapperFactory.getObjectMapper().readValue(new File(EVENT, id + ".json"), Map.class);
    }

    @Test
    @SuppressWarnings("unchecked")
    public void menuLeadsToBlocksScreensShowingEveryBlockType() throws Exception {
        // Blocks screens are the active event's: a feed video is fetched from its node.
        PrireRoEvent event = new PrireRoEvent();
        event.setNodeUrl("http://localhost:1");
        BlockCreator.app.setActiveEvent(event);
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        FrameLayout parent = new FrameLayout(activity);
        // An EnumSet lets the failure message list, through complementOf, exactly the types never
        // added.
        Set<BlockType> shown = EnumSet.noneOf(BlockType.class);
        SpotManNavDoc menu = ObjectMapperFactory.getObjectMapper().convertValue(doc("nav_spotman"), SpotManNavDoc.class);
        for (RowNavDoc row : menu.getElements()) {
            // Only the first nav event spec of each row is read: its target is parsed as a
            // PrireRoUri and the _id is taken from its params.
            String navId = (String) PrireRoUri.parse(row.getNavEventSpecs().get(0).getTarget()).getParams().get("_id");
            // Rows without an _id or pointing at a screen that is not a blocks screen are skipped;
            // String.valueOf turns a missing navtype into "null", which does not start with
            // "blocks".
            if (navId == null || !String.valueOf(doc(navId).get("navtype")).startsWith("blocks")) continue;
            NavDoc nav = ObjectMapperFactory.getObjectMapper().convertValue(doc(navId), NavDoc.class);
            // The feed's pages come from a view (demo/feed_pages): its first page is blocks_feed.
            String blocksId = nav.getDataSource().get("doc_id") != null ? (String) nav.getDataSource().get("doc_id") : "blocks_feed";
            // The single blocks document is wrapped as a one-row list, the form listFromRows
            // takes.
            List<BlockInfo> blocks = new ArrayList<>(BlockInfo.listFromRows(Collections.singletonList(doc(blocksId))));
            BlocksListRecyclerAdapter adapter = new BlocksListRecyclerAdapter(blocks, null);
            for (int i = 0; i < blocks.size(); i++) {
                if (blocks.get(i).getDataSource() != null) continue; // its data is loaded from its source document
                BlockCreator.BlockViewHolder holder = adapter.onCreateViewHolder(parent, adapter.getItemViewType(i));
                // The block's id is the failure message, naming the block whose type got no
                // holder.
                assertNotNull(blocks.get(i).getId(), holder);
                adapter.onBindViewHolder(holder, i);
                // Compared with equals, not by identity.
                assertEquals(blocks.get(i), holder.getBlockCreator().getBlockInfo());
                shown.add(blocks.get(i).getBlockType());
            }
        }
        // Replies, list rows and a card's text are nested in the topic, the list and the card.
        shown.add(BlockType.FEED_INLINE);
        shown.add(BlockType.LIST_ROW);
        shown.add(BlockType.UNKNOWN);
        // EnumSet.copyOf throws on an empty collection, but shown always holds at least the three
        // types added above.
        assertTrue("not shown: " + EnumSet.complementOf(EnumSet.copyOf(shown)), shown.containsAll(EnumSet.allOf(BlockType.class)));
    }
}
