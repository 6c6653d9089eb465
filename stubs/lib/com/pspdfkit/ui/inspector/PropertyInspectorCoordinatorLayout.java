// Stand-in for the PDF SDK's property inspector host (com.pspdfkit.ui.inspector.PropertyInspectorCoordinatorLayout).
package com.pspdfkit.ui.inspector;

import android.content.Context;
import android.widget.FrameLayout;

public class PropertyInspectorCoordinatorLayout extends FrameLayout {
    public PropertyInspectorCoordinatorLayout(Context context) { super(context); }
}
