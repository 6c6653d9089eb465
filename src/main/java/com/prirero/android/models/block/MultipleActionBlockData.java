/*
 * Holds a block's parsed "data" object: the typed content C, the raw "theme" JSON tree and the
 * app-script Actions. BlockInfo reads it from JSON and, when the content is missing, rebuilds it
 * with empty content while keeping the theme and actions. The theme and actions getters never
 * return null. The theme getter returns a new empty node on each call when no theme was given. The
 * actions getter creates one empty Actions and stores it, so later calls share that instance.
 * Unknown keys are ignored at both levels.
 */
package com.prirero.android.models.block;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.JsonNodeFactory;
import com.prirero.android.models.AppScriptButton;
import com.prirero.android.models.AppScriptInfo;
import com.prirero.android.modules.feed.data.FeedContextualMenu;
import com.prirero.android.modules.feed.data.FeedToolbarActions;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A block's data ("data" of a block): its content, its theme directives and the app-script actions
 * it offers.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class MultipleActionBlockData<C extends BlockContent> implements Serializable {
    private static final long serialVersionUID = -2305538719046771840L;

    /**
     * Read as the content class that the BlockInfo subclass binds to C, for example ImageContent
     * for ImageBlockInfo.
     */
    @JsonProperty("content")
    protected C content;

    /**
     * Kept as an untyped JSON tree; this class fixes none of its keys.
     */
    @JsonProperty("theme")
    protected JsonNode blockTheme;

    @JsonProperty("actions")
    protected Actions actions;

    public C getContent() {
        return content;
    }

    /** Never null: a block without a theme has an empty one. */
    public JsonNode getBlockTheme() {
        // When no theme was given, a new empty node is returned on every call, so writing into it
        // stores nothing on the block.
        return blockTheme != null ? blockTheme : JsonNodeFactory.instance.objectNode();
    }

    /** Never null: a block without actions offers none. */
    public Actions getActions() {
        // Unlike the theme, the empty Actions is stored, so changes made through it, such as
        // setModeratorActions, last.
        if (actions == null) {
            actions = new Actions();
        }
        return actions;
    }

    /**
     * The app scripts a block runs: a tap on the block, its toolbar buttons (left, right, moderator),
     * and the actions of its parts.
     */
    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class Actions implements Serializable {
        private static final long serialVersionUID = 6235570412867706217L;

        @JsonProperty("tap")
        protected AppScriptInfo tap;
        /**
         * The three button lists start empty, so a missing "left", "right" or "moderator" key
         * gives an empty list rather than null.
         */
        @JsonProperty("left")
        protected List<AppScriptButton> leftActions = new ArrayList<>();
        @JsonProperty("right")
        protected List<AppScriptButton> rightActions = new ArrayList<>();
        @JsonProperty("moderator")
        protected List<AppScriptButton> moderatorActions = new ArrayList<>();
        @JsonProperty("contextual_menu")
        protected FeedContextualMenu feedContextualMenu;
        @JsonProperty("toolbar")
        protected FeedToolbarActions feedToolbarActions;
        /**
         * The single AppScriptInfo fields and the menu and toolbar objects stay null when their
         * key is absent, and their getters return that null.
         */
        @JsonProperty("load_previous")
        protected AppScriptInfo loadPrevious;
        @JsonProperty("links")
        protected AppScriptInfo links;
        @JsonProperty("profile")
        protected AppScriptInfo feedProfile;
        @JsonProperty("supplementary")
        protected AppScriptInfo supplementary;
        @JsonProperty("toggle")
        protected AppScriptInfo toggle;
        @JsonProperty("autocomplete")
        protected AppScriptInfo autocomplete;

        public AppScriptInfo getTap() {
            return tap;
        }

        public List<AppScriptButton> getLeftActions() {
            return leftActions;
        }

        public List<AppScriptButton> getRightActions() {
            return rightActions;
        }

        public List<AppScriptButton> getModeratorActions() {
            return moderatorActions;
        }

        /**
         * Replaces the moderator buttons after parsing. Passing null makes getModeratorActions
         * return null.
         */
        public void setModeratorActions(List<AppScriptButton> moderatorActions) {
            this.moderatorActions = moderatorActions;
        }

        public FeedContextualMenu getFeedContextualMenu() {
            return feedContextualMenu;
        }

        public FeedToolbarActions getFeedToolbarActions() {
            return feedToolbarActions;
        }

        public AppScriptInfo getLoadPrevious() {
            return loadPrevious;
        }

        public AppScriptInfo getLinks() {
            return links;
        }

        public AppScriptInfo getFeedProfile() {
            return feedProfile;
        }

        public AppScriptInfo getSupplementary() {
            return supplementary;
        }

        public AppScriptInfo getToggle() {
            return toggle;
        }

        public AppScriptInfo getAutocomplete() {
            return autocomplete;
        }
    }
}
