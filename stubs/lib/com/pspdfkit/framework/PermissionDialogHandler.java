// Stand-in for the PDF SDK's headless permission fragment (com.pspdfkit.framework.PermissionDialogHandler):
// asks the system for the permissions and hands the answer to the last callback.
package com.pspdfkit.framework;

import android.content.pm.PackageManager;

import androidx.fragment.app.Fragment;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public class PermissionDialogHandler extends Fragment {
    private Function1<? super Boolean, Unit> callback;
    private String[] permissions = new String[0];
    private int messageResId;
    private boolean requestPending;

    /** A callback set while an earlier one still waits means a request is out. */
    public void callback(Function1<? super Boolean, Unit> callback) {
        requestPending = this.callback != null;
        this.callback = callback;
    }

    public String[] getPermissions() { return permissions; }
    public void setPermissions(String[] permissions) { this.permissions = permissions; }
    public void setMessageResId(int messageResId) { this.messageResId = messageResId; }
    public boolean isRequestPending() { return requestPending; }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        boolean granted = grantResults.length > 0;
        for (int result : grantResults) granted &= result == PackageManager.PERMISSION_GRANTED;
        Function1<? super Boolean, Unit> answer = callback;
        callback = null;
        requestPending = false;
        if (answer != null) answer.invoke(granted);
    }
}
