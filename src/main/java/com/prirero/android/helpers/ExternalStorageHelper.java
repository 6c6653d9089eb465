package com.prirero.android.helpers;

import android.content.Context;

import java.io.File;

public final class ExternalStorageHelper {

    private ExternalStorageHelper() {
    }

    /**
     * The app's external cache directory, or its internal one when no external storage is mounted.
     */
    public static File getCacheDir(Context context) {
        File dir = context.getExternalCacheDir();
        if (dir == null) {
            dir = context.getCacheDir();
        }
        dir.mkdirs();
        return dir;
    }
}
