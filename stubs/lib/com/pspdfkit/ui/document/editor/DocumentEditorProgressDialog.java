// Stand-in for the PDF SDK's document processing progress dialog
// (com.pspdfkit.ui.document.editor.DocumentEditorProgressDialog): the platform's indeterminate progress dialog.
package com.pspdfkit.ui.document.editor;

import android.app.ProgressDialog;
import android.content.Context;

public class DocumentEditorProgressDialog {
    private ProgressDialog dialog;

    public void showIndeterminateProgressDialog(Context context, int messageRes) {
        dismiss();
        dialog = new ProgressDialog(context);
        dialog.setIndeterminate(true);
        dialog.setCancelable(false);
        dialog.setMessage(context.getString(messageRes));
        dialog.show();
    }

    public void dismiss() {
        if (dialog != null) dialog.dismiss();
        dialog = null;
    }
}
