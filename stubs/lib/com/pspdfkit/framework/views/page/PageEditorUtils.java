// Stand-in for the PDF SDK's internal page editor rules (com.pspdfkit.framework.views.page.PageEditorUtils).
package com.pspdfkit.framework.views.page;

import com.pspdfkit.annotations.Annotation;

public final class PageEditorUtils {
    private PageEditorUtils() {}

    /** An edited annotation that the document no longer holds leaves the editor. */
    public static boolean isEditorRemovable(Annotation annotation) { return !annotation.isAttached(); }
}
