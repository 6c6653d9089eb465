package com.prirero.android.models;

import android.text.TextUtils;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.prirero.android.api.PrireRoApi;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

/**
 * The description of one replication of the event database, as the local database's replicator
 * takes it (source, target, continuous, filter, query_params, doc_ids, headers...). UPSTREAM
 * pushes the local database to the node; every other stream pulls from it, the node choosing the
 * stream's documents by its filter. The replication id is the stream's id.
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
public class ReplicationData {

    /** How replicators run, from the replication settings' type. */
    public enum ReplicationType {
        CONTINUOUS("continuous", true),
        REPEATED("repeated", false),
        ONE_SHOT("one_shot", false);

        private final String name;
        private final boolean continuous;

        ReplicationType(String name, boolean continuous) {
            this.name = name;
            this.continuous = continuous;
        }

        public boolean isContinuous() {
            return continuous;
        }

        /** The type named (case and "-"/"_" ignored); CONTINUOUS for a missing or other name. */
        public static ReplicationType fromString(String name) {
            if (name != null) {
                String plain = name.replace("-", "").replace("_", "").toLowerCase(Locale.ROOT);
                for (ReplicationType type : values()) {
                    if (type.name.replace("_", "").equals(plain)) return type;
                }
            }
            return CONTINUOUS;
        }
    }

    @JsonProperty("replication_id")
    protected String replicationId;

    @JsonProperty("source")
    protected Object source;

    @JsonProperty("target")
    protected Object target;

    @JsonProperty("continuous")
    protected boolean continuous;

    @JsonProperty("create_target")
    protected boolean createTarget;

    @JsonProperty("filter")
    protected String filter;

    @JsonProperty("query_params")
    protected Map<String, Object> queryParams;

    @JsonProperty("doc_ids")
    protected List<String> docIds;

    @JsonProperty("batch_size")
    protected Integer batchSize;

    @JsonProperty("headers")
    protected Map<String, String> headers;

    /** The stream's replication; null type stands for a plain download. */
    public static ReplicationData forStreamType(ReplSettings settings, ReplStreamType type, PrireRoEvent event) {
        ReplStreamType stream = type != null ? type : ReplStreamType.UNKNOWN;
        ReplicationData data = new ReplicationData();
        data.replicationId = stream.getId();
        String local = PrireRoApi.getEventLocalDatabaseName(event);
        String remote = PrireRoApi.getNodeDatabaseUrl(event);
        Map<String, Object> remoteEnd = new HashMap<>();
        remoteEnd.put("url", remote);
        if (stream == ReplStreamType.UPSTREAM) {
            data.source = local;
            data.target = remoteEnd;
        } else {
            data.source = remoteEnd;
            data.target = local;
            data.filter = "prirero/" + stream.getId();
            data.queryParams = new HashMap<>();
            data.queryParams.put("stream", stream.getId());
            data.queryParams.put("pid", event.getPersonId());
        }
        ReplSettings replSettings = settings != null ? settings : ReplSettings.newInstanceWithDefaultValues();
        data.continuous = stream != ReplStreamType.ON_DEMAND
                && ReplicationType.fromString(replSettings.getType()).isContinuous();
        data.batchSize = replSettings.getBatchSize();
        data.headers = new HashMap<>(event.getServerAuthHeaders());
        return data;
    }

    /** A one-time copy of the given documents (no filter) in the stream's direction. */
    public static ReplicationData forDocIds(ReplSettings settings, ReplStreamType type, Set<String> docIds, PrireRoEvent event) {
        ReplicationData data = forStreamTypeAndDocIds(settings, type, docIds, event);
        data.filter = null;
        data.queryParams = null;
        return data;
    }

    /** The stream's replication limited to the given documents, once. */
    public static ReplicationData forStreamTypeAndDocIds(ReplSettings settings, ReplStreamType type, Set<String> docIds, PrireRoEvent event) {
        ReplicationData data = forStreamType(settings, type, event);
        data.continuous = false;
        data.docIds = new ArrayList<>();
        if (docIds != null) {
            for (String id : docIds) {
                if (!TextUtils.isEmpty(id)) data.docIds.add(id);
            }
        }
        return data;
    }

    /** False when the remote or local database is unknown, or an id-limited copy has no ids. */
    @JsonIgnore
    public boolean isValid() {
        Object remote = source instanceof Map ? ((Map<?, ?>) source).get("url") : target instanceof Map ? ((Map<?, ?>) target).get("url") : null;
        Object local = source instanceof String ? source : target;
        return remote instanceof String && !TextUtils.isEmpty((String) remote)
                && local instanceof String && !TextUtils.isEmpty((String) local)
                && (docIds == null || !docIds.isEmpty());
    }
}
