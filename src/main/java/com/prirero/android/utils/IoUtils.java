package com.prirero.android.utils;

public final class IoUtils {

    private IoUtils() {
    }

    /**
     * Told of the progress of a copy; returning false stops it.
     */
    public interface CopyListener {
        boolean onBytesCopied(int bytesCopied, int totalBytes);
    }
}
