package com.prirero.android.lock.data;

import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * A pending reset of an event's lock code: the event and person it is for, and the token the
 * reset link must carry.
 */
public class ResetCodeInfo {
    @JsonProperty("eid")
    private String eventId;
    @JsonProperty("pid")
    private String paxId;
    @JsonProperty("token")
    private String resetToken;

    public ResetCodeInfo() {
    }

    public ResetCodeInfo(String eventId, String paxId, String resetToken) {
        this.eventId = eventId;
        this.paxId = paxId;
        this.resetToken = resetToken;
    }

    public String getEventId() {
        return eventId;
    }

    public String getPaxId() {
        return paxId;
    }

    public String getResetToken() {
        return resetToken;
    }
}
