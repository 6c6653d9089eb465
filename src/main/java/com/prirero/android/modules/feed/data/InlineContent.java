/*
 * Jackson-mapped model of one reply in a feed thread. inlineBlocks holds further replies of the
 * same type, so a thread forms a tree as deep as the data goes.
 */
package com.prirero.android.modules.feed.data;

import android.text.TextUtils;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.prirero.android.models.LinkedText;
import com.prirero.android.models.block.BlockContent;
import com.prirero.android.models.block.BlockInfo;
import com.prirero.android.models.block.MultipleActionBlockData;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * A reply: its depth (1 under a post, more under other replies), author, time, message, picture
 * or video, linked words and its own replies.
 */
public class InlineContent extends BlockContent {
    private static final long serialVersionUID = 8512404371263001264L;

    /**
     * Defaults to 1, a direct reply to a post, when "level" is missing.
     */
    @JsonProperty("level")
    protected int level = 1;
    @JsonProperty("avatar_url")
    protected String avatarUrl;
    @JsonProperty("time")
    protected String time;
    @JsonProperty("message")
    protected String message;
    @JsonProperty("image_url")
    protected String imageUrl;
    @JsonProperty("video_url")
    protected String videoUrl;
    /**
     * Defaults to 1, equal sides, when the key is missing.
     */
    @JsonProperty("image_aspect_ratio")
    protected double imageAspectRatio = 1;
    @JsonProperty("links")
    protected List<LinkedText> links = new ArrayList<>();
    /**
     * Starts empty, so a reply with no "inline_blocks" has no sub-replies rather than null.
     */
    @JsonProperty("inline_blocks")
    protected List<BlockInfo<InlineContent, MultipleActionBlockData.Actions>> inlineBlocks = new ArrayList<>();
    /**
     * Null when "previous_page" is missing; unlike the lists, it has no default.
     */
    @JsonProperty("previous_page")
    protected Map<String, Object> previousPage;

    public int getLevel() {
        return level;
    }

    public String getAvatarUrl() {
        return avatarUrl;
    }

    public String getTime() {
        return time;
    }

    public String getMessage() {
        return message;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    /**
     * Both null and "" count as no video, so a reply with "video_url": "" reports false.
     */
    public boolean isVideoContent() {
        return !TextUtils.isEmpty(videoUrl);
    }

    public double getImageAspectRatio() {
        return imageAspectRatio;
    }

    public List<LinkedText> getLinks() {
        return links;
    }

    public List<BlockInfo<InlineContent, MultipleActionBlockData.Actions>> getInlineBlocks() {
        return inlineBlocks;
    }

    public Map<String, Object> getPreviousPage() {
        return previousPage;
    }
}
