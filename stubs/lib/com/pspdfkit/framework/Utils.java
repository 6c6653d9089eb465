// Stand-in for the PDF SDK's internal small helpers (com.pspdfkit.framework.Utils).
package com.pspdfkit.framework;

import android.net.Uri;

import java.util.List;

public final class Utils {
    private Utils() {}

    public static String getFileName(Uri uri) { return uri.getLastPathSegment(); }

    public static <T> T getOrNull(List<T> list, int index) {
        return list != null && index >= 0 && index < list.size() ? list.get(index) : null;
    }
}
