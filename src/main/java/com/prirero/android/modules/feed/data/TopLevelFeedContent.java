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
 * What topic and comment posts share: the author line (title and channel), time, picture or
 * video, linked words, a supplementary text or icon, and the replies shown under the post.
 */
public class TopLevelFeedContent extends BlockContent {
    private static final long serialVersionUID = -1285090183325683417L;

    @JsonProperty("inline_blocks")
    protected List<BlockInfo<InlineContent, MultipleActionBlockData.Actions>> inlineBlocks = new ArrayList<>();
    @JsonProperty("supplementary_text")
    protected String supplementaryText;
    @JsonProperty("supplementary_icon_url")
    protected String supplementaryIconUrl;
    @JsonProperty("feed_channel")
    protected FeedChannel feedChannel;
    @JsonProperty("links")
    protected List<LinkedText> links = new ArrayList<>();
    @JsonProperty("previous_page")
    protected Map<String, Object> previousPage;
    @JsonProperty("video_url")
    protected String videoUrl;
    @JsonProperty("auto_play_video")
    protected boolean autoPlayVideo;
    @JsonProperty("image_aspect_ratio")
    protected double imageAspectRatio = 1;
    @JsonProperty("time")
    protected String time;
    /** Set once the reader expanded the text; kept while the block is shown. */
    protected transient boolean showFullText;

    public List<BlockInfo<InlineContent, MultipleActionBlockData.Actions>> getInlineBlocks() {
        return inlineBlocks;
    }

    public String getSupplementaryText() {
        return supplementaryText;
    }

    public String getSupplementaryIconUrl() {
        return supplementaryIconUrl;
    }

    public FeedChannel getFeedChannel() {
        return feedChannel;
    }

    public List<LinkedText> getLinks() {
        return links;
    }

    public boolean isShowFullText() {
        return showFullText;
    }

    public void setShowFullText(boolean showFullText) {
        this.showFullText = showFullText;
    }

    /** The page of older replies to ask for, or null when all are shown. */
    public Map<String, Object> getPreviousPage() {
        return previousPage;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public boolean isAutoPlayVideo() {
        return autoPlayVideo;
    }

    public boolean isVideoContent() {
        return !TextUtils.isEmpty(videoUrl);
    }

    public double getImageAspectRatio() {
        return imageAspectRatio;
    }

    public String getTime() {
        return time;
    }
}
