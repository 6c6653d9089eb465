/*
 * Holds one event activation's timings as a JSON document. setDurations fills the three phase
 * durations and their total, and timestamp records when the object was created, in whole seconds
 * since the epoch.
 */
package com.prirero.android.models;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.prirero.android.api.PrireRoDocument;

/**
 * Timings of one event activation, stored in the event database.
 */
public class ActivationStats extends PrireRoDocument {
    @JsonProperty("fp_type")
    public String fpType = "activation_stats";

    @JsonProperty("fp_owner")
    public String fpOwner;

    @JsonProperty("event_uuid")
    public String eventUuid;

    @JsonProperty("kickback_duration")
    public Integer kickbackDuration;

    @JsonProperty("replication_duration")
    public Integer replicationDuration;

    @JsonProperty("view_calculation_duration")
    public Integer viewCalculationDuration;

    @JsonProperty("total_duration")
    public Integer totalDuration;

    @JsonProperty("network_type")
    public String networkType;

    @JsonProperty("app_was_backgrounded")
    public boolean appWasBackgrounded;

    /**
     * The timestamp is set when the object is built, not when it is saved. Integer division drops
     * the milliseconds, so 12345678 ms becomes 12345.
     */
    @JsonProperty("timestamp")
    public long timestamp = System.currentTimeMillis() / 1000;

    /**
     * Sets the three durations and their sum (missing ones count as zero).
     */
    public void setDurations(Integer kickbackDuration, Integer replicationDuration, Integer viewCalculationDuration) {
        this.kickbackDuration = kickbackDuration;
        this.replicationDuration = replicationDuration;
        this.viewCalculationDuration = viewCalculationDuration;
        // A null duration counts as zero only in the sum and stays null in its own field. For
        // example, 1200, null and 300 give a total of 1500.
        this.totalDuration = (kickbackDuration == null ? 0 : kickbackDuration)
                + (replicationDuration == null ? 0 : replicationDuration)
                + (viewCalculationDuration == null ? 0 : viewCalculationDuration);
    }
}
