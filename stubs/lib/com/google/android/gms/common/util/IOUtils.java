package com.google.android.gms.common.util;

import java.io.Closeable;
import java.io.IOException;

/**
 * Stand-in for Google Play services' IOUtils (not served by a registry): the one member called.
 */
public final class IOUtils {
    private IOUtils() {
    }

    /** Closes it when not null, ignoring a failure. */
    public static void closeQuietly(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException ignored) {
                // nothing to do
            }
        }
    }
}
