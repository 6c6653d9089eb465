// Stand-in for the PDF SDK's internal mail share destination (com.pspdfkit.framework.JsMailShareTarget).
package com.pspdfkit.framework;

import android.app.Activity;

import com.pspdfkit.document.sharing.ShareTarget;

public final class JsMailShareTarget implements ShareTarget {
    private final Activity activity;
    private final JsMailParams params;

    public JsMailShareTarget(Activity activity, JsMailParams params) {
        this.activity = activity;
        this.params = params;
    }
}
