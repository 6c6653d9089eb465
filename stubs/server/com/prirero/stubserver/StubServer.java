package com.prirero.stubserver;

import com.couchbase.lite.CouchbaseLiteException;
import com.couchbase.lite.Database;
import com.couchbase.lite.Manager;

import java.io.Closeable;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

/**
 * Stand-in for the app's backend (the node servers, and the directory service in {@link #ds}): started
 * in-process on a free localhost port, it holds CouchDB-style databases with revisions, attachments
 * and a change sequence, which the app's replicators pull from and push to. It serves them with the
 * same CouchDB-subset core as the device's listener (stubs/lib/com/couchbase/lite).
 */
public class StubServer implements Closeable {
    private final Manager manager;
    private final int port;
    /** The directory service (accounts, PINs, activation config), on its own port. */
    public final com.prirero.stubserver.ds.DirectoryServiceStub ds = new com.prirero.stubserver.ds.DirectoryServiceStub();
    /** The node servers' stand-in, with the sample events of stubs/server/data/node. */
    public final com.prirero.stubserver.node.NodeServer node;

    private StubServer(File dir) throws IOException {
        manager = new Manager(dir, 0);
        port = manager.startListener();
        node = new com.prirero.stubserver.node.NodeServer(manager, new File(System.getProperty("stubserver.data", "stubs/server/data"), "node"));
        ds.invitationDetails = node::invitationFor;
    }

    /** A server with empty state in a new temporary directory. */
    public static StubServer start() throws IOException {
        return new StubServer(Files.createTempDirectory("stubserver").toFile());
    }

    /** e.g. "http://127.0.0.1:41234" */
    public String getUrl() {
        return "http://127.0.0.1:" + port;
    }

    public String getDatabaseUrl(String name) {
        return getUrl() + "/" + name;
    }

    /** The named database, created when missing, to seed or inspect. */
    public Database database(String name) throws CouchbaseLiteException {
        return manager.getDatabase(name);
    }

    @Override
    public void close() {
        ds.close();
        node.stop();
        manager.close();
    }

    /** Runs the server until the process is stopped, printing its URL. */
    public static void main(String[] args) throws Exception {
        StubServer server = start();
        System.out.println(server.getUrl());
        Thread.currentThread().join();
    }
}
