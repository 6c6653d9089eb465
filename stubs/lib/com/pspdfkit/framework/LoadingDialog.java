// Stand-in for the PDF SDK's internal progress dialog (com.pspdfkit.framework.LoadingDialog): the platform's progress
// dialog under the setter names its callers use.
package com.pspdfkit.framework;

import android.app.ProgressDialog;
import android.content.Context;

public class LoadingDialog extends ProgressDialog {
    public LoadingDialog(Context context) { super(context); }

    public void setIndeterminateMode(boolean indeterminate) { setIndeterminate(indeterminate); }

    public void setProgressType(int style) { setProgressStyle(style); }
}
