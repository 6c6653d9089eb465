package com.couchbase.lite.replicator;

import com.couchbase.lite.CouchbaseLiteException;
import com.couchbase.lite.Database;
import com.couchbase.lite.support.HttpClientFactory;

import java.io.IOException;
import java.io.InputStream;
import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for Couchbase Lite 1.x's replicator.Pusher: sends the local changes since its checkpoint
 * (limited to doc ids when given) that the remote lacks ("_revs_diff") with "_bulk_docs" and
 * new_edits=false, attachments inline.
 */
public class Pusher extends Replication {

    public Pusher(Database db, java.net.URL remote, String filter, Map<String, Object> filterParams, boolean continuous,
                  boolean createTarget, int batchSize, HttpClientFactory clientFactory) {
        super(db, remote, filter, filterParams, continuous, createTarget, batchSize, clientFactory);
    }

    @Override
    public boolean isPull() {
        return false;
    }

    @Override
    @SuppressWarnings("unchecked")
    protected void replicateOnce() throws IOException, CouchbaseLiteException {
        String since = getCheckpoint();
        List<Map<String, Object>> changes = db.changesSince(since == null ? 0 : Long.parseLong(since));
        // Only the doc ids narrow the changes here. The filter and its parameters are never
        // applied, while the real Pusher runs the named filter function on each local revision.
        if (docIds != null) changes.removeIf(e -> !docIds.contains(e.get("id")));
        if (changes.isEmpty()) return;
        addChanges(changes.size());
        for (int from = 0; from < changes.size(); from += batchSize) {
            List<Map<String, Object>> batch = changes.subList(from, Math.min(changes.size(), from + batchSize));
            Map<String, Object> diff = new LinkedHashMap<>();
            for (Map<String, Object> e : batch) diff.put((String) e.get("id"), Collections.singletonList(e.get("rev")));
            Map<String, Object> missing = (Map<String, Object>) send("POST", "_revs_diff", diff, false);
            List<Object> docs = new ArrayList<>();
            for (Map<String, Object> e : batch) {
                if (missing != null && missing.containsKey(e.get("id"))) docs.add(revisionToSend(e));
            }
            if (!docs.isEmpty()) {
                Map<String, Object> bulk = new LinkedHashMap<>();
                bulk.put("docs", docs);
                bulk.put("new_edits", false);
                send("POST", "_bulk_docs", bulk, false);
            }
            for (int i = 0; i < batch.size(); i++) completedChange();
            setCheckpoint(batch.get(batch.size() - 1).get("seq"));
        }
    }

    @SuppressWarnings("unchecked")
    private Map<String, Object> revisionToSend(Map<String, Object> entry) throws IOException {
        String id = (String) entry.get("id");
        String rev = (String) entry.get("rev");
        Map<String, Object> doc = new LinkedHashMap<>((Map<String, Object>) entry.get("body"));
        doc.put("_id", id);
        doc.put("_rev", rev);
        if (Boolean.TRUE.equals(entry.get("deleted"))) doc.put("_deleted", true);
        List<String> ids = new ArrayList<>();
        for (String r : (List<String>) entry.get("revs")) ids.add(r.substring(r.indexOf('-') + 1));
        Map<String, Object> revisions = new LinkedHashMap<>();
        revisions.put("start", Integer.parseInt(rev.substring(0, rev.indexOf('-'))));
        revisions.put("ids", ids);
        doc.put("_revisions", revisions);
        Object atts = doc.get("_attachments");
        if (atts instanceof Map) {
            Map<String, Object> inline = new LinkedHashMap<>();
            for (String name : ((Map<String, Object>) atts).keySet()) {
                Map<String, Object> meta = new LinkedHashMap<>((Map<String, Object>) ((Map<String, Object>) atts).get(name));
                try (InputStream in = db.getAttachment(id, name).getContent()) {
                    ByteArrayOutputStream out = new ByteArrayOutputStream();
                    byte[] buf = new byte[8192];
                    for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
                    meta.remove("stub");
                    // Every attachment goes inline as base64 inside the JSON body, while the real
                    // Pusher can upload revisions with attachments as multipart requests.
                    meta.put("data", Base64.getEncoder().encodeToString(out.toByteArray()));
                } catch (CouchbaseLiteException e) {
                    throw new IOException(e);
                }
                inline.put(name, meta);
            }
            doc.put("_attachments", inline);
        }
        return doc;
    }
}
