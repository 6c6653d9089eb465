// Stand-in for the PDF SDK's internal permission mapping (com.pspdfkit.framework.PermissionUtils).
package com.pspdfkit.framework;

import com.pspdfkit.document.DocumentPermissions;
import com.pspdfkit.framework.jni.NativeDocumentPermissions;

import java.util.EnumSet;

public final class PermissionUtils {
    private PermissionUtils() {}

    public static EnumSet<NativeDocumentPermissions> toNativePermissions(EnumSet<DocumentPermissions> permissions) {
        EnumSet<NativeDocumentPermissions> result = EnumSet.noneOf(NativeDocumentPermissions.class);
        for (DocumentPermissions p : permissions) result.add(NativeDocumentPermissions.valueOf(p.name()));
        return result;
    }
}
