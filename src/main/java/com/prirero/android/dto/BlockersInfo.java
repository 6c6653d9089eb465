/*
 * Jackson reads a node's list of blockers into serializable objects, one per notice, each with a
 * title, a message and the texts of its cancel and next buttons. The list starts empty, so a body
 * without the "blockers" key yields an empty list rather than null. The getter returns the list
 * itself, so changes made through it change this object.
 */
package com.prirero.android.dto;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A node's answer to an activation that first needs the user to agree to some notices
 * ("blockers"), shown one after the other.
 */
public class BlockersInfo implements Serializable {
    @JsonProperty("blockers")
    protected List<Blocker> blockers = new ArrayList<>();

    public List<Blocker> getBlockers() {
        return blockers;
    }

    public static class Blocker implements Serializable {
        @JsonProperty("title")
        protected String title;

        @JsonProperty("message")
        protected String message;

        @JsonProperty("cancel_button_text")
        protected String cancelButtonText;

        @JsonProperty("next_button_text")
        protected String nextButtonText;

        public String getTitle() {
            return title;
        }

        public String getMessage() {
            return message;
        }

        public String getCancelButtonText() {
            return cancelButtonText;
        }

        public String getNextButtonText() {
            return nextButtonText;
        }
    }
}
