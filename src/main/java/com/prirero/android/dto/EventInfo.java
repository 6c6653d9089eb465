package com.prirero.android.dto;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.prirero.android.models.PrireRoEvent;
import com.prirero.android.models.ReplSettings;

import java.util.List;
import java.util.Set;

/**
 * A node's answer to an event activation (and to a node validation): who the user is in the event,
 * the keys to talk to the node, the app manifest, the documents to load first and the screens to
 * start with.
 */
public class EventInfo {
    @JsonProperty("eid")
    protected String eventId;

    @JsonProperty("pid")
    protected String personId;

    @JsonProperty("auth_key")
    protected String authenticationKey;

    @JsonProperty("private_key")
    protected String privateKey;

    @JsonProperty("manifest")
    protected PrireRoEvent.EventManifest appManifest;

    @JsonProperty("kickbacks")
    protected Set<String> kickbacks;

    @JsonProperty("before_starts")
    protected List<String> beforeStarts;

    @JsonProperty("start_with")
    protected String startWith;

    @JsonProperty("replsettings")
    protected ReplSettings replsettings;

    @JsonProperty("mixpanel-pid")
    protected String mixPanelPid;

    @JsonProperty("event_uuid")
    protected String activationUuid;

    public String getEventId() {
        return eventId;
    }

    public String getPersonId() {
        return personId;
    }

    public String getAuthenticationKey() {
        return authenticationKey;
    }

    public String getPrivateKey() {
        return privateKey;
    }

    public PrireRoEvent.EventManifest getAppManifest() {
        return appManifest != null ? appManifest : new PrireRoEvent.EventManifest();
    }

    public Set<String> getKickbacks() {
        return kickbacks;
    }

    public List<String> getBeforeStarts() {
        return beforeStarts;
    }

    public String getStartWith() {
        return startWith;
    }

    /** The replication settings given, else the defaults. */
    public ReplSettings getReplsettings() {
        return replsettings != null ? replsettings : ReplSettings.newInstanceWithDefaultValues();
    }

    public String getMixPanelPid() {
        return mixPanelPid;
    }

    public String getActivationUuid() {
        return activationUuid;
    }

    @Override
    public String toString() {
        return "EventInfo{eid=" + eventId + ", pid=" + personId + ", kickbacks=" + kickbacks + "}";
    }
}
