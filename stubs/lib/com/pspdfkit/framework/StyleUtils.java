// Stand-in for the PDF SDK's internal style lookup (com.pspdfkit.framework.StyleUtils): the property inspector's
// styled attributes.
package com.pspdfkit.framework;

import android.content.Context;
import android.content.res.TypedArray;

import com.pspdfkit.R;

public final class StyleUtils {
    private StyleUtils() {}

    public static TypedArray getStyledAttributes(Context context) {
        return context.getTheme().obtainStyledAttributes(null, R.styleable.pspdf__PropertyInspector, 0, 0);
    }
}
