/*
 * Pulls one batch of changes at a time from the stored checkpoint and fetches a revision only when
 * the local database lacks it. After each batch it moves the checkpoint to last_seq, and it stops
 * when the remote returns no results.
 */
package com.couchbase.lite.replicator;

import com.couchbase.lite.CouchbaseLiteException;
import com.couchbase.lite.Database;
import com.couchbase.lite.support.HttpClientFactory;

import java.io.IOException;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ScheduledExecutorService;

/**
 * Stand-in for Couchbase Lite 1.x's replicator.Puller: reads the remote "_changes" since its
 * checkpoint (limited to doc ids or a filter when given) and stores each missing revision, fetched
 * with its ancestry and attachments, into the local database.
 */
public class Puller extends Replication {
    public Puller(Database db, java.net.URL remote, String filter, Map<String, Object> filterParams, boolean continuous,
                  boolean createTarget, boolean useBulkGet, int batchSize, HttpClientFactory clientFactory,
                  ScheduledExecutorService workExecutor) {
        // useBulkGet and workExecutor are dropped in this stub, so each missing revision is
        // fetched with its own GET, never through _bulk_get.
        super(db, remote, filter, filterParams, continuous, createTarget, batchSize, clientFactory);
    }

    @Override
    public boolean isPull() {
        return true;
    }

    @Override
    @SuppressWarnings("unchecked")
    protected void replicateOnce() throws IOException, CouchbaseLiteException {
        while (true) {
            String since = getCheckpoint();
            StringBuilder path = new StringBuilder("_changes?limit=" + batchSize + "&since=" + (since == null ? "0" : enc(since)));
            Object body = null;
            if (docIds != null) {
                path.append("&filter=_doc_ids");
                body = Collections.singletonMap("doc_ids", docIds);
            } else if (filter != null) {
                path.append("&filter=").append(enc(filter));
                if (filterParams != null) {
                    for (Map.Entry<String, Object> p : filterParams.entrySet()) {
                        path.append('&').append(enc(p.getKey())).append('=').append(enc(String.valueOf(p.getValue())));
                    }
                }
            }
            Map<String, Object> changes = (Map<String, Object>) send(body == null ? "GET" : "POST", path.toString(), body, false);
            List<Map<String, Object>> results = (List<Map<String, Object>>) changes.get("results");
            if (results == null || results.isEmpty()) return;
            List<String[]> wanted = new ArrayList<>();
            for (Map<String, Object> r : results) {
                for (Map<String, Object> c : (List<Map<String, Object>>) r.get("changes")) {
                    wanted.add(new String[]{(String) r.get("id"), (String) c.get("rev")});
                }
            }
            addChanges(wanted.size());
            for (String[] w : wanted) {
                if (!db.hasRevision(w[0], w[1])) {
                    Map<String, Object> doc = (Map<String, Object>) send("GET", enc(w[0]).replace("%2F", "/")
                            + "?rev=" + enc(w[1]) + "&revs=true&attachments=true", null, false);
                    db.forceInsert(doc, history(doc));
                }
                completedChange();
            }
            setCheckpoint(changes.get("last_seq"));
        }
    }

    @SuppressWarnings("unchecked")
    private static List<String> history(Map<String, Object> doc) {
        Object revisions = doc.remove("_revisions");
        List<String> out = new ArrayList<>();
        if (revisions instanceof Map) {
            int start = ((Number) ((Map<String, Object>) revisions).get("start")).intValue();
            for (Object h : (List<Object>) ((Map<String, Object>) revisions).get("ids")) out.add((start--) + "-" + h);
        }
        return out;
    }

    static String enc(String s) {
        return URLEncoder.encode(s, StandardCharsets.UTF_8);
    }
}
