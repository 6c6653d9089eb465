/*
 * Turns JSON rows into BlockInfo lists with BlockInfo.listFromRows and checks both the parsed
 * models and their binding by BlocksListRecyclerAdapter. rows() parses a JSON array into maps with
 * the app's mapper. The first test mixes a document holding a blocks array with a bare block, so
 * both row shapes are read into one list. The second test creates and binds a holder for each
 * position and reads a checkbox's value. It then gathers form values from a parent view, keyed by
 * block id.
 */
package com.prirero.android.models.block;

import android.app.Activity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatCheckBox;

import com.prirero.android.R;
import com.prirero.android.adapters.recyclerviews.BlocksListRecyclerAdapter;
import com.prirero.android.models.block.common.ToggleBlockInfo;
import com.prirero.android.modules.feed.CommentBlockInfo;
import com.prirero.android.modules.feed.InlineBlockInfo;
import com.prirero.android.modules.feed.TopicBlockInfo;
import com.prirero.android.modules.feed.data.TopicContent;
import com.prirero.android.utils.ObjectMapperFactory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

/**
 * Blocks read from a data source's rows, and shown by their creators in a blocks list.
 */
@RunWith(RobolectricTestRunner.class)
public class BlocksTest {

    /**
     * The cast is unchecked because readValue with List.class returns a raw List.
     */
    @SuppressWarnings("unchecked")
    private static List<Map<String, Object>> rows(String json) throws Exception {
        return ObjectMapperFactory.getObjectMapper().readValue(json, List.class);
    }

    @Test
    public void rowsBecomeBlocksOfTheirTypes() throws Exception {
        // The first row is a document whose blocks array holds three blocks, and the last row is a
        // bare block. The expected list of four puts the three nested blocks first, in their
        // order, then the bare one.
        List<BlockInfo> blocks = BlockInfo.listFromRows(rows("[{\"_id\":\"doc\",\"blocks\":["
                + "{\"id\":\"t\",\"type\":\"block_feed_topic\",\"ui\":{\"width\":\"half\",\"height\":\"large\"},"
                + "\"data\":{\"content\":{\"title\":\"Ada\",\"description\":\"Hi\",\"inline_blocks\":["
                + "{\"id\":\"r\",\"type\":\"block_feed_reply\",\"data\":{\"content\":{\"message\":\"Yes\"}}}]},"
                + "\"actions\":{\"left\":[{\"order\":2,\"label\":\"Like\",\"path\":\"feed/like\"}]}}},"
                + "{\"id\":\"c\",\"type\":\"block_feed_comment\"},"
                + "{\"id\":\"x\",\"type\":\"block_from_the_future\",\"data\":{\"content\":{\"title\":\"New\"}}}]},"
                + "{\"id\":\"s\",\"type\":\"block_toggle\",\"data\":{\"content\":{\"type\":\"checkbox\"}}}]"));

        // The reply inside the topic's inline_blocks is not counted: three nested blocks plus one
        // bare block make four.
        assertEquals(4, blocks.size());
        assertTrue(blocks.get(0) instanceof TopicBlockInfo);
        assertTrue(blocks.get(1) instanceof CommentBlockInfo);
        assertTrue(blocks.get(3) instanceof ToggleBlockInfo);

        TopicBlockInfo topic = (TopicBlockInfo) blocks.get(0);
        assertEquals(BlockType.FEED_TOPIC, topic.getBlockType());
        assertEquals(BlockInfo.UiInfo.Width.HALF, topic.getUiInfo().getWidth());
        // A "large" height is expected to give a multiplier of 3.
        assertEquals(3, topic.getUiInfo().getHeight().getHeightMultiplier());
        TopicContent content = topic.getEmbeddedBlockData().getContent();
        assertEquals("Hi", content.getDescription());
        assertTrue(content.getInlineBlocks().get(0) instanceof InlineBlockInfo);
        // The order comes from the action's JSON order field, 2.
        assertEquals(2, topic.getEmbeddedBlockData().getActions().getLeftActions().get(0).getOrder());

        // An unknown type is shown as a text block.
        assertEquals(BlockType.UNKNOWN, blocks.get(2).getBlockType());
        assertTrue(blocks.get(2) instanceof TextBlockInfo);
    }

    @Test
    public void blocksListBindsEachBlockAndReadsACheckbox() throws Exception {
        // Positions used below: 0 is the header, 1 is the checkbox toggle with selected true, and
        // 2 is the edit text.
        List<BlockInfo> blocks = new ArrayList<>(BlockInfo.listFromRows(rows("["
                + "{\"id\":\"h\",\"type\":\"block_list_header\",\"data\":{\"content\":{\"title\":\"Today\"}}},"
                + "{\"id\":\"c\",\"type\":\"block_toggle\",\"data\":{\"content\":{\"type\":\"checkbox\",\"title\":\"Agree\",\"selected\":true}}},"
                + "{\"id\":\"e\",\"type\":\"block_common_edit_text\",\"data\":{\"content\":{\"text\":\"Hello\",\"hint\":\"Say\"}}}]")));
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout parent = new FrameLayout(activity);
        BlocksListRecyclerAdapter adapter = new BlocksListRecyclerAdapter(blocks, null);

        // Each holder is created with its own position's view type, so the adapter picks the
        // matching creator.
        BlockCreator.BlockViewHolder header = adapter.onCreateViewHolder(parent, adapter.getItemViewType(0));
        adapter.onBindViewHolder(header, 0);
        assertEquals("Today", ((TextView) header.blockContentView.findViewById(R.id.listHeaderTitle)).getText().toString());
        // The creator keeps the very BlockInfo instance it was bound with.
        assertSame(blocks.get(0), header.getBlockCreator().getBlockInfo());

        BlockCreator.BlockViewHolder toggle = adapter.onCreateViewHolder(parent, adapter.getItemViewType(1));
        adapter.onBindViewHolder(toggle, 1);
        AppCompatCheckBox checkbox = toggle.blockContentView.findViewById(R.id.toggleCheckbox);
        assertEquals(View.VISIBLE, checkbox.getVisibility());
        // The value starts from the JSON's selected: true and then follows the checkbox's state.
        assertEquals(Boolean.TRUE, toggle.getInputValue());
        checkbox.setChecked(false);
        assertEquals(Boolean.FALSE, toggle.getInputValue());
        // The toggle block is expected not to be drawn elevated.
        assertFalse(adapter.isElevated(1));

        // A tap action gets the values of the screen's form blocks, by block id.
        BlockCreator.BlockViewHolder text = adapter.onCreateViewHolder(parent, adapter.getItemViewType(2));
        adapter.onBindViewHolder(text, 2);
        // collectInputs searches the parent view, so all three block views are attached to it
        // first.
        parent.addView(header.blockContentView);
        parent.addView(toggle.blockContentView);
        parent.addView(text.blockContentView);
        Map<String, Object> inputs = new java.util.LinkedHashMap<>();
        BlockCreator.collectInputs(parent, inputs);
        // The header has no input, so only two entries are expected, keyed "c" and "e".
        assertEquals(2, inputs.size());
        // This is the unchecked state set above, not the JSON's selected: true.
        assertEquals(Boolean.FALSE, inputs.get("c"));
        assertEquals("Hello", inputs.get("e"));
    }
}
