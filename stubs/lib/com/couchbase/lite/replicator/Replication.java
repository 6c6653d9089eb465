package com.couchbase.lite.replicator;

import com.couchbase.lite.CouchbaseLiteException;
import com.couchbase.lite.Database;
import com.couchbase.lite.support.HttpClientFactory;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Stand-in for Couchbase Lite 1.x's replicator.Replication: replicates one local database with a
 * remote CouchDB-style database over HTTP on its own thread, once or continuously (polling), keeps
 * its checkpoint in a "_local/" document, and tells its listeners of each status and progress change.
 */
public abstract class Replication {
    static final ObjectMapper JSON = new ObjectMapper();
    private static final MediaType JSON_TYPE = MediaType.parse("application/json");
    /** Pause between two passes of a continuous replication. */
    public static long pollIntervalMillis = 2000;

    public enum ReplicationStatus {REPLICATION_STOPPED, REPLICATION_OFFLINE, REPLICATION_IDLE, REPLICATION_ACTIVE}

    public interface ChangeListener {
        void changed(ChangeEvent event);
    }

    public static class ChangeEvent {
        private final Replication source;

        ChangeEvent(Replication source) {
            this.source = source;
        }

        public Replication getSource() {
            return source;
        }
    }

    protected final Database db;
    protected final URL remote;
    protected final String filter;
    protected final Map<String, Object> filterParams;
    protected final boolean continuous;
    protected final boolean createTarget;
    protected final int batchSize;
    private final HttpClientFactory clientFactory;
    private final List<ChangeListener> listeners = new CopyOnWriteArrayList<>();
    private Map<String, Object> headers = new HashMap<>();
    protected List<String> docIds;
    private volatile ReplicationStatus status = ReplicationStatus.REPLICATION_STOPPED;
    private volatile Throwable lastError;
    private volatile int changesCount;
    private volatile int completedChangesCount;
    private volatile boolean running;
    private volatile boolean stopRequested;
    private Thread thread;

    protected Replication(Database db, URL remote, String filter, Map<String, Object> filterParams, boolean continuous,
                          boolean createTarget, int batchSize, HttpClientFactory clientFactory) {
        this.db = db;
        this.remote = remote;
        this.filter = filter;
        this.filterParams = filterParams;
        this.continuous = continuous;
        this.createTarget = createTarget;
        this.batchSize = batchSize > 0 ? batchSize : 100;
        this.clientFactory = clientFactory;
    }

    public abstract boolean isPull();

    /** One pass: moves every pending change; returns normally when caught up. */
    protected abstract void replicateOnce() throws IOException, CouchbaseLiteException;

    public synchronized void start() {
        if (running) return;
        running = true;
        stopRequested = false;
        lastError = null;
        thread = new Thread(this::run, "replication-" + getReplicationID());
        thread.setDaemon(true);
        thread.start();
    }

    public synchronized void stop() {
        stopRequested = true;
        if (thread != null) thread.interrupt();
    }

    private void run() {
        try {
            while (!stopRequested) {
                setStatus(ReplicationStatus.REPLICATION_ACTIVE);
                try {
                    if (createTarget && !isPull()) send("PUT", "", null, true);
                    replicateOnce();
                    lastError = null;
                } catch (IOException e) {
                    lastError = e;
                    if (!continuous) break;
                    setStatus(ReplicationStatus.REPLICATION_OFFLINE);
                } catch (CouchbaseLiteException | RuntimeException e) {
                    lastError = e;
                    break;
                }
                if (!continuous) break;
                if (lastError == null) setStatus(ReplicationStatus.REPLICATION_IDLE);
                // In this stub, continuous mode sleeps and then repeats a full pass every
                // pollIntervalMillis in both directions. The real replicator follows the remote
                // changes feed when pulling and reacts to local database changes when pushing.
                Thread.sleep(pollIntervalMillis);
            }
        } catch (InterruptedException ignored) {
            // stopped
        } finally {
            status = ReplicationStatus.REPLICATION_STOPPED;
            running = false;
            notifyListeners();
        }
    }

    private void setStatus(ReplicationStatus s) {
        status = s;
        notifyListeners();
    }

    protected void addChanges(int n) {
        changesCount += n;
        notifyListeners();
    }

    protected void completedChange() {
        completedChangesCount++;
        notifyListeners();
    }

    private void notifyListeners() {
        ChangeEvent e = new ChangeEvent(this);
        for (ChangeListener l : listeners) l.changed(e);
    }

    /** The checkpoint (last sequence replicated), kept in the local database. */
    protected String getCheckpoint() {
        // This stub reads and writes the checkpoint only in a _local document of the local
        // database. The real replicator also keeps its checkpoint on the remote, as a _local
        // document there.
        Map<String, Object> doc = db.getDocumentProperties("_local/" + getReplicationID());
        return doc == null ? null : String.valueOf(doc.get("lastSequence"));
    }

    protected void setCheckpoint(Object seq) throws CouchbaseLiteException {
        String id = "_local/" + getReplicationID();
        Map<String, Object> doc = db.getDocumentProperties(id);
        Map<String, Object> props = doc == null ? new LinkedHashMap<>() : new LinkedHashMap<>(doc);
        props.put("lastSequence", seq);
        db.putDocument(id, props);
    }

    /** Sends a request to the remote database (path relative to it); returns the parsed JSON body. */
    protected Object send(String method, String path, Object body, boolean tolerateError) throws IOException {
        String base = remote.toString().replaceAll("/+$", "");
        Request.Builder b = new Request.Builder().url(base + (path.isEmpty() ? "" : "/" + path));
        for (Map.Entry<String, Object> h : headers.entrySet()) b.header(h.getKey(), String.valueOf(h.getValue()));
        RequestBody rb = body == null ? (method.equals("GET") ? null : RequestBody.create(JSON_TYPE, new byte[0]))
                : RequestBody.create(JSON_TYPE, JSON.writeValueAsBytes(body));
        b.method(method, rb);
        try (Response r = client().newCall(b.build()).execute()) {
            byte[] bytes = r.body() == null ? new byte[0] : r.body().bytes();
            if (!r.isSuccessful() && !tolerateError) {
                throw new IOException("HTTP " + r.code() + " from " + method + " " + r.request().url() + ": " + new String(bytes));
            }
            return bytes.length == 0 ? null : JSON.readValue(bytes, Object.class);
        }
    }

    private OkHttpClient client() {
        OkHttpClient c = clientFactory != null ? clientFactory.getOkHttpClient() : null;
        return c != null ? c : new OkHttpClient.Builder().readTimeout(60, TimeUnit.SECONDS).build();
    }

    public void addChangeListener(ChangeListener listener) {
        listeners.add(listener);
    }

    public void removeChangeListener(ChangeListener listener) {
        listeners.remove(listener);
    }

    public void setHeaders(Map<String, Object> headers) {
        this.headers = headers == null ? new HashMap<>() : new HashMap<>(headers);
    }

    public Map<String, Object> getHeaders() {
        return headers;
    }

    public void setDocIds(List<String> docIds) {
        this.docIds = docIds == null ? null : new ArrayList<>(docIds);
    }

    public List<String> getDocIds() {
        return docIds;
    }

    public boolean isRunning() {
        return running;
    }

    public boolean isContinuous() {
        return continuous;
    }

    public ReplicationStatus getStatus() {
        return status;
    }

    public Throwable getLastError() {
        return lastError;
    }

    public int getChangesCount() {
        return changesCount;
    }

    public int getCompletedChangesCount() {
        return completedChangesCount;
    }

    public URL getRemoteUrl() {
        return remote;
    }

    public Database getLocalDatabase() {
        return db;
    }

    /** Fetches many revisions in one request; this stand-in fetches them one by one. */
    public boolean isUsingBulkGet() {
        return false;
    }

    /** Same database, remote, direction, filter and doc ids give the same id (and checkpoint). */
    public String getReplicationID() {
        String key = (db == null ? "" : db.getName()) + "|" + remote + "|" + isPull() + "|" + filter + "|" + filterParams + "|" + docIds;
        // The id is a hex Java string hash of the joined settings, not the SHA-1 digest the real
        // replicator derives its checkpoint id from.
        return Integer.toHexString(key.hashCode());
    }
}
