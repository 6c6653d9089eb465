// Stand-in for the PDF SDK's internal annotation creation tool (com.pspdfkit.framework.AnnotationTool2): a page mode
// that creates annotations of one tool.
package com.pspdfkit.framework;

import com.pspdfkit.ui.special_mode.controller.AnnotationTool;
import com.pspdfkit.ui.special_mode.controller.AnnotationToolVariant;

public interface AnnotationTool2 extends SpecialModeHandler {
    AnnotationTool getAnnotationTool();

    AnnotationToolVariant getToolVariant();

    default boolean onBackPressed() { return false; }

    /** Ends the tool's work on the page and tells the host it finished. */
    default boolean finishCreation() { return exitTool(); }

    default boolean dismissCreation() { return false; }
}
