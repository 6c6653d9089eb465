// Stand-in for the PDF SDK's internal alert key handler (com.pspdfkit.framework.KeyDismissListener): back closes the alert.
package com.pspdfkit.framework;

import android.content.DialogInterface;
import android.view.KeyEvent;

public final class KeyDismissListener implements DialogInterface.OnKeyListener {
    public static final KeyDismissListener instance = new KeyDismissListener();

    @Override public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
            dialog.dismiss();
            return true;
        }
        return false;
    }
}
