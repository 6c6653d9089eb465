/*
 * Turns a method, target path, header map with lowercase keys and raw body into a status, content
 * type, body and optional ETag. handle splits and decodes the path and query, route dispatches on
 * the path segments, and each handler reads and writes the shared Manager's Database objects, with
 * one static Jackson mapper parsing and writing the JSON. A CouchbaseLiteException becomes a
 * CouchDB-style error object chosen by its code.
 */
package com.couchbase.lite.listener;

import com.couchbase.lite.Attachment;
import com.couchbase.lite.CouchbaseLiteException;
import com.couchbase.lite.Database;
import com.couchbase.lite.Manager;
import com.couchbase.lite.javascript.ViewRunner;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Part of the Couchbase Lite 1.x stand-in: the CouchDB-style requests its listener serves over a
 * manager's databases: the server root, "_all_dbs", database create/info/delete, documents and
 * their attachments, "_all_docs", "_changes" (normal and longpoll), "_bulk_docs", "_revs_diff",
 * and "_design/d/_view/v" and "_design/d/_list/l/v" run in Rhino.
 */
public class CouchRouter {
    private static final ObjectMapper JSON = new ObjectMapper();
    private final Manager manager;

    public CouchRouter(Manager manager) {
        this.manager = manager;
    }

    /** One HTTP response. */
    public static class Response {
        public final int status;
        public final String contentType;
        public final byte[] body;
        public String etag;

        Response(int status, String contentType, byte[] body) {
            this.status = status;
            this.contentType = contentType;
            this.body = body;
        }
    }

    public Response handle(String method, String target, Map<String, String> headers, byte[] body) {
        int q = target.indexOf('?');
        Map<String, String> query = parseQuery(q < 0 ? "" : target.substring(q + 1));
        List<String> segs = new ArrayList<>();
        for (String s : (q < 0 ? target : target.substring(0, q)).split("/")) {
            if (!s.isEmpty()) segs.add(URLDecoder.decode(s.replace("+", "%2B"), StandardCharsets.UTF_8));
        }
        try {
            return route(method, segs, query, headers, body);
        } catch (CouchbaseLiteException e) {
            int code = e.getCode() >= 400 ? e.getCode() : 500;
            String error = code == 404 ? "not_found" : code == 409 ? "conflict" : code == 412 ? "file_exists" : code == 400 ? "bad_request" : "error";
            return json(code, err(error, String.valueOf(e.getMessage())));
        } catch (Exception e) {
            return json(e instanceof IOException ? 400 : 500, err("error", String.valueOf(e)));
        }
    }

    @SuppressWarnings("unchecked")
    private Response route(String method, List<String> segs, Map<String, String> query, Map<String, String> headers, byte[] body) throws Exception {
        if (segs.isEmpty()) return json(200, map("couchdb", "Welcome", "version", Manager.VERSION));
        if (segs.get(0).equals("_all_dbs")) return json(200, manager.getAllDatabaseNames());
        String name = segs.get(0);
        Database db = manager.getExistingDatabase(name);
        if (segs.size() == 1 && method.equals("PUT")) {
            if (db != null) return json(412, err("file_exists", "The database could not be created, the file already exists."));
            manager.getDatabase(name);
            return json(201, map("ok", true));
        }
        if (db == null) return json(404, err("not_found", "no_db_file"));
        Map<String, Object> in = body.length > 0 && (method.equals("POST") || method.equals("PUT")) && !isAttachment(segs)
                ? JSON.readValue(body, Map.class) : new LinkedHashMap<>();
        if (segs.size() == 1) {
            switch (method) {
                case "GET":
                case "HEAD":
                    return json(200, map("db_name", name, "doc_count", db.getDocumentCount(), "update_seq", db.getLastSequenceNumber()));
                case "DELETE":
                    db.delete();
                    return json(200, map("ok", true));
                case "POST":
                    return json(201, db.putDocument((String) in.get("_id"), in));
                default:
                    return json(405, err("method_not_allowed", method));
            }
        }
        String s1 = segs.get(1);
        switch (s1) {
            case "_all_docs":
                return allDocs(db, query, (List<String>) in.get("keys"));
            case "_changes":
                return changes(db, query, (List<String>) in.get("doc_ids"));
            case "_bulk_docs":
                return bulkDocs(db, in);
            case "_revs_diff":
                return revsDiff(db, in);
            default:
        }
        if (s1.equals("_design") && segs.size() >= 5 && segs.get(3).equals("_view")) {
            return view(db, segs.get(2), segs.get(4), query, (List<Object>) in.get("keys"));
        }
        if (s1.equals("_design") && segs.size() >= 6 && segs.get(3).equals("_list")) {
            return list(db, segs.get(2), segs.get(4), segs.get(5), query);
        }
        boolean prefixed = (s1.equals("_design") || s1.equals("_local")) && segs.size() >= 3;
        String docId = prefixed ? s1 + "/" + segs.get(2) : s1;
        int attAt = prefixed ? 3 : 2;
        if (segs.size() > attAt) {
            return attachment(db, method, docId, String.join("/", segs.subList(attAt, segs.size())), query, headers, body);
        }
        return document(db, method, docId, query, in);
    }

    private static boolean isAttachment(List<String> segs) {
        if (segs.size() < 2 || segs.get(1).startsWith("_") && !segs.get(1).equals("_design") && !segs.get(1).equals("_local")) {
            return false;
        }
        boolean prefixed = segs.get(1).equals("_design") || segs.get(1).equals("_local");
        return prefixed ? segs.size() > 3 && !segs.get(3).startsWith("_") : segs.size() > 2;
    }

    @SuppressWarnings("unchecked")
    private Response document(Database db, String method, String docId, Map<String, String> query, Map<String, Object> in) throws Exception {
        switch (method) {
            case "GET":
            case "HEAD": {
                Map<String, Object> props = db.getDocumentProperties(docId);
                Map<String, Object> entry = db.getEntry(docId);
                // A rev query parameter only matters here when the document is deleted. When the
                // document exists, its current revision is returned whatever rev asks for, whereas
                // CouchDB returns the requested revision.
                if (props == null && entry != null && entry.get("rev").equals(query.get("rev"))) {
                    props = map("_id", docId, "_rev", entry.get("rev"), "_deleted", true);
                }
                if (props == null) {
                    return json(404, err("not_found", entry == null ? "missing" : "deleted"));
                }
                Response r = json(200, fullDocument(db, props, "true".equals(query.get("revs")), "true".equals(query.get("attachments"))));
                r.etag = (String) props.get("_rev");
                return r;
            }
            case "PUT": {
                if ("false".equals(query.get("new_edits"))) {
                    in.put("_id", docId);
                    db.forceInsert(in, history(in));
                    return json(201, map("ok", true, "id", docId, "rev", in.get("_rev")));
                }
                return json(201, db.putDocument(docId, in));
            }
            case "DELETE": {
                Map<String, Object> del = map("_deleted", true, "_rev", query.get("rev"));
                return json(200, db.putDocument(docId, del));
            }
            default:
                return json(405, err("method_not_allowed", method));
        }
    }

    /** The document with "_revisions" and inline attachment data when asked for. */
    @SuppressWarnings("unchecked")
    static Map<String, Object> fullDocument(Database db, Map<String, Object> props, boolean revs, boolean attachments) throws Exception {
        Map<String, Object> out = new LinkedHashMap<>(props);
        String id = (String) props.get("_id");
        if (revs) {
            List<String> ids = new ArrayList<>();
            for (String r : (List<String>) db.getEntry(id).get("revs")) ids.add(r.substring(r.indexOf('-') + 1));
            String rev = (String) props.get("_rev");
            out.put("_revisions", map("start", Integer.parseInt(rev.substring(0, rev.indexOf('-'))), "ids", ids));
        }
        Object atts = props.get("_attachments");
        if (attachments && atts instanceof Map) {
            Map<String, Object> inline = new LinkedHashMap<>();
            for (Map.Entry<String, Object> a : ((Map<String, Object>) atts).entrySet()) {
                Map<String, Object> meta = new LinkedHashMap<>((Map<String, Object>) a.getValue());
                try (InputStream content = db.getAttachment(id, a.getKey()).getContent()) {
                    meta.remove("stub");
                    meta.put("data", Base64.getEncoder().encodeToString(readAll(content)));
                }
                inline.put(a.getKey(), meta);
            }
            out.put("_attachments", inline);
        }
        return out;
    }

    /** Revision ancestry, newest first, from a document's "_revisions". */
    @SuppressWarnings("unchecked")
    static List<String> history(Map<String, Object> doc) {
        Object revisions = doc.remove("_revisions");
        List<String> out = new ArrayList<>();
        if (revisions instanceof Map) {
            int start = ((Number) ((Map<String, Object>) revisions).get("start")).intValue();
            for (Object h : (List<Object>) ((Map<String, Object>) revisions).get("ids")) out.add((start--) + "-" + h);
        }
        return out;
    }

    @SuppressWarnings("unchecked")
    private Response attachment(Database db, String method, String docId, String name, Map<String, String> query,
                                Map<String, String> headers, byte[] body) throws Exception {
        if (method.equals("GET") || method.equals("HEAD")) {
            Attachment att = db.getAttachment(docId, name);
            if (att == null) return json(404, err("not_found", "missing"));
            try (InputStream in = att.getContent()) {
                return new Response(200, att.getContentType(), readAll(in));
            }
        }
        Map<String, Object> props = db.getDocumentProperties(docId);
        Map<String, Object> doc = props == null ? new LinkedHashMap<>() : new LinkedHashMap<>(props);
        String rev = query.containsKey("rev") ? query.get("rev") : headers.get("if-match");
        if (rev != null) doc.put("_rev", rev.replace("\"", ""));
        Map<String, Object> atts = new LinkedHashMap<>();
        if (doc.get("_attachments") instanceof Map) atts.putAll((Map<String, Object>) doc.get("_attachments"));
        if (method.equals("PUT")) {
            String type = headers.getOrDefault("content-type", "application/octet-stream");
            atts.put(name, map("content_type", type, "data", Base64.getEncoder().encodeToString(body)));
        } else if (method.equals("DELETE")) {
            atts.remove(name);
        } else {
            return json(405, err("method_not_allowed", method));
        }
        doc.put("_attachments", atts);
        return json(method.equals("PUT") ? 201 : 200, db.putDocument(docId, doc));
    }

    private Response allDocs(Database db, Map<String, String> query, List<String> keys) throws Exception {
        if (keys == null && query.containsKey("keys")) keys = JSON.readValue(query.get("keys"), List.class);
        boolean includeDocs = "true".equals(query.get("include_docs"));
        List<Map<String, Object>> docs = db.allDocuments();
        List<Map<String, Object>> rows = new ArrayList<>();
        if (keys != null) {
            for (String k : keys) {
                Map<String, Object> props = db.getDocumentProperties(k);
                rows.add(props == null ? map("key", k, "error", "not_found") : docRow(props, includeDocs));
            }
        } else {
            // inclusive_end is not read for _all_docs, so endkey is always inclusive here, whereas
            // CouchDB honors inclusive_end on this request as well.
            Object start = query.containsKey("startkey") ? JSON.readValue(query.get("startkey"), Object.class) : null;
            Object end = query.containsKey("endkey") ? JSON.readValue(query.get("endkey"), Object.class) : null;
            boolean descending = "true".equals(query.get("descending"));
            int dir = descending ? -1 : 1;
            for (Map<String, Object> d : docs) {
                Object id = d.get("_id");
                if (start != null && dir * collate(id, start) < 0 || end != null && dir * collate(id, end) > 0) continue;
                rows.add(docRow(d, includeDocs));
            }
            if (descending) Collections.reverse(rows);
        }
        return json(200, page(rows, docs.size(), query, keys == null));
    }

    private static Map<String, Object> docRow(Map<String, Object> props, boolean includeDocs) {
        Map<String, Object> row = map("id", props.get("_id"), "key", props.get("_id"), "value", map("rev", props.get("_rev")));
        if (includeDocs) row.put("doc", props);
        return row;
    }

    /**
     * Only doc_ids filtering is done here. A filter=design/name parameter is ignored and every
     * change is returned, whereas CouchDB runs the named filter function. feed=continuous is
     * likewise answered as a normal one-shot feed, not a stream.
     */
    private Response changes(Database db, Map<String, String> query, List<String> docIds) throws Exception {
        long since = query.containsKey("since") ? Long.parseLong(query.get("since").replace("\"", "")) : 0;
        if (docIds == null && query.containsKey("doc_ids")) docIds = JSON.readValue(query.get("doc_ids"), List.class);
        List<Map<String, Object>> entries = filterChanges(db.changesSince(since), docIds);
        if (entries.isEmpty() && "longpoll".equals(query.get("feed"))) {
            long until = System.currentTimeMillis() + Long.parseLong(query.getOrDefault("timeout", "30000"));
            while (entries.isEmpty() && System.currentTimeMillis() < until) {
                manager.waitForChange(Math.max(1, Math.min(1000, until - System.currentTimeMillis())));
                entries = filterChanges(db.changesSince(since), docIds);
            }
        }
        int limit = query.containsKey("limit") ? Integer.parseInt(query.get("limit")) : Integer.MAX_VALUE;
        List<Map<String, Object>> results = new ArrayList<>();
        long last = since;
        for (Map<String, Object> e : entries) {
            if (results.size() >= limit) break;
            Map<String, Object> r = map("seq", e.get("seq"), "id", e.get("id"), "changes", Collections.singletonList(map("rev", e.get("rev"))));
            if (Boolean.TRUE.equals(e.get("deleted"))) r.put("deleted", true);
            if ("true".equals(query.get("include_docs"))) {
                Map<String, Object> doc = db.getDocumentProperties((String) e.get("id"));
                r.put("doc", doc != null ? doc : map("_id", e.get("id"), "_rev", e.get("rev"), "_deleted", true));
            }
            results.add(r);
            last = ((Number) e.get("seq")).longValue();
        }
        return json(200, map("results", results, "last_seq", last));
    }

    private static List<Map<String, Object>> filterChanges(List<Map<String, Object>> entries, List<String> docIds) {
        if (docIds == null) return entries;
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> e : entries) if (docIds.contains(e.get("id"))) out.add(e);
        return out;
    }

    @SuppressWarnings("unchecked")
    private Response bulkDocs(Database db, Map<String, Object> in) {
        boolean newEdits = !Boolean.FALSE.equals(in.get("new_edits"));
        List<Object> results = new ArrayList<>();
        for (Object o : (List<Object>) in.getOrDefault("docs", Collections.emptyList())) {
            Map<String, Object> doc = new LinkedHashMap<>((Map<String, Object>) o);
            String id = (String) doc.get("_id");
            try {
                if (newEdits) {
                    Map<String, Object> r = db.putDocument(id, doc);
                    results.add(map("ok", true, "id", r.get("id"), "rev", r.get("rev")));
                } else {
                    db.forceInsert(doc, history(doc));
                    results.add(map("ok", true, "id", id, "rev", doc.get("_rev")));
                }
            } catch (CouchbaseLiteException e) {
                results.add(map("id", id, "error", e.getCode() == 409 ? "conflict" : "error", "reason", e.getMessage()));
            }
        }
        return json(201, results);
    }

    @SuppressWarnings("unchecked")
    private Response revsDiff(Database db, Map<String, Object> in) {
        Map<String, Object> out = new LinkedHashMap<>();
        for (Map.Entry<String, Object> e : in.entrySet()) {
            Map<String, Object> entry = db.getEntry(e.getKey());
            List<String> known = entry == null ? Collections.emptyList() : (List<String>) entry.get("revs");
            List<String> missing = new ArrayList<>();
            for (Object rev : (List<Object>) e.getValue()) if (!known.contains(rev)) missing.add((String) rev);
            // Only "missing" is reported for each document, whereas CouchDB can also add
            // "possible_ancestors".
            if (!missing.isEmpty()) out.put(e.getKey(), map("missing", missing));
        }
        return json(200, out);
    }

    @SuppressWarnings("unchecked")
    private List<Map<String, Object>> viewRows(Database db, String design, String view, Map<String, String> query, List<Object> keys) throws Exception {
        Map<String, Object> ddoc = db.getDocumentProperties("_design/" + design);
        Object views = ddoc == null ? null : ddoc.get("views");
        Object def = views instanceof Map ? ((Map<String, Object>) views).get(view) : null;
        if (!(def instanceof Map) || ((Map<String, Object>) def).get("map") == null) {
            throw new CouchbaseLiteException("missing_named_view", 404);
        }
        List<Map<String, Object>> docs = new ArrayList<>();
        for (Map<String, Object> d : db.allDocuments()) if (!((String) d.get("_id")).startsWith("_design/")) docs.add(d);
        List<Map<String, Object>> rows = ViewRunner.map((String) ((Map<String, Object>) def).get("map"), docs);
        Comparator<Map<String, Object>> order = (a, b) -> {
            int c = collate(a.get("key"), b.get("key"));
            return c != 0 ? c : ((String) a.get("id")).compareTo((String) b.get("id"));
        };
        rows.sort(order);
        if (keys == null && query.containsKey("keys")) keys = JSON.readValue(query.get("keys"), List.class);
        if (keys == null && query.containsKey("key")) keys = Collections.singletonList(JSON.readValue(query.get("key"), Object.class));
        boolean descending = "true".equals(query.get("descending"));
        Object start = query.containsKey("startkey") ? JSON.readValue(query.get("startkey"), Object.class) : null;
        Object end = query.containsKey("endkey") ? JSON.readValue(query.get("endkey"), Object.class) : null;
        boolean inclusiveEnd = !"false".equals(query.get("inclusive_end"));
        if (descending) Collections.reverse(rows);
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> r : rows) {
            Object k = r.get("key");
            if (keys != null && keys.stream().noneMatch(x -> collate(x, k) == 0)) continue;
            int dir = descending ? -1 : 1;
            if (query.containsKey("startkey") && dir * collate(k, start) < 0) continue;
            if (query.containsKey("endkey") && (dir * collate(k, end) > 0 || !inclusiveEnd && collate(k, end) == 0)) continue;
            if ("true".equals(query.get("include_docs"))) {
                Object value = r.get("value");
                Object linked = value instanceof Map ? ((Map<String, Object>) value).get("_id") : null;
                r.put("doc", db.getDocumentProperties(linked instanceof String ? (String) linked : (String) r.get("id")));
            }
            out.add(r);
        }
        return out;
    }

    private Response view(Database db, String design, String view, Map<String, String> query, List<Object> keys) throws Exception {
        List<Map<String, Object>> rows = viewRows(db, design, view, query, keys);
        return json(200, page(rows, rows.size(), query, true));
    }

    @SuppressWarnings("unchecked")
    private Response list(Database db, String design, String listName, String view, Map<String, String> query) throws Exception {
        Map<String, Object> ddoc = db.getDocumentProperties("_design/" + design);
        Object lists = ddoc == null ? null : ddoc.get("lists");
        Object src = lists instanceof Map ? ((Map<String, Object>) lists).get(listName) : null;
        if (!(src instanceof String)) throw new CouchbaseLiteException("missing list function " + listName, 404);
        List<Map<String, Object>> rows = viewRows(db, design, view, query, null);
        Map<String, Object> req = map("query", new LinkedHashMap<>(query), "path", Arrays.asList(db.getName(), "_design", design, "_list", listName, view));
        String[] out = ViewRunner.list((String) src, map("total_rows", rows.size(), "offset", 0), req, rows);
        return new Response(200, out[0], out[1].getBytes(StandardCharsets.UTF_8));
    }

    private static Map<String, Object> page(List<Map<String, Object>> rows, int total, Map<String, String> query, boolean slice) {
        int skip = query.containsKey("skip") ? Integer.parseInt(query.get("skip")) : 0;
        int limit = query.containsKey("limit") ? Integer.parseInt(query.get("limit")) : Integer.MAX_VALUE;
        List<Map<String, Object>> out = slice ? rows.subList(Math.min(skip, rows.size()), (int) Math.min((long) skip + limit, rows.size())) : rows;
        return map("total_rows", total, "offset", skip, "rows", out);
    }

    /** CouchDB's view collation: null, false, true, numbers, strings, arrays, objects. */
    @SuppressWarnings("unchecked")
    static int collate(Object a, Object b) {
        int ra = rank(a), rb = rank(b);
        if (ra != rb) return Integer.compare(ra, rb);
        switch (ra) {
            case 1:
                return Boolean.compare((Boolean) a, (Boolean) b);
            case 2:
                return Double.compare(((Number) a).doubleValue(), ((Number) b).doubleValue());
            case 3:
                return ((String) a).compareTo((String) b);
            case 4: {
                List<Object> la = (List<Object>) a, lb = (List<Object>) b;
                for (int i = 0; i < Math.min(la.size(), lb.size()); i++) {
                    int c = collate(la.get(i), lb.get(i));
                    if (c != 0) return c;
                }
                return Integer.compare(la.size(), lb.size());
            }
            case 5:
                return collate(new ArrayList<>(((Map<String, Object>) a).entrySet()).toString(), new ArrayList<>(((Map<String, Object>) b).entrySet()).toString());
            default:
                return 0;
        }
    }

    private static int rank(Object o) {
        return o == null ? 0 : o instanceof Boolean ? 1 : o instanceof Number ? 2 : o instanceof String ? 3 : o instanceof List ? 4 : 5;
    }

    private static Map<String, String> parseQuery(String q) {
        Map<String, String> out = new LinkedHashMap<>();
        for (String p : q.split("&")) {
            if (p.isEmpty()) continue;
            int eq = p.indexOf('=');
            String k = URLDecoder.decode(eq < 0 ? p : p.substring(0, eq), StandardCharsets.UTF_8);
            out.put(k, eq < 0 ? "" : URLDecoder.decode(p.substring(eq + 1), StandardCharsets.UTF_8));
        }
        return out;
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        return out.toByteArray();
    }

    private static Response json(int status, Object body) {
        try {
            return new Response(status, "application/json", JSON.writeValueAsBytes(body));
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private static Map<String, Object> err(String error, String reason) {
        return map("error", error, "reason", reason);
    }

    static Map<String, Object> map(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
        return m;
    }
}
