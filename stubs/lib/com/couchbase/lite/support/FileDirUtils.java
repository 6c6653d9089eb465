package com.couchbase.lite.support;

import java.io.File;

/** Stand-in for Couchbase Lite 1.x's support.FileDirUtils: a database's name from its file path. */
public class FileDirUtils {
    /** "/x/db/evt_1.cblite" (or its -wal/-shm companions) gives "evt_1". */
    public static String getDatabaseNameFromPath(String path) {
        String name = new File(path).getName();
        int dot = name.indexOf(".cblite");
        return dot < 0 ? name : name.substring(0, dot);
    }
}
