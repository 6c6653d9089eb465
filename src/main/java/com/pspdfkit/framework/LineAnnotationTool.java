/*
 * Annotation tool for the line tool and line annotation type, which builds its drawing properties
 * from the shared render settings.
 */
package com.pspdfkit.framework;

import androidx.annotation.NonNull;

import com.pspdfkit.ui.special_mode.controller.AnnotationTool;
import com.pspdfkit.ui.special_mode.controller.AnnotationToolVariant;

public class LineAnnotationTool extends AnnotationToolBase {

    /**
     * Passes host and variant straight to the base class; this tool keeps no state of its own.
     */
    public LineAnnotationTool(@NonNull ToolHost toolHost, @NonNull AnnotationToolVariant annotationToolVariant) {
        super(toolHost, annotationToolVariant);
    }

    @NonNull
    @Override
    public AnnotationTool getAnnotationTool() {
        return AnnotationTool.LINE;
    }

    @NonNull
    @Override
    public AnnotationType2 getAnnotationType() {
        return AnnotationType2.LINE_ANNOTATIONS;
    }

    @NonNull
    @Override
    protected AnnotationDrawable createProperties() {
        // Each call reads renderSettings anew, so the properties reflect the settings current when
        // this runs.
        return new LineAnnotationProperties(renderSettings.getColor(), renderSettings.getFillColor(),
                renderSettings.getThickness(), renderSettings.getAlpha(),
                renderSettings.getBorderStylePreset(), renderSettings.getLineEnds());
    }
}
