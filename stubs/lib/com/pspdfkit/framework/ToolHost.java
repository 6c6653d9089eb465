// Stand-in for the PDF SDK's internal annotation tool host (com.pspdfkit.framework.ToolHost): the viewer fragment,
// the current tool settings the tools read, and the tools it runs.
package com.pspdfkit.framework;

import android.content.Context;

import androidx.core.util.Pair;

import com.pspdfkit.annotations.Annotation;
import com.pspdfkit.annotations.LineEndType;
import com.pspdfkit.ui.PdfFragment;
import com.pspdfkit.ui.fonts.Font;
import com.pspdfkit.ui.inspector.views.BorderStylePreset;
import com.pspdfkit.ui.special_mode.controller.AnnotationTool;
import com.pspdfkit.ui.special_mode.manager.AnnotationManager;

import java.util.List;

public interface ToolHost {
    Context getContext();

    PdfFragment getFragment();

    FragmentState getFragmentState();

    AnnotationManager getAnnotationManager();

    AnnotationTool getActiveAnnotationTool();

    /** Sets the creator and the other defaults of a new annotation. */
    void prepareAnnotation(Annotation annotation);

    int getColor();

    int getFillColor();

    float getThickness();

    float getAlpha();

    float getTextSize();

    Font getFont();

    BorderStylePreset getBorderStylePreset();

    Pair<LineEndType, LineEndType> getLineEnds();

    void onToolAttached(AnnotationTool2 tool);

    void onToolDeactivated(AnnotationTool2 tool);

    void onToolFinished(AnnotationTool2 tool);

    void onToolExited(AnnotationTool2 tool);

    void registerTool(AnnotationTool2 tool);

    /** The tools attached to the pages now. */
    List<AnnotationTool2> getTools();

    List<AnnotationTool2> getRegisteredTools();
}
