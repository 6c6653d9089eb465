package com.prirero.stubserver.node;

import com.couchbase.lite.CouchbaseLiteException;
import com.couchbase.lite.Database;
import com.couchbase.lite.Manager;
import com.couchbase.lite.listener.CouchRouter;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.Executors;

/**
 * Stand-in for the app's per-event node servers: one HTTP server on a free localhost port that
 * activates the event codes its data files know (asking first for the blockers they list),
 * revokes activations, validates a node for an app manifest, and serves each event's database
 * (kickback documents, pull and push replication) with the CouchDB-subset core of the local
 * database stand-in. Data: data/node/events.json (one entry per event code) and data/node/EID/*.json
 * (the event's documents).
 */
public class NodeServer {
    private static final ObjectMapper JSON = new ObjectMapper();
    private final HttpServer http;
    /** The node's port: its websocket, and the HTTP calls passed on to {@link #http}. */
    private final SignalSockets sockets;
    private final CouchRouter couch;
    private final Manager manager;
    private final List<Map<String, Object>> events = new ArrayList<>();
    /** Requests served, "METHOD path", for tests to read. */
    public final List<String> log = Collections.synchronizedList(new ArrayList<>());
    /** The directory service stand-in's URL: other "/api/v1/" calls are passed on to it when set. */
    public volatile String directoryServiceUrl;
    /** A node that is down: its own calls answer 503, as a gateway does for a node behind it that is down; the directory service's still pass. */
    public volatile boolean down;
    /** The device statuses reported to the node (their "app_manifest"), oldest first. */
    public final List<Map<String, Object>> deviceStatuses = Collections.synchronizedList(new ArrayList<>());
    /** The mails sent ("to", "token" of an event lock reset), oldest first. */
    public final List<Map<String, Object>> mails = Collections.synchronizedList(new ArrayList<>());
    /** Event ids whose activation was revoked. */
    public final List<String> revoked = Collections.synchronizedList(new ArrayList<>());

    @SuppressWarnings("unchecked")
    public NodeServer(Manager manager, File dataDir) throws IOException {
        this.manager = manager;
        this.couch = new CouchRouter(manager);
        File index = new File(dataDir, "events.json");
        if (index.isFile()) events.addAll(JSON.readValue(index, List.class));
        for (Map<String, Object> ev : events) {
            File[] docs = new File(dataDir, (String) ev.get("eid")).listFiles((d, n) -> n.endsWith(".json"));
            if (docs == null) continue;
            try {
                Database db = manager.getDatabase(databaseName(ev));
                for (File f : docs) {
                    Map<String, Object> doc = JSON.readValue(f, Map.class);
                    if (db.getDocumentProperties((String) doc.get("_id")) == null) db.putDocument((String) doc.get("_id"), doc);
                }
            } catch (CouchbaseLiteException e) {
                throw new IOException(e);
            }
        }
        http = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 0), 50);
        http.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "stub-node");
            t.setDaemon(true);
            return t;
        }));
        http.createContext("/", this::serve);
        http.start();
        sockets = new SignalSockets(http.getAddress().getPort(), log);
    }

    /** e.g. "http://127.0.0.1:41235" */
    public String getUrl() {
        return "http://127.0.0.1:" + sockets.getPort();
    }

    /** The node's database of an event: named by its event id. */
    public static String databaseName(Map<String, Object> event) {
        return (String) event.get("eid");
    }

    /** The event entry of an activation code (case ignored), or null. */
    public Map<String, Object> eventForCode(String code) {
        for (Map<String, Object> ev : events) {
            if (code != null && code.trim().equalsIgnoreCase((String) ev.get("code"))) return ev;
        }
        return null;
    }

    /** The directory service's find-node answer for a code: node url, event id, code; null if unknown. */
    public Map<String, Object> findNode(String code) {
        Map<String, Object> ev = eventForCode(code);
        if (ev == null) return null;
        Map<String, Object> out = new LinkedHashMap<>();
        out.put("node_url", getUrl() + ev.getOrDefault("node_path", ""));
        out.put("eid", ev.get("eid"));
        out.put("activation_code", ev.get("code"));
        out.put("revoke_app_access", revoked.contains(ev.get("eid")));
        return out;
    }

    /** An invitation to a code's event, as the directory service lists it: code, event, node, title... */
    public Map<String, Object> invitationFor(String code) {
        Map<String, Object> out = new LinkedHashMap<>();
        out.put("actcode", code);
        Map<String, Object> ev = eventForCode(code);
        if (ev == null) return out;
        out.put("eid", ev.get("eid"));
        out.put("pid", ev.get("pid"));
        out.put("node_url", getUrl());
        try {
            Map<String, Object> doc = database((String) ev.get("eid")).getDocumentProperties((String) ev.get("eid"));
            if (doc != null) {
                for (String key : new String[]{"title", "subtitle", "venue", "category_id", "start_date", "end_date", "timezone", "stage"}) {
                    if (doc.get(key) != null) out.put(key, doc.get(key));
                }
            }
        } catch (CouchbaseLiteException e) {
            log.add("invitation of " + code + ": " + e);
        }
        return out;
    }

    /**
     * The directory service's record of a code's event changes: the entries of the change go into
     * its events.json entry ("node_path": the event moved to this path of the node, another
     * address; "manifest": the node's app manifest of the event); "revoke_app_access": true
     * revokes its activation.
     */
    public void directoryChange(Map<String, Object> change) {
        Map<String, Object> ev = eventForCode((String) change.get("code"));
        if (Boolean.TRUE.equals(change.remove("revoke_app_access"))) revoked.add((String) ev.get("eid"));
        ev.putAll(change);
    }

    /** A signal from another user: sent to the event's sockets registered for its type. */
    public void signal(String eid, Map<String, Object> signal) {
        sockets.signal(eid, signal, null);
    }

    public Database database(String eid) throws CouchbaseLiteException {
        return manager.getDatabase(eid);
    }

    public void stop() {
        try {
            sockets.close();
        } catch (IOException ignored) {
            // already closed
        }
        http.stop(0);
    }

    private void serve(HttpExchange ex) throws IOException {
        String method = ex.getRequestMethod();
        String target = ex.getRequestURI().getRawPath() + (ex.getRequestURI().getRawQuery() == null ? "" : "?" + ex.getRequestURI().getRawQuery());
        byte[] body = ex.getRequestBody().readAllBytes();
        log.add(method + " " + target);
        String path = ex.getRequestURI().getPath();
        for (Map<String, Object> ev : events) { // an event's other node address: its path is dropped
            String prefix = (String) ev.get("node_path");
            if (prefix != null && path.startsWith(prefix + "/")) {
                path = path.substring(prefix.length());
                target = target.substring(prefix.length());
            }
        }
        int status;
        byte[] out;
        String type = "application/json";
        try {
            Map<String, String> query = new LinkedHashMap<>();
            String raw = ex.getRequestURI().getQuery();
            if (raw != null) for (String kv : raw.split("&")) query.put(kv.split("=", 2)[0], kv.contains("=") ? kv.split("=", 2)[1] : "");
            Object reply = down && own(path) ? new Reply(503, Map.of("error", "node_down")) : path.contains("/live-stream/") ? liveStream(method, path, body, ex.getRequestHeaders().getFirst("X-Auth-Key")) : node(method, path, query, body, ex.getRequestHeaders().getFirst("X-Auth-Key"));
            if (reply instanceof Reply && ((Reply) reply).status == 404 && directoryServiceUrl != null && path.startsWith("/api/v1/")) {
                forward(ex, method, target, body);
                return;
            }
            if (reply != null) {
                status = reply instanceof Reply ? ((Reply) reply).status : 200;
                out = JSON.writeValueAsBytes(reply instanceof Reply ? ((Reply) reply).body : reply);
            } else {
                Map<String, String> headers = new LinkedHashMap<>();
                ex.getRequestHeaders().forEach((k, v) -> headers.put(k.toLowerCase(Locale.ROOT), v.get(0)));
                CouchRouter.Response r = couch.handle(method, target.replaceFirst("^/dbnode/", "/"), headers, body); // the databases also under /dbnode/ (feed videos)
                status = r.status;
                out = r.body;
                type = r.contentType;
                if (r.etag != null) ex.getResponseHeaders().add("ETag", "\"" + r.etag + "\"");
                if (status < 300 && !method.equals("GET") && !method.equals("HEAD")) documentChanged(path);
            }
        } catch (Exception e) {
            status = 500;
            out = JSON.writeValueAsBytes(Map.of("error", String.valueOf(e)));
        }
        if (Boolean.getBoolean("stub.node.log")) System.out.println("[node] " + method + " " + target + " -> " + status);
        ex.getResponseHeaders().add("Content-Type", type);
        ex.sendResponseHeaders(status, "HEAD".equals(method) ? -1 : out.length);
        try (OutputStream os = ex.getResponseBody()) {
            if (!"HEAD".equals(method)) os.write(out);
        }
    }

    /** Whether a request is the node's own (its databases and API), not a directory service call that it serves or passes on. */
    private static boolean own(String path) {
        return !path.startsWith("/api/v1/") || path.contains("/live-stream/")
                || path.matches("/api/v1/(activate|device-status|version|events/[^/]+/(notifications|questions|lock-reset).*)|.*/(revoke-activation|app_manifest|icon|name)");
    }

    /** Passes a directory service call on to its stand-in, and its answer back. */
    private void forward(HttpExchange ex, String method, String target, byte[] body) throws IOException {
        java.net.HttpURLConnection c = (java.net.HttpURLConnection) new java.net.URL(directoryServiceUrl.replaceAll("/$", "") + target).openConnection();
        c.setRequestMethod(method);
        ex.getRequestHeaders().forEach((k, v) -> {
            if (!k.equalsIgnoreCase("Host") && !k.equalsIgnoreCase("Content-length")) c.setRequestProperty(k, v.get(0));
        });
        if (body.length > 0) {
            c.setDoOutput(true);
            c.getOutputStream().write(body);
        }
        int status = c.getResponseCode();
        java.io.InputStream in = status >= 400 ? c.getErrorStream() : c.getInputStream();
        byte[] out = in == null ? new byte[0] : in.readAllBytes();
        ex.getResponseHeaders().add("Content-Type", String.valueOf(c.getContentType()));
        ex.sendResponseHeaders(status, out.length == 0 ? -1 : out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }

    private static final class Reply {
        final int status;
        final Object body;

        Reply(int status, Object body) {
            this.status = status;
            this.body = body;
        }
    }

    /** The node's own calls; null hands the request to the database core. */
    @SuppressWarnings("unchecked")
    private Object node(String method, String path, Map<String, String> query, byte[] body, String authKey) throws Exception {
        Map<String, Object> in = body.length > 0 ? JSON.readValue(body, Map.class) : new LinkedHashMap<>();
        if (method.equals("POST") && path.endsWith("/activate")) return activate(in);
        if (method.equals("POST") && path.endsWith("/revoke-activation")) {
            String[] segs = path.split("/");
            revoked.add(segs[segs.length - 2]);
            return Map.of("ok", true);
        }
        if (method.equals("POST") && path.equals("/api/v1/device-status")) {
            deviceStatuses.add(in);
            return Map.of("ok", true);
        }
        if (method.equals("POST") && path.endsWith("/app_manifest")) {
            for (Map<String, Object> ev : events) {
                if (path.contains((String) ev.get("eid"))) return Map.of("eid", ev.get("eid"), "manifest", ev.getOrDefault("manifest", Map.of()));
            }
            return new Reply(404, Map.of("error", "not_found"));
        }
        // The directory service's node look-ups (PrireRoDS), served here until the DS stand-in has them.
        if (path.equals("/api/v1/node/find") || path.equals("/api/v1/node/nearest")) {
            Map<String, Object> found = findNode((String) (path.endsWith("find") ? in.get("code") : query.get("actcode")));
            return found != null ? found : new Reply(404, Map.of("error_code", 404, "error_text", "unknown_code"));
        }
        if (path.startsWith("/api/v1/")) {
            if (path.equals("/api/v1/version")) return Map.of("status", "stub-node-1");
            if (path.matches("/api/v1/events/[^/]+/notifications/[^/]+")) {
                String[] segs = path.split("/");
                Map<String, Object> doc = database(segs[4]).getDocumentProperties("notification-" + segs[6]);
                if (doc != null) return doc;
            }
            if (path.matches("/api/v1/events/[^/]+/questions")) return questions(method, path.split("/")[4], query, in);
            if (method.equals("POST") && path.matches("/api/v1/events/[^/]+/lock-reset")) return lockReset(path.split("/")[4], authKey, in);
            if (path.endsWith("/icon")) return Map.of();
            if (path.endsWith("/name")) {
                String[] segs = path.split("/");
                Map<String, Object> pax = database(segs[3]).getDocumentProperties(segs[5]);
                if (pax != null) return Map.of("fname", pax.get("firstname"), "lname", pax.get("lastname"));
            }
            return new Reply(404, Map.of("error", "not_found", "reason", path));
        }
        return null;
    }

    /** An interactive session's comments posted through the API (POST: stored as a qna_comment document of the
     *  event's database, so that it replicates; GET: those of ?interactivesessionid=, else all). */
    private Object questions(String method, String eid, Map<String, String> query, Map<String, Object> in) throws CouchbaseLiteException {
        if (method.equals("POST")) {
            Map<String, Object> doc = new LinkedHashMap<>(in);
            doc.put("fp_type", "qna_comment");
            return database(eid).putDocument("qna-" + java.util.UUID.randomUUID(), doc);
        }
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> doc : database(eid).allDocuments()) {
            if ("qna_comment".equals(doc.get("fp_type")) && (!query.containsKey("interactivesessionid") || query.get("interactivesessionid").equals(doc.get("interactivesessionid")))) out.add(doc);
        }
        return out;
    }

    /** An event lock reset: the participant of the auth key gets the token of the app's reset link by mail. */
    private Object lockReset(String eid, String authKey, Map<String, Object> in) throws CouchbaseLiteException {
        for (Map<String, Object> ev : events) {
            if (!ev.get("eid").equals(eid) || !ev.get("auth_key").equals(authKey)) continue;
            Map<String, Object> pax = database(eid).getDocumentProperties((String) ev.get("pid"));
            String to = pax != null && pax.get("email") != null ? (String) pax.get("email") : (String) ev.get("pid");
            mails.add(Map.of("to", to, "token", in.get("token")));
            System.out.println("[node] mail to " + to + ": Reset your event lock code: " + in.get("token"));
            return Map.of("ok", true);
        }
        return new Reply(403, Map.of("error", "forbidden"));
    }

    /** An event's activation; its blockers first when listed and not yet agreed to. */
    private Object activate(Map<String, Object> in) {
        Map<String, Object> ev = eventForCode((String) in.get("code"));
        if (ev == null) return new Reply(404, Map.of("error", "unknown_code", "reason", "The code is unknown."));
        if (ev.get("blockers") != null && !Boolean.TRUE.equals(in.get("agreed_blockers"))) {
            return Map.of("blockers", ev.get("blockers"));
        }
        Map<String, Object> info = new LinkedHashMap<>(ev);
        info.remove("code");
        info.remove("blockers");
        revoked.remove(ev.get("eid"));
        return info;
    }

    /** Live-stream rooms by "eid/id": questions asked, claps, watching pids. */
    private final Map<String, Map<String, Object>> rooms = new java.util.concurrent.ConcurrentHashMap<>();

    /** Live-stream calls: GET eid/E/live-stream/ID (the event document ID), its questions (GET, POST
     *  {question, anonymous}), reactions (GET, POST {claps} under log/), start-/stop-watching, viewers. */
    @SuppressWarnings("unchecked")
    private synchronized Object liveStream(String method, String path, byte[] body, String authKey) throws Exception {
        java.util.regex.Matcher m = java.util.regex.Pattern.compile("/api/v1/eid/([^/]+)/(?:log/)?live-stream/([^/]+)/?([a-z-]*)").matcher(path);
        Map<String, Object> doc = m.matches() ? database(m.group(1)).getDocumentProperties(m.group(2)) : null;
        if (doc == null) return new Reply(404, Map.of("error", "not_found", "reason", path));
        Map<String, Object> in = body.length > 0 ? JSON.readValue(body, Map.class) : new LinkedHashMap<>();
        Map<String, Object> room = rooms.computeIfAbsent(m.group(1) + "/" + m.group(2), k -> new java.util.concurrent.ConcurrentHashMap<>(Map.of("claps", 0, "questions", new ArrayList<>(), "viewers", new java.util.LinkedHashSet<String>())));
        List<Map<String, Object>> questions = (List<Map<String, Object>>) room.get("questions");
        java.util.Set<String> viewers = (java.util.Set<String>) room.get("viewers");
        Map<String, Object> pax = null;
        for (Map<String, Object> ev : events) if (ev.get("auth_key").equals(authKey) && ev.get("eid").equals(m.group(1))) pax = database(m.group(1)).getDocumentProperties((String) ev.get("pid"));
        switch (method + " " + m.group(3)) {
            case "GET ":
                Map<String, Object> out = new LinkedHashMap<>(doc);
                out.keySet().removeIf(k -> k.startsWith("_") || k.equals("fp_type"));
                out.put("id", m.group(2));
                return out;
            case "POST questions":
                Map<String, Object> q = new LinkedHashMap<>(Map.of("id", "q" + (questions.size() + 1), "status", "approved", "question", in.get("question"), "sent", System.currentTimeMillis() / 1000));
                if (pax != null && !Boolean.TRUE.equals(in.get("anonymous"))) {
                    q.put("pid", pax.get("_id"));
                    q.put("participant", pax.get("firstname") + " " + pax.get("lastname"));
                }
                questions.add(q);
                sockets.signal(m.group(1), Map.of("type", "liveStream/" + m.group(2) + "/questions"), null);
                return Map.of("ok", true);
            case "GET questions":
                return questions;
            case "POST reactions":
                room.put("claps", (Integer) room.get("claps") + ((Number) in.getOrDefault("claps", 0)).intValue());
                signalInteractions(m.group(1), m.group(2), room);
                return Map.of("ok", true);
            case "GET reactions":
                return Map.of("claps", room.get("claps"));
            case "POST start-watching":
            case "POST stop-watching":
                if (pax != null && m.group(3).startsWith("start")) viewers.add((String) pax.get("_id"));
                else if (pax != null) viewers.remove(pax.get("_id"));
                return signalInteractions(m.group(1), m.group(2), room);
            case "GET viewers":
                return interactions(m.group(1), m.group(2), room).get("viewers");
            default:
                return new Reply(404, Map.of("error", "not_found", "reason", path));
        }
    }

    /** A room's viewers and claps. */
    @SuppressWarnings("unchecked")
    private Map<String, Object> interactions(String eid, String id, Map<String, Object> room) throws CouchbaseLiteException {
        List<Map<String, Object>> list = new ArrayList<>();
        for (String pid : (java.util.Set<String>) room.get("viewers")) {
            Map<String, Object> p = database(eid).getDocumentProperties(pid);
            list.add(Map.of("pid", pid, "participant", p.get("firstname") + " " + p.get("lastname")));
        }
        Map<String, Object> viewersOut = Map.of("length", list.size(), "count", list.size(), "participants", list);
        return Map.of("viewers", viewersOut, "reactions", Map.of("claps", room.get("claps")));
    }

    /** A room's viewers and claps, also sent to the sockets registered for its interactions. */
    private Map<String, Object> signalInteractions(String eid, String id, Map<String, Object> room) throws CouchbaseLiteException {
        Map<String, Object> out = interactions(eid, id, room);
        Map<String, Object> signal = new LinkedHashMap<>(out);
        signal.put("type", "liveStream/" + id + "/interactions");
        sockets.signal(eid, signal, null);
        return out;
    }

    /** After a write to an event's database: a live-stream document's sockets are told it changed. */
    private void documentChanged(String path) throws CouchbaseLiteException {
        String[] segs = path.split("/");
        if (segs.length != 3 || segs[1].startsWith("_") || segs[2].startsWith("_")) return;
        for (Map<String, Object> ev : events) {
            if (!ev.get("eid").equals(segs[1])) continue;
            Map<String, Object> doc = database(segs[1]).getDocumentProperties(segs[2]);
            if (doc != null && "live_stream".equals(doc.get("fp_type"))) {
                sockets.signal(segs[1], Map.of("type", "document/live_stream/" + segs[2] + "/update"), null);
            }
        }
    }
}
