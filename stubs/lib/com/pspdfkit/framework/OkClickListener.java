// Stand-in for the PDF SDK's internal alert OK button handler (com.pspdfkit.framework.OkClickListener): closes the alert.
package com.pspdfkit.framework;

import android.content.DialogInterface;

public final class OkClickListener implements DialogInterface.OnClickListener {
    public static final OkClickListener instance = new OkClickListener();

    @Override public void onClick(DialogInterface dialog, int which) { dialog.dismiss(); }
}
