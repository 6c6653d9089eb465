package com.snappydb;

import android.content.Context;

import java.io.File;

/** Stand-in for SnappyDB's DBFactory: opens a named store under the app's files directory. */
public class DBFactory {
    public static DB open(Context context, String dbName) throws SnappydbException {
        File dir = new File(context.getFilesDir(), "snappydb/" + dbName);
        if (!dir.isDirectory() && !dir.mkdirs()) {
            throw new SnappydbException("Unable to create " + dir);
        }
        return new DB(dir);
    }
}
