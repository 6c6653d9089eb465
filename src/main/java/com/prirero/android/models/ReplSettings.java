/*
 * Maps the replication settings document's keys onto fields, each keeping a declared fallback when
 * its key is absent: type "continuous", repeat interval 60, poll interval 30, and sync off.
 */
package com.prirero.android.models;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.prirero.android.api.PrireRoDocument;

/**
 * The event's replication settings (document "replsettings").
 */
public class ReplSettings extends PrireRoDocument {
    @JsonProperty("type")
    protected String type = "continuous";

    @JsonProperty("repeat_interval")
    protected int repeatInterval = 60;

    @JsonProperty("poll_interval")
    protected int pollInterval = 30;

    @JsonProperty("rcouch_sync_enabled")
    protected boolean rcouchSyncEnabled;

    /**
     * A Boolean rather than a boolean, so an absent key stays null, which isIgnoreRemoved reads as
     * false.
     */
    @JsonProperty("ignore_removed")
    protected Boolean ignoreRemoved;

    /**
     * Null when absent; ReplicationData copies it as is, and its NON_NULL inclusion then leaves
     * batch_size out.
     */
    @JsonProperty("batch_size")
    protected Integer batchSize;

    /**
     * Settings used when the event has no replsettings document.
     */
    public static ReplSettings newInstanceWithDefaultValues() {
        ReplSettings settings = new ReplSettings();
        // Every other field keeps its declared default, as if the document held only its id.
        settings.setId("replsettings");
        return settings;
    }

    public String getType() {
        return type;
    }

    public int getRepeatInterval() {
        return repeatInterval;
    }

    public int getPollInterval() {
        return pollInterval;
    }

    public boolean isRcouchSyncEnabled() {
        return rcouchSyncEnabled;
    }

    /** False when the settings don't say. */
    public boolean isIgnoreRemoved() {
        return Boolean.TRUE.equals(ignoreRemoved);
    }

    public Integer getBatchSize() {
        return batchSize;
    }
}
