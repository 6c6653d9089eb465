/*
 * Maps a note to and from JSON with Jackson. The document carries type note, an optional
 * parent_doc_id and an ordered elements list; null fields are left out when writing and unknown
 * keys are ignored when reading. Each element carries a type key, text or image, that picks
 * TextNoteElement or ImageNoteElement when reading. getType gives the same choice as an enum
 * without appearing in the JSON.
 */
package com.prirero.android.notes.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonSubTypes;
import com.fasterxml.jackson.annotation.JsonTypeInfo;
import com.prirero.android.api.PrireRoDocument;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A note as stored in the event database: its body is a list of text and image elements, in the
 * order they are shown.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class NoteDocument extends PrireRoDocument {
    private static final long serialVersionUID = 4127380967391047611L;
    public static final String TYPE = "note";

    /**
     * Set to note for each new instance; reading a document sets it to the stored value.
     */
    @JsonProperty("type")
    private String type = TYPE;

    @JsonProperty("parent_doc_id")
    private String parentDocId;

    /**
     * Starts empty so a new note has a list to add to; getElements hands out this list itself, so
     * callers edit it in place.
     */
    @JsonProperty("elements")
    private List<NoteElement> elements = new ArrayList<>();

    public String getParentDocId() {
        return parentDocId;
    }

    public void setParentDocId(String parentDocId) {
        this.parentDocId = parentDocId;
    }

    public List<NoteElement> getElements() {
        return elements;
    }

    /**
     * The type key inside each element names its class, text or image, and is written on output.
     */
    @JsonTypeInfo(use = JsonTypeInfo.Id.NAME, property = "type")
    @JsonSubTypes({
            @JsonSubTypes.Type(value = TextNoteElement.class, name = "text"),
            @JsonSubTypes.Type(value = ImageNoteElement.class, name = "image")})
    @JsonIgnoreProperties(ignoreUnknown = true)
    public abstract static class NoteElement implements Serializable {
        private static final long serialVersionUID = -2716419930021578862L;

        public enum Type {TEXT, IMAGE}

        // Ignored so the enum does not clash with the type key Jackson writes for each element.
        @com.fasterxml.jackson.annotation.JsonIgnore
        public abstract Type getType();
    }

    public static class TextNoteElement extends NoteElement {
        private static final long serialVersionUID = 6407262279311366180L;

        @JsonProperty("text")
        private String text;

        /**
         * No-argument constructor for Jackson to fill when reading.
         */
        public TextNoteElement() {
        }

        public TextNoteElement(String text) {
            this.text = text;
        }

        @Override
        public Type getType() {
            return Type.TEXT;
        }

        public String getText() {
            return text;
        }

        public void setText(String text) {
            this.text = text;
        }
    }

    public static class ImageNoteElement extends NoteElement {
        private static final long serialVersionUID = -1936263419640436713L;

        @JsonProperty("url")
        private String url;

        /**
         * Milliseconds from System.currentTimeMillis when the note screen adds the image; the same
         * value appears in the cached file's name.
         */
        @JsonProperty("timestamp")
        private long timestamp;

        public ImageNoteElement() {
        }

        public ImageNoteElement(String url, long timestamp) {
            this.url = url;
            this.timestamp = timestamp;
        }

        @Override
        public Type getType() {
            return Type.IMAGE;
        }

        public String getUrl() {
            return url;
        }

        public long getTimestamp() {
            return timestamp;
        }
    }
}
