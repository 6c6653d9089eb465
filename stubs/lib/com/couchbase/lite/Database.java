package com.couchbase.lite;

import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for Couchbase Lite 1.x's Database: documents with revision ids ("gen-hash") and their
 * ancestry, attachments kept as blobs, a change sequence, and "_local/" documents that do not
 * replicate. Each write is appended as one JSON line to "name.cblite" in the manager's directory
 * and replayed on open; blobs go to the "name" directory as KEY.blob (KEY = SHA-1 in hex).
 */
public class Database {
    static final ObjectMapper JSON = new ObjectMapper();
    private static final int MAX_REVS = 50;

    private final Manager manager;
    private final String name;
    private final File log;
    private final File blobDir;
    /** id to entry {seq, id, rev, deleted, revs, body}; local docs have no seq. */
    private final Map<String, Map<String, Object>> docs = new LinkedHashMap<>();
    private long lastSeq;

    @SuppressWarnings("unchecked")
    Database(Manager manager, String name, File dir) throws CouchbaseLiteException {
        this.manager = manager;
        this.name = name;
        this.log = new File(dir, name + ".cblite");
        this.blobDir = new File(dir, name);
        if (!log.exists()) {
            return;
        }
        try (BufferedReader in = new BufferedReader(new FileReader(log))) {
            for (String line; (line = in.readLine()) != null; ) {
                if (line.isEmpty()) continue;
                Map<String, Object> entry = JSON.readValue(line, Map.class);
                docs.put((String) entry.get("id"), entry);
                lastSeq = Math.max(lastSeq, seqOf(entry));
            }
        } catch (IOException e) {
            throw new CouchbaseLiteException(e, 500);
        }
    }

    public String getName() {
        return name;
    }

    public Manager getManager() {
        return manager;
    }

    public synchronized long getLastSequenceNumber() {
        return lastSeq;
    }

    public synchronized int getDocumentCount() {
        int n = 0;
        for (Map<String, Object> e : docs.values()) if (seqOf(e) > 0 && !isDeleted(e)) n++;
        return n;
    }

    public Document getDocument(String docId) {
        return new Document(this, docId);
    }

    /** The current body with "_id" and "_rev", or null when the document is missing or deleted. */
    public synchronized Map<String, Object> getDocumentProperties(String docId) {
        Map<String, Object> e = docs.get(docId);
        if (e == null || isDeleted(e)) return null;
        return withMeta(e);
    }

    /** The stored entry (also for deleted documents), or null. */
    public synchronized Map<String, Object> getEntry(String docId) {
        Map<String, Object> e = docs.get(docId);
        return e == null ? null : new LinkedHashMap<>(e);
    }

    /**
     * Saves a new revision as an app write (CouchDB new_edits=true): "_rev" must be the current one,
     * "_deleted" deletes, "_attachments" entries carry base64 "data" or are "stub"s of the current
     * revision. Returns {ok, id, rev}.
     */
    @SuppressWarnings("unchecked")
    public synchronized Map<String, Object> putDocument(String docId, Map<String, Object> props) throws CouchbaseLiteException {
        if (docId == null || docId.isEmpty()) docId = Misc.TDCreateUUID();
        Map<String, Object> cur = docs.get(docId);
        String given = (String) props.get("_rev");
        String curRev = cur == null ? null : (String) cur.get("rev");
        boolean live = cur != null && !isDeleted(cur);
        if (live ? !curRev.equals(given) : (given != null && !given.equals(curRev))) {
            throw new CouchbaseLiteException("Document update conflict: " + docId, 409);
        }
        boolean deleted = Boolean.TRUE.equals(props.get("_deleted"));
        int gen = curRev == null ? 1 : generation(curRev) + 1;
        Map<String, Object> body = stripMeta(props);
        Map<String, Object> prevAtts = cur == null ? null : (Map<String, Object>) ((Map<String, Object>) cur.get("body")).get("_attachments");
        Object atts = props.get("_attachments");
        if (atts instanceof Map && !deleted) {
            body.put("_attachments", storeAttachments((Map<String, Object>) atts, prevAtts, gen));
        }
        if (deleted) body.clear();
        String rev = gen + "-" + hex(digest("MD5", (curRev + deleted + json(body)).getBytes(StandardCharsets.UTF_8))).toLowerCase();
        List<String> revs = new ArrayList<>();
        revs.add(rev);
        if (cur != null) revs.addAll((List<String>) cur.get("revs"));
        save(docId, rev, deleted, revs, body);
        Map<String, Object> result = new LinkedHashMap<>();
        result.put("ok", true);
        result.put("id", docId);
        result.put("rev", rev);
        return result;
    }

    /**
     * Stores a revision as given by a replicator (CouchDB new_edits=false), with its ancestry newest
     * first. The higher revision wins; returns false when the local one is kept.
     */
    @SuppressWarnings("unchecked")
    public synchronized boolean forceInsert(Map<String, Object> props, List<String> history) throws CouchbaseLiteException {
        String docId = (String) props.get("_id");
        String rev = (String) props.get("_rev");
        if (docId == null || rev == null) throw new CouchbaseLiteException("missing _id or _rev", 400);
        Map<String, Object> cur = docs.get(docId);
        // An incoming revision that is lower than the current one is dropped here, unlike
        // Couchbase Lite, which stores it as a conflicting branch of the revision tree and chooses
        // a winner among the leaves.
        if (cur != null && compareRevs(rev, (String) cur.get("rev")) <= 0) return false;
        boolean deleted = Boolean.TRUE.equals(props.get("_deleted"));
        Map<String, Object> body = stripMeta(props);
        Object atts = props.get("_attachments");
        if (atts instanceof Map && !deleted) {
            Map<String, Object> prevAtts = cur == null ? null : (Map<String, Object>) ((Map<String, Object>) cur.get("body")).get("_attachments");
            body.put("_attachments", storeAttachments((Map<String, Object>) atts, prevAtts, generation(rev)));
        }
        List<String> revs = history == null || history.isEmpty() ? new ArrayList<>(List.of(rev)) : new ArrayList<>(history);
        save(docId, rev, deleted, revs, body);
        return true;
    }

    /** Whether this exact revision is the current one of the document. */
    public synchronized boolean hasRevision(String docId, String rev) {
        Map<String, Object> e = docs.get(docId);
        return e != null && rev.equals(e.get("rev"));
    }

    /** Current entries of replicated (non-local) documents changed after a sequence, by sequence. */
    public synchronized List<Map<String, Object>> changesSince(long since) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> e : docs.values()) {
            if (seqOf(e) > since) out.add(new LinkedHashMap<>(e));
        }
        out.sort((a, b) -> Long.compare(seqOf(a), seqOf(b)));
        return out;
    }

    /** All live documents (design ones included) with "_id" and "_rev", by id. */
    public synchronized List<Map<String, Object>> allDocuments() {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> e : docs.values()) {
            if (seqOf(e) > 0 && !isDeleted(e)) out.add(withMeta(e));
        }
        out.sort((a, b) -> ((String) a.get("_id")).compareTo((String) b.get("_id")));
        return out;
    }

    /** The named attachment of the document's current revision, or null. */
    @SuppressWarnings("unchecked")
    public Attachment getAttachment(String docId, String attName) {
        Map<String, Object> props = getDocumentProperties(docId);
        Object atts = props == null ? null : props.get("_attachments");
        Object meta = atts instanceof Map ? ((Map<String, Object>) atts).get(attName) : null;
        return meta instanceof Map ? new Attachment(this, attName, (Map<String, Object>) meta) : null;
    }

    /** Starts this device's HTTP listener (it serves all of the manager's databases). */
    public void startCbListener() throws IOException {
        manager.startListener();
    }

    public void stopCbListener() {
        manager.stopListener();
    }

    /** Removes the database's files; the manager forgets it. */
    public synchronized void delete() {
        // Deletions of the log or blob files that fail are ignored here and nothing is thrown,
        // whereas Couchbase Lite's delete throws a CouchbaseLiteException when deleting fails.
        docs.clear();
        log.delete();
        File[] blobs = blobDir.listFiles();
        if (blobs != null) for (File f : blobs) f.delete();
        blobDir.delete();
        manager.forget(name);
    }

    File blobFile(String key) {
        return new File(blobDir, key + ".blob");
    }

    /** The blob key of a "sha1-BASE64" digest. */
    static String keyOfDigest(String digest) {
        return hex(Base64.getDecoder().decode(digest.substring(digest.indexOf('-') + 1)));
    }

    @SuppressWarnings("unchecked")
    private Map<String, Object> storeAttachments(Map<String, Object> atts, Map<String, Object> prev, int gen) throws CouchbaseLiteException {
        Map<String, Object> out = new LinkedHashMap<>();
        for (Map.Entry<String, Object> a : atts.entrySet()) {
            Map<String, Object> meta = (Map<String, Object>) a.getValue();
            if (meta.get("data") != null) {
                byte[] data = Base64.getMimeDecoder().decode((String) meta.get("data"));
                byte[] sha = digest("SHA-1", data);
                File f = blobFile(hex(sha));
                blobDir.mkdirs();
                try (OutputStream o = new FileOutputStream(f)) {
                    o.write(data);
                } catch (IOException e) {
                    throw new CouchbaseLiteException(e, 500);
                }
                Map<String, Object> m = new LinkedHashMap<>();
                m.put("content_type", meta.getOrDefault("content_type", "application/octet-stream"));
                m.put("digest", "sha1-" + Base64.getEncoder().encodeToString(sha));
                m.put("length", data.length);
                m.put("revpos", gen);
                m.put("stub", true);
                out.put(a.getKey(), m);
            } else if (prev != null && prev.get(a.getKey()) != null) {
                out.put(a.getKey(), prev.get(a.getKey()));
            } else if (meta.get("digest") != null && blobFile(keyOfDigest((String) meta.get("digest"))).exists()) {
                out.put(a.getKey(), meta);
            } else {
                throw new CouchbaseLiteException("attachment stub without content: " + a.getKey(), 412);
            }
        }
        return out;
    }

    private void save(String docId, String rev, boolean deleted, List<String> revs, Map<String, Object> body) throws CouchbaseLiteException {
        Map<String, Object> e = new LinkedHashMap<>();
        e.put("seq", docId.startsWith("_local/") ? 0 : ++lastSeq);
        e.put("id", docId);
        e.put("rev", rev);
        e.put("deleted", deleted);
        e.put("revs", revs.size() > MAX_REVS ? revs.subList(0, MAX_REVS) : revs);
        e.put("body", body);
        log.getParentFile().mkdirs();
        try (OutputStream o = new FileOutputStream(log, true)) {
            o.write((json(e) + "\n").getBytes(StandardCharsets.UTF_8));
        } catch (IOException ex) {
            throw new CouchbaseLiteException(ex, 500);
        }
        docs.remove(docId);
        docs.put(docId, e);
        manager.notifyChange(this);
    }

    @SuppressWarnings("unchecked")
    private static Map<String, Object> withMeta(Map<String, Object> e) {
        Map<String, Object> out = new LinkedHashMap<>();
        out.put("_id", e.get("id"));
        out.put("_rev", e.get("rev"));
        out.putAll((Map<String, Object>) e.get("body"));
        return out;
    }

    private static Map<String, Object> stripMeta(Map<String, Object> props) {
        Map<String, Object> body = new LinkedHashMap<>();
        for (Map.Entry<String, Object> p : props.entrySet()) {
            if (!p.getKey().startsWith("_")) body.put(p.getKey(), p.getValue());
        }
        return body;
    }

    static boolean isDeleted(Map<String, Object> e) {
        return Boolean.TRUE.equals(e.get("deleted"));
    }

    static long seqOf(Map<String, Object> e) {
        return ((Number) e.get("seq")).longValue();
    }

    static int generation(String rev) {
        return Integer.parseInt(rev.substring(0, rev.indexOf('-')));
    }

    static int compareRevs(String a, String b) {
        int g = Integer.compare(generation(a), generation(b));
        return g != 0 ? g : a.compareTo(b);
    }

    static String json(Object o) {
        try {
            return JSON.writeValueAsString(o);
        } catch (IOException e) {
            throw new IllegalArgumentException(e);
        }
    }

    static byte[] digest(String algorithm, byte[] data) {
        try {
            return MessageDigest.getInstance(algorithm).digest(data);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    static String hex(byte[] bytes) {
        StringBuilder s = new StringBuilder();
        for (byte b : bytes) s.append(String.format("%02X", b));
        return s.toString();
    }

    static Map<String, Object> error(String error, String reason) {
        Map<String, Object> m = new HashMap<>();
        m.put("error", error);
        m.put("reason", reason);
        return m;
    }
}
