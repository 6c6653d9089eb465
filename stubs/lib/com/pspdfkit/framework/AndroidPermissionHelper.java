// Stand-in for the PDF SDK's Android permission checker (com.pspdfkit.framework.AndroidPermissionHelper).
package com.pspdfkit.framework;

import android.content.Context;
import android.content.pm.PackageManager;

import androidx.core.content.ContextCompat;

public final class AndroidPermissionHelper implements PermissionHelper2 {
    private final Context context;

    public AndroidPermissionHelper(Context context) { this.context = context; }

    public boolean isGranted(String permission) {
        return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }

    @Override public boolean hasPermission(String permission) { return isGranted(permission); }
}
