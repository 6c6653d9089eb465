package com.prirero.android.api;

import androidx.annotation.Nullable;

import com.couchbase.lite.CouchbaseLiteException;
import com.couchbase.lite.Database;
import com.couchbase.lite.Manager;
import com.prirero.android.api.exceptions.DatabaseAccessException;

import java.io.IOException;
import java.util.Collections;
import java.util.Map;

/**
 * A CouchDB-style server holding databases: the device's own (the Couchbase Lite listener on
 * localhost, with its manager at hand) or a remote one reached by URL with its headers.
 */
public class PrireRoServer {
    @Nullable
    private final Manager manager;
    private final String remoteHost;
    private final Map<String, String> headers;

    /** The device server: the manager's databases through its listener. */
    public PrireRoServer(Manager manager) {
        this.manager = manager;
        this.remoteHost = null;
        this.headers = Collections.emptyMap();
    }

    /** A remote server, e.g. an event's node, sent the given headers with each request. */
    public PrireRoServer(String host, Map<String, String> headers) {
        this.manager = null;
        this.remoteHost = host.replaceAll("/+$", "");
        this.headers = headers;
    }

    /** The server's base URL; for the device, the listener is started when it does not run. */
    public String getHost() throws IOException {
        return manager == null ? remoteHost : "http://127.0.0.1:" + manager.startListener();
    }

    @Nullable
    public Manager getManager() {
        return manager;
    }

    public Map<String, String> getHeaders() {
        return headers;
    }

    public PrireRoDatabase openDatabase(String name) throws DatabaseAccessException {
        return openDatabase(name, false);
    }

    /**
     * The named database; a missing one is created when asked, else it is an error.
     */
    public PrireRoDatabase openDatabase(String name, boolean create) throws DatabaseAccessException {
        PrireRoDatabase db = new PrireRoDatabase(this, name);
        try {
            if (manager != null) {
                Database existing = create ? manager.getDatabase(name) : manager.getExistingDatabase(name);
                if (existing == null) {
                    throw new DatabaseAccessException("No local database " + name);
                }
                getHost();
            } else {
                int status = db.getRequestDbResponse(db.getUrlBuilder(), create ? "PUT" : "GET", null, null).getStatusCode();
                if (status >= 400 && !(create && status == 412)) {
                    throw new DatabaseAccessException("Unable to open " + name + ": status " + status);
                }
            }
        } catch (CouchbaseLiteException | IOException e) {
            if (e instanceof DatabaseAccessException) {
                throw (DatabaseAccessException) e;
            }
            throw new DatabaseAccessException("Unable to open " + name, e);
        }
        return db;
    }
}
