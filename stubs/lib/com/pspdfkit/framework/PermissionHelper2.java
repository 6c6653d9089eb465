// Stand-in for the PDF SDK's permission checker (com.pspdfkit.framework.PermissionHelper2).
package com.pspdfkit.framework;

import android.content.Context;

public interface PermissionHelper2 {
    boolean hasPermission(String permission);

    static PermissionHelper2 forContext(Context context) { return new AndroidPermissionHelper(context); }
}
