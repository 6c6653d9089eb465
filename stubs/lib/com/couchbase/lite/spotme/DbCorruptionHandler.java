package com.couchbase.lite.spotme;

/**
 * Stand-in for the vendor's corruption hook of Couchbase Lite 1.x: told when a database's storage
 * is found corrupted. Registered with Manager.setDbCorruptionHandler.
 */
public interface DbCorruptionHandler<T> {
    void onCorruption(T db);
}
