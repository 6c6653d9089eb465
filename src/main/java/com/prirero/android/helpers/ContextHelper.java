package com.prirero.android.helpers;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;

public final class ContextHelper {

    private ContextHelper() {
    }

    /**
     * The activity a context stands for, unwrapping ContextWrappers; null if there is none.
     */
    public static Activity searchForActivity(Context context) {
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }
}
