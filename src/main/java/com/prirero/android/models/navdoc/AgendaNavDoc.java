package com.prirero.android.models.navdoc;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

/**
 * An agenda screen (sessions by day); "empty_state" is shown when a day has none.
 */
public class AgendaNavDoc extends NavDoc {
    private static final long serialVersionUID = 8526950118743306941L;

    @JsonProperty("empty_state")
    protected EmptyStateData emptyState;

    public EmptyStateData getEmptyState() {
        return emptyState != null ? emptyState : new EmptyStateData();
    }

    /** The icon (URL or path in the event database) and label key shown for no data. */
    public static class EmptyStateData implements Serializable {
        private static final long serialVersionUID = -2974466313208575517L;

        @JsonProperty("icon")
        protected String icon;

        @JsonProperty("label")
        protected String label;

        public String getIcon() {
            return icon;
        }

        public String getLabel() {
            return label;
        }
    }
}
