/*
 * Holds an attachment block's settings as read from JSON. Missing label keys keep their
 * empty-string defaults, and their getters also turn a JSON null into "". The url is the only
 * field with a setter, so the attached picture can be changed after loading.
 */
package com.prirero.android.models.block.common;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.prirero.android.models.block.BlockContent;

import java.util.ArrayList;

/**
 * An attachment block: the picture already attached (url), the picker icons, the remove-button
 * labels, the media types it takes and the longest video, in seconds.
 */
public class AttachmentContent extends BlockContent {
    private static final long serialVersionUID = -7443364937650926452L;

    @JsonProperty("url")
    protected String url;
    /**
     * JSON null can still set these to null, which is why each getter falls back to "".
     */
    @JsonProperty("remove_label")
    protected String removeLabel = "";
    @JsonProperty("remove_photo_label")
    protected String removePhotoLabel = "";
    @JsonProperty("remove_video_label")
    protected String removeVideoLabel = "";
    /**
     * Used only when the key is absent: no video_max_length gives 30.
     */
    @JsonProperty("video_max_length")
    protected int videoMaxLength = 30;
    /**
     * Empty when absent; getSupportedTypes returns this same list, so changes made through it
     * change this content.
     */
    @JsonProperty("supported_types")
    protected ArrayList<String> supportedTypes = new ArrayList<>();
    @JsonProperty("gallery_icon_url")
    protected String galleryIconUrl;
    @JsonProperty("camera_icon_url")
    protected String cameraIconUrl;

    public String getUrl() {
        return url;
    }

    /**
     * Replaces the attached picture's URL.
     */
    public void setUrl(String url) {
        this.url = url;
    }

    public String getRemoveLabel() {
        return removeLabel != null ? removeLabel : "";
    }

    public String getRemovePhotoLabel() {
        return removePhotoLabel != null ? removePhotoLabel : "";
    }

    public String getRemoveVideoLabel() {
        return removeVideoLabel != null ? removeVideoLabel : "";
    }

    public int getVideoMaxLength() {
        return videoMaxLength;
    }

    public ArrayList<String> getSupportedTypes() {
        return supportedTypes;
    }

    public String getGalleryIconUrl() {
        return galleryIconUrl;
    }

    public String getCameraIconUrl() {
        return cameraIconUrl;
    }
}
