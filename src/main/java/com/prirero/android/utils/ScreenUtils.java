package com.prirero.android.utils;

import android.content.Context;
import android.util.TypedValue;

public final class ScreenUtils {

    private ScreenUtils() {
    }

    public static int pxFromDp(Context context, float dp) {
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics()));
    }

    /** For Kotlin callers with Int dp (Kotlin does not widen Int to Float). */
    public static int pxFromDp(Context context, int dp) {
        return pxFromDp(context, (float) dp);
    }
}
