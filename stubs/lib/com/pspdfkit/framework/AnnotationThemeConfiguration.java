// Stand-in for the PDF SDK's annotation theme values (com.pspdfkit.framework.AnnotationThemeConfiguration).
package com.pspdfkit.framework;

import android.content.Context;

public final class AnnotationThemeConfiguration {
    public AnnotationThemeConfiguration(Context context) {}
}
