package com.prirero.android.models.block;

import com.fasterxml.jackson.annotation.JsonAlias;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonSubTypes;
import com.fasterxml.jackson.annotation.JsonTypeInfo;
import com.prirero.android.cardblock.CardBlockInfo;
import com.prirero.android.models.DataSource;
import com.prirero.android.models.block.common.AttachmentBlockInfo;
import com.prirero.android.models.block.common.HintEditTextBlockInfo;
import com.prirero.android.models.block.common.ListHeaderBlockInfo;
import com.prirero.android.models.block.common.SeparatorBlockInfo;
import com.prirero.android.models.block.common.ToggleBlockInfo;
import com.prirero.android.models.block.common.select.SelectBlockInfo;
import com.prirero.android.modules.feed.CommentBlockInfo;
import com.prirero.android.modules.feed.InlineBlockInfo;
import com.prirero.android.modules.feed.TopicBlockInfo;
import com.prirero.android.modules.meeting.MeetingBlockInfo;
import com.prirero.android.utils.ObjectMapperFactory;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import timber.log.Timber;

/**
 * One block of a blocks screen, read from JSON: {"id", "type", "ui", "data" or "data_source",
 * "next_page"}. The type string picks the subclass, and with it the creator that shows the block;
 * an unknown type is shown as a text block.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonTypeInfo(use = JsonTypeInfo.Id.NAME, include = JsonTypeInfo.As.EXISTING_PROPERTY, property = "type",
        visible = true, defaultImpl = TextBlockInfo.class)
@JsonSubTypes({
        @JsonSubTypes.Type(value = TextBlockInfo.class, name = BlockType.Constants.BLOCK_TEXT),
        @JsonSubTypes.Type(value = ImageBlockInfo.class, name = BlockType.Constants.BLOCK_IMAGE),
        @JsonSubTypes.Type(value = SliderBlockInfo.class, name = BlockType.Constants.BLOCK_BANNER),
        @JsonSubTypes.Type(value = ListBlockInfo.class, name = BlockType.Constants.BLOCK_LIST),
        @JsonSubTypes.Type(value = ListRowBlockInfo.class, name = BlockType.Constants.BLOCK_LIST_ROW),
        @JsonSubTypes.Type(value = SliderBlockInfo.class, name = BlockType.Constants.BLOCK_SLIDER),
        @JsonSubTypes.Type(value = TopicBlockInfo.class, name = BlockType.Constants.BLOCK_FEED_TOPIC),
        @JsonSubTypes.Type(value = CommentBlockInfo.class, name = BlockType.Constants.BLOCK_FEED_COMMENT),
        @JsonSubTypes.Type(value = HintEditTextBlockInfo.class, name = BlockType.Constants.BLOCK_COMMON_EDIT_TEXT),
        @JsonSubTypes.Type(value = ToggleBlockInfo.class, name = BlockType.Constants.BLOCK_TOGGLE),
        @JsonSubTypes.Type(value = AttachmentBlockInfo.class, name = BlockType.Constants.BLOCK_COMMON_ATTACH_IMAGE_PREVIEW),
        @JsonSubTypes.Type(value = InlineBlockInfo.class, name = BlockType.Constants.BLOCK_FEED_INLINE),
        @JsonSubTypes.Type(value = EmptyStateBlockInfo.class, name = BlockType.Constants.BLOCK_EMPTY_STATE),
        @JsonSubTypes.Type(value = ListHeaderBlockInfo.class, name = BlockType.Constants.BLOCK_LIST_HEADER),
        @JsonSubTypes.Type(value = SeparatorBlockInfo.class, name = BlockType.Constants.BLOCK_SEPARATOR),
        @JsonSubTypes.Type(value = CardBlockInfo.class, name = BlockType.Constants.BLOCK_CARD),
        @JsonSubTypes.Type(value = MeetingBlockInfo.class, name = BlockType.Constants.BLOCK_MEETING),
        @JsonSubTypes.Type(value = SelectBlockInfo.class, name = BlockType.Constants.BLOCK_COMMON_EDIT_SELECT),
})
public abstract class BlockInfo<C extends BlockContent, A extends MultipleActionBlockData.Actions> implements Serializable {
    private static final long serialVersionUID = -1867012283958606640L;

    @JsonProperty("id")
    @JsonAlias("_id")
    protected String id;

    @JsonProperty("type")
    protected String type;

    @JsonProperty("ui")
    protected UiInfo uiInfo;

    @JsonProperty("data")
    protected MultipleActionBlockData<C> data;

    /** Where the data comes from when the block does not embed it. */
    @JsonProperty("data_source")
    protected DataSource dataSource;

    @JsonProperty("next_page")
    protected Object nextPage;

    /**
     * The blocks of a data source's rows: a row holding a "blocks" list gives those, any other row
     * is one block. A block that cannot be read is left out.
     */
    @SuppressWarnings("unchecked")
    public static List<BlockInfo> listFromRows(List<Map<String, Object>> rows) {
        List<BlockInfo> blockInfos = new ArrayList<>();
        for (Map<String, Object> row : rows) {
            Object blocks = row.get("blocks");
            List<Object> items = blocks instanceof List ? (List<Object>) blocks : java.util.Collections.singletonList(row);
            for (Object item : items) {
                try {
                    blockInfos.add(ObjectMapperFactory.getObjectMapper().convertValue(item, BlockInfo.class));
                } catch (IllegalArgumentException e) {
                    Timber.e(e, "Unreadable block %s", item);
                }
            }
        }
        return blockInfos;
    }

    /** A creator of this block's type, not yet given a view. */
    public abstract BlockCreator<C, ? extends BlockCreator.BlockViewHolder> createBlockCreator();

    /** A creator of this block's type, showing this block. */
    public BlockCreator<C, ? extends BlockCreator.BlockViewHolder> getNewBlockCreator() {
        return createBlockCreator().withUpdatedBlockInfo(this);
    }

    public BlockType getBlockType() {
        return BlockType.fromTypeString(type);
    }

    /** The data; empty (no theme, no actions) until a data source has been loaded. */
    public MultipleActionBlockData<C> getEmbeddedBlockData() {
        if (isDataLoadPending()) {
            return new MultipleActionBlockData<>();
        }
        if (data == null || data.content == null) {
            // A block given without content shows the empty content of its type.
            Map<String, Object> row = new HashMap<>();
            row.put("content", new HashMap<>());
            if (data != null) {
                row.put("theme", data.blockTheme);
                row.put("actions", data.actions);
            }
            setLoadedData(row);
        }
        return data;
    }

    public String getId() {
        return id;
    }

    public UiInfo getUiInfo() {
        if (uiInfo == null) {
            uiInfo = new UiInfo();
        }
        return uiInfo;
    }

    /** The page to ask for after this block (paging lists), or null. */
    public Object getNextPage() {
        return nextPage;
    }

    public DataSource getDataSource() {
        return dataSource;
    }

    /** Whether the data is still to be loaded from the data source. */
    boolean isDataLoadPending() {
        return data == null && dataSource != null;
    }

    /** Takes a loaded row of the data source as this block's data. */
    @SuppressWarnings("unchecked")
    void setLoadedData(Map<String, Object> row) {
        Map<String, Object> block = new HashMap<>();
        block.put("type", type);
        block.put("data", row);
        data = ((BlockInfo<C, A>) ObjectMapperFactory.getObjectMapper().convertValue(block, BlockInfo.class)).data;
    }

    /** Blocks with an id are the same block when type and id match (a reloaded block keeps its creator). */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof BlockInfo) || id == null) return false;
        BlockInfo<?, ?> other = (BlockInfo<?, ?>) o;
        return id.equals(other.id) && Objects.equals(type, other.type);
    }

    @Override
    public int hashCode() {
        return id == null ? System.identityHashCode(this) : Objects.hash(type, id);
    }

    /**
     * How a block sits on a blocks screen: its width (a full row or half of it on two-column homes),
     * its height in units and whether the next block must be placed below it.
     */
    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class UiInfo implements Serializable {
        private static final long serialVersionUID = 2744009925338129787L;

        @JsonProperty("width")
        protected Width width = Width.FULL;

        @JsonProperty("height")
        protected Height height;

        @JsonProperty("next_block_below")
        protected boolean nextBlockBelowRequired;

        public Width getWidth() {
            return width != null ? width : Width.FULL;
        }

        public Height getHeight() {
            return height != null ? height : Height.SMALL;
        }

        /** Whether the block asks for a height (else it follows its content). */
        public boolean hasHeight() {
            return height != null;
        }

        public boolean isNextBlockBelowRequired() {
            return nextBlockBelowRequired;
        }

        public enum Width {
            @JsonProperty("full") FULL,
            @JsonProperty("half") HALF
        }

        public enum Height {
            @JsonProperty("small") SMALL(1),
            @JsonProperty("medium") MEDIUM(2),
            @JsonProperty("large") LARGE(3);

            private final int heightMultiplier;

            Height(int heightMultiplier) {
                this.heightMultiplier = heightMultiplier;
            }

            public int getHeightMultiplier() {
                return heightMultiplier;
            }
        }
    }
}
