package com.couchbase.lite;

import com.couchbase.lite.listener.LiteListener;
import com.couchbase.lite.replicator.Puller;
import com.couchbase.lite.replicator.Pusher;
import com.couchbase.lite.replicator.Replication;
import com.couchbase.lite.spotme.DbCorruptionHandler;

import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for Couchbase Lite 1.x's Manager: opens the databases kept in one directory, makes
 * replicators from CouchDB-style "_replicate" properties, and runs the HTTP listener that serves
 * its databases on a localhost port.
 */
public class Manager {
    public static final String VERSION = "1.4-standin";

    private final File directory;
    private final Map<String, Database> databases = new HashMap<>();
    private final List<Object> changeWaiters = new ArrayList<>();
    private final int listenerPort;
    private LiteListener listener;
    private DbCorruptionHandler<?> corruptionHandler;

    /** @param listenerPort the port to serve on, 0 for a free one */
    public Manager(File directory, int listenerPort) {
        this.directory = directory;
        this.listenerPort = listenerPort;
        directory.mkdirs();
    }

    public File getDirectory() {
        return directory;
    }

    public void setDbCorruptionHandler(DbCorruptionHandler<?> handler) {
        this.corruptionHandler = handler;
    }

    public DbCorruptionHandler<?> getDbCorruptionHandler() {
        return corruptionHandler;
    }

    /** The database, created when missing. */
    public synchronized Database getDatabase(String name) throws CouchbaseLiteException {
        Database db = databases.get(name);
        if (db == null) {
            db = new Database(this, name, directory);
            databases.put(name, db);
        }
        return db;
    }

    /** The database if it exists (opened or on disk), else null. */
    public synchronized Database getExistingDatabase(String name) throws CouchbaseLiteException {
        if (databases.containsKey(name) || new File(directory, name + ".cblite").exists()) {
            return getDatabase(name);
        }
        return null;
    }

    public synchronized List<String> getAllDatabaseNames() {
        List<String> names = new ArrayList<>(databases.keySet());
        String[] files = directory.list();
        if (files != null) for (String f : files) {
            String n = f.endsWith(".cblite") ? f.substring(0, f.length() - 7) : null;
            if (n != null && !names.contains(n)) names.add(n);
        }
        names.sort(null);
        return names;
    }

    synchronized void forget(String name) {
        databases.remove(name);
    }

    public synchronized Collection<Database> openDatabases() {
        return new ArrayList<>(databases.values());
    }

    /**
     * A replicator from "_replicate" properties: "source" and "target" (a local database name, or a
     * remote database URL as a string or {url, headers}); "continuous", "create_target", "doc_ids",
     * "filter", "query_params", "headers", "batch_size". A remote source pulls, else it pushes.
     */
    @SuppressWarnings("unchecked")
    public Replication getReplicator(Map<String, Object> properties) throws CouchbaseLiteException {
        Object source = properties.get("source");
        Object target = properties.get("target");
        boolean pull = remoteUrl(source) != null;
        String remote = pull ? remoteUrl(source) : remoteUrl(target);
        Object local = pull ? target : source;
        if (remote == null || !(local instanceof String)) {
            throw new CouchbaseLiteException("replication needs one local and one remote database", 400);
        }
        Database db = getDatabase((String) local);
        URL url;
        try {
            url = new URL(remote);
        } catch (IOException e) {
            throw new CouchbaseLiteException(e, 400);
        }
        boolean continuous = Boolean.TRUE.equals(properties.get("continuous"));
        boolean createTarget = Boolean.TRUE.equals(properties.get("create_target"));
        String filter = (String) properties.get("filter");
        Map<String, Object> params = (Map<String, Object>) properties.get("query_params");
        Number batch = (Number) properties.get("batch_size");
        Replication r = pull
                ? new Puller(db, url, filter, params, continuous, createTarget, false, batch == null ? 0 : batch.intValue(), null, null)
                : new Pusher(db, url, filter, params, continuous, createTarget, batch == null ? 0 : batch.intValue(), null);
        r.setDocIds((List<String>) properties.get("doc_ids"));
        Map<String, Object> headers = new HashMap<>();
        for (Object end : new Object[]{source, target}) {
            if (end instanceof Map && ((Map<String, Object>) end).get("headers") instanceof Map) {
                headers.putAll((Map<String, Object>) ((Map<String, Object>) end).get("headers"));
            }
        }
        if (properties.get("headers") instanceof Map) headers.putAll((Map<String, Object>) properties.get("headers"));
        r.setHeaders(headers);
        return r;
    }

    @SuppressWarnings("unchecked")
    private static String remoteUrl(Object end) {
        Object url = end instanceof Map ? ((Map<String, Object>) end).get("url") : end;
        return url instanceof String && ((String) url).matches("(?i)https?://.*") ? (String) url : null;
    }

    /** Starts the HTTP listener if it does not run; returns its port. */
    public synchronized int startListener() throws IOException {
        if (listener == null) {
            listener = new LiteListener(this, listenerPort);
        }
        return listener.getPort();
    }

    public synchronized void stopListener() {
        if (listener != null) {
            listener.stop();
            listener = null;
        }
    }

    /** The listener's port, or -1 when it does not run. */
    public synchronized int getListenerPort() {
        return listener == null ? -1 : listener.getPort();
    }

    void notifyChange(Database db) {
        synchronized (changeWaiters) {
            changeWaiters.notifyAll();
        }
    }

    /** Waits until any database changes, or the timeout ends (for longpoll change feeds). */
    public void waitForChange(long millis) throws InterruptedException {
        synchronized (changeWaiters) {
            changeWaiters.wait(millis);
        }
    }

    public void close() {
        stopListener();
    }
}
