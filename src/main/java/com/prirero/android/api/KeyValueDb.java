/*
 * Wraps one shared SnappyDB database, opened once when the class loads, and gives each instance
 * its own key space by prefixing keys with the given name and a colon. Every operation gets the
 * database through db(), which throws if opening failed, and SnappyDB errors are rethrown as
 * KeyValueDbException, an IOException.
 */
package com.prirero.android.api;

import com.annimon.stream.Stream;
import com.snappydb.DB;
import com.snappydb.DBFactory;
import com.snappydb.SnappydbException;
import com.prirero.android.PrireRoApplication;

import java.io.IOException;
import java.io.Serializable;

import timber.log.Timber;

public class KeyValueDb {

    private final String dbNamePrefix;
    /**
     * Stays null if opening failed or the native library could not be linked; every call then
     * fails in db().
     */
    static DB snappyDb;

    static {
        try {
            snappyDb = DBFactory.open(PrireRoApplication.getInstance(), "com.prirero.trars16");
        } catch (SnappydbException e) {
            Timber.e(e, "Unable to open key value db");
        } catch (UnsatisfiedLinkError e) {
            // Unable to link to library Snappydb Native
            Timber.e(e, "Unable to link to library");
        }
    }

    public KeyValueDb(String db) {
        // For example, "sessions" makes a key "doc" stored as "sessions:doc".
        this.dbNamePrefix = db + ":";
    }

    private static DB db() throws KeyValueDbException {
        if (snappyDb == null) {
            throw new KeyValueDbException(new IllegalStateException("Key value db is not open"));
        }
        return snappyDb;
    }

    private void removeSilent(String id) {
        try {
            // remove takes the full stored key and adds no prefix, unlike get and put; the keys
            // passed here by deleteAll already carry it.
            remove(id);
        } catch (KeyValueDbException e) {
            Timber.e(e, "Unable to remove doc: " + id);
        }
    }

    public void deleteAll() throws KeyValueDbException {

        try {
            // findKeys returns every stored key beginning with this instance's prefix, and a null
            // result gives an empty stream; a failed removal is logged and the rest continue.
            Stream.ofNullable(db().findKeys(dbNamePrefix)).forEach(this::removeSilent);
        } catch (SnappydbException e) {
            throw new KeyValueDbException(e);
        }
    }

    public String get(String type) throws KeyValueDbException {
        try {
            return db().get(dbNamePrefix + type);
        } catch (SnappydbException e) {
            throw new KeyValueDbException(e);
        }
    }

    public <T extends Serializable> T[] getArray(String id, Class<T> clazz) throws KeyValueDbException {
        try {
            return db().getArray(dbNamePrefix + id, clazz);
        } catch (SnappydbException e) {
            throw new KeyValueDbException(e);
        }
    }

    public void put(final String key, Serializable object) throws KeyValueDbException {
        try {
            db().put(dbNamePrefix + key, object);
        } catch (SnappydbException e) {
            throw new KeyValueDbException(e);
        }
    }

    public void remove(String id) throws KeyValueDbException {
        try {
            db().del(id);
        } catch (SnappydbException e) {
            throw new KeyValueDbException(e);
        }
    }

    public <T extends Serializable> T get(final String key, Class<T> clazz) throws KeyValueDbException {
        try {
            return db().get(dbNamePrefix + key, clazz);
        } catch (SnappydbException e) {
            throw new KeyValueDbException(e);
        }
    }

    /**
     * Being an IOException, failures here are checked and handled like other I/O errors.
     */
    public static class KeyValueDbException extends IOException {

        public KeyValueDbException(Throwable t) {
            super(t);
        }
    }
}
