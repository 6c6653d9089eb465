/*
 * Holds the layout settings of a block-list screen, as read from JSON. The column getters keep
 * counts at 1 or more. Landscape falls back to the portrait count when no landscape count is
 * given. getListPadding never returns null, because absent padding gives a new zero padding. The
 * divider and parallax header getters return null when their keys are absent.
 */
package com.prirero.android.models.navdoc;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

/**
 * A screen of blocks in a grid: column counts by orientation, padding, divider, pull-to-refresh
 * and an optional parallax header image.
 */
public class BlocksListNavDoc extends NavDoc {
    private static final long serialVersionUID = -6675920151520417470L;

    /**
     * Used when the key is absent: one column.
     */
    @JsonProperty("portrait_column_count")
    protected int portraitColumnCount = 1;

    /** Absent: as many columns as in portrait. */
    @JsonProperty("landscape_column_count")
    protected Integer landscapeColumnCount;

    @JsonProperty("landscape_column_thin")
    protected boolean landscapeColumnThin;

    @JsonProperty("pull_to_refresh")
    protected boolean pullToRefreshEnabled;

    @JsonProperty("list_padding")
    protected ListPadding listPadding;

    @JsonProperty("list_divider")
    protected ListDivider listDivider;

    @JsonProperty("parallax_header")
    protected ParallaxHeader parallaxHeader;

    public int getPortraitColumnCount() {
        // Clamps to at least 1, so a count of 0 or -2 gives 1.
        return Math.max(1, portraitColumnCount);
    }

    public int getLandscapeColumnCount() {
        // Absent landscape count follows portrait, so portrait 3 gives 3; a given landscape 0
        // gives 1.
        return landscapeColumnCount != null ? Math.max(1, landscapeColumnCount) : getPortraitColumnCount();
    }

    public boolean isLandscapeColumnThin() {
        return landscapeColumnThin;
    }

    public boolean isPullToRefreshEnabled() {
        return pullToRefreshEnabled;
    }

    public ListPadding getListPadding() {
        // Never null: absent padding gives zero horizontal and vertical padding.
        return listPadding != null ? listPadding : new ListPadding();
    }

    /**
     * Null when absent, so callers must check before drawing a divider.
     */
    public ListDivider getListDivider() {
        return listDivider;
    }

    public ParallaxHeader getParallaxHeader() {
        return parallaxHeader;
    }

    /** Space around the blocks, in dp. */
    public static class ListPadding implements Serializable {
        private static final long serialVersionUID = 1894003327816129454L;

        @JsonProperty("horizontal")
        protected float horizontal;

        @JsonProperty("vertical")
        protected float vertical;

        public float getHorizontal() {
            return horizontal;
        }

        public float getVertical() {
            return vertical;
        }
    }

    /** A line drawn between blocks: its colour and thickness in dp. */
    public static class ListDivider implements Serializable {
        private static final long serialVersionUID = -3381946553047287412L;

        @JsonProperty("color")
        protected String color;

        /**
         * Used when height is absent: 1 dp.
         */
        @JsonProperty("height")
        protected float height = 1;

        public String getColor() {
            return color;
        }

        public float getHeight() {
            return height;
        }
    }

    /**
     * The header image's URL; getParallaxHeader is null when the key is absent.
     */
    public static class ParallaxHeader implements Serializable {
        private static final long serialVersionUID = 5183640096722830183L;

        @JsonProperty("image_url")
        protected String imageUrl;

        public String getImageUrl() {
            return imageUrl;
        }
    }
}
