package com.prirero.android.models;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.prirero.android.PrireRoApplication;
import com.prirero.android.api.PrireRoDocument;
import com.prirero.android.models.ds.SourceLoader;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

/**
 * The event's "config" document: the app manifest, and which optional functions are on (the
 * websocket, a home screen chosen by a data source, local notifications, on-demand replication)
 * with the data source each one reads.
 */
public class ConfigDocument extends PrireRoDocument {
    @JsonProperty("manifest")
    protected PrireRoEvent.EventManifest eventManifest;

    @JsonProperty("websocket")
    protected FunctionalityConfig webSocket;

    @JsonProperty("home")
    protected FunctionalityConfig homeConfig;

    @JsonProperty("local_notifications")
    protected FunctionalityConfig localNotifications;

    @JsonProperty("on_demand_replication")
    protected FunctionalityConfig onDemandReplication;

    @JsonProperty("mandatory_profile_fields")
    protected List<String> mandatoryProfileFields;

    public PrireRoEvent.EventManifest getEventManifest() {
        return eventManifest;
    }

    public FunctionalityConfig getHomeConfig() {
        return homeConfig;
    }

    public boolean isWebSocketEnabled() {
        return isEnabled(webSocket);
    }

    public boolean isLocalNotificationsEnabled() {
        return isEnabled(localNotifications);
    }

    public SourceLoader getLocalNotificationsSourceLoader() {
        return SourceLoader.forDataSource(localNotifications != null ? localNotifications.getDataSource() : null, "local_notifications");
    }

    public boolean isOnDemandReplicationEnabled() {
        return isEnabled(onDemandReplication);
    }

    public SourceLoader getOnDemandReplicationSourceLoader() {
        return SourceLoader.forDataSource(onDemandReplication != null ? onDemandReplication.getDataSource() : null, "on_demand_replication");
    }

    /**
     * Whether the me document's entry of the active event has a person with a value for each
     * mandatory profile field (none listed: true).
     */
    public boolean mandatoryProfileFieldsExistOnMeDoc(MeDoc meDoc) {
        if (mandatoryProfileFields == null || mandatoryProfileFields.isEmpty()) return true;
        PrireRoEvent active = PrireRoApplication.getInstance().getActiveEvent();
        PrireRoEvent event = active == null ? null : meDoc.getEvent(active.getEventId(), active.getPersonId());
        if (event == null || event.getActivatedPerson() == null) return false;
        Map<String, Object> person = event.getActivatedPerson().mapRepresentation();
        for (String field : mandatoryProfileFields) {
            Object value = person.get(field);
            if (value == null || value.toString().isEmpty()) return false;
        }
        return true;
    }

    private static boolean isEnabled(FunctionalityConfig config) {
        return config != null && config.getEnabled();
    }

    /** An optional function: on or off, and the data source it reads. */
    public static class FunctionalityConfig implements Serializable {
        @JsonProperty("enabled")
        protected boolean enabled;

        @JsonProperty("ds")
        protected DataSource dataSource;

        public boolean getEnabled() {
            return enabled;
        }

        public DataSource getDataSource() {
            return dataSource;
        }
    }
}
