// Stand-in for the PDF SDK's internal action menu host (com.pspdfkit.framework.ActionMenuHost): the context the menu
// opens in, and the menu's styled attributes.
package com.pspdfkit.framework;

import android.content.Context;
import android.content.res.TypedArray;

import com.pspdfkit.R;

public class ActionMenuHost {
    private final Context context;

    public ActionMenuHost(Context context) { this.context = context; }

    public Context getContext() { return context; }

    public static TypedArray obtainStyledAttributes(Context context) {
        return context.getTheme().obtainStyledAttributes(null, R.styleable.pspdf__ActionMenu,
                ActionMenuView.actionMenuStyleAttr, ActionMenuView.actionMenuStyleRes);
    }
}
