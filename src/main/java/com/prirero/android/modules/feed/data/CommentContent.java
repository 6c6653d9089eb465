/*
 * Jackson-mapped model that adds a comment's own fields to the post fields of TopLevelFeedContent;
 * none of them has a setter.
 */
package com.prirero.android.modules.feed.data;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.prirero.android.models.FeedAttachment;

import java.util.ArrayList;
import java.util.List;

/** A comment post: the author's avatar, company and position, the message, a picture and attachments. */
public class CommentContent extends TopLevelFeedContent {
    private static final long serialVersionUID = -2746468305460616906L;

    @JsonProperty("avatar_url")
    protected String avatarUrl;
    @JsonProperty("company")
    protected String company;
    @JsonProperty("position")
    protected String position;
    @JsonProperty("message")
    protected String message;
    /**
     * "image_url" is the comment's picture, apart from the avatar in "avatar_url".
     */
    @JsonProperty("image_url")
    protected String commentImageUrl;
    /**
     * Starts empty so getAttachments has a list when the key is absent; the getter returns the
     * field itself, not a copy.
     */
    @JsonProperty("attachments")
    protected List<FeedAttachment> attachments = new ArrayList<>();

    public String getAvatarUrl() {
        return avatarUrl;
    }

    public String getCompany() {
        return company;
    }

    public String getPosition() {
        return position;
    }

    public String getMessage() {
        return message;
    }

    public String getCommentImageUrl() {
        return commentImageUrl;
    }

    public List<FeedAttachment> getAttachments() {
        return attachments;
    }
}
