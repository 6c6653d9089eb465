package com.prirero.android.models;

/**
 * The replication streams of an event database. Each has the id that names its replicator
 * (the replication id) and that flush requests list.
 */
public enum ReplStreamType {
    AGENDA("agenda"),
    GLOBAL("global"),
    LIVE("live"),
    MODERATION("moderation"),
    ON_DEMAND("on_demand"),
    PERSONAL("personal"),
    SYNCSTREAM("syncstream"),
    UNKNOWN("unknown"),
    UPSTREAM("upstream");

    private final String id;

    ReplStreamType(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }

    /**
     * The stream with this id (case ignored); UNKNOWN for null or any other id.
     */
    public static ReplStreamType from(String id) {
        if (id != null) {
            for (ReplStreamType type : values()) {
                if (type.id.equalsIgnoreCase(id)) {
                    return type;
                }
            }
        }
        return UNKNOWN;
    }
}
