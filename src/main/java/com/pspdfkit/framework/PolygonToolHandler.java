/*
 * Specializes the shape annotation tool for polygons: it reports the polygon tool and annotation
 * type and builds each new drawable from the tool's current properties.
 */
package com.pspdfkit.framework;

import androidx.annotation.NonNull;

import com.pspdfkit.ui.special_mode.controller.AnnotationTool;
import com.pspdfkit.ui.special_mode.controller.AnnotationToolVariant;

public class PolygonToolHandler extends ShapeAnnotationTool {
    @Override
    @NonNull
    public AnnotationType2 getAnnotationType() {
        return AnnotationType2.POLYGON_ANNOTATIONS;
    }

    public PolygonToolHandler(@NonNull ToolHost toolHost, @NonNull AnnotationToolVariant annotationToolVariant) {
        super(toolHost, annotationToolVariant);
    }

    @Override
    @NonNull
    public AnnotationTool getAnnotationTool() {
        return AnnotationTool.POLYGON;
    }

    @Override
    @NonNull
    protected ShapeDrawable2 createAnnotation() {
        // Color, fill color, thickness, alpha and border style preset are read when each drawable
        // is created.
        return new ShapeToolProperties(this.properties.getColor(), this.properties.getFillColor(), this.properties.getThickness(), this.properties.getAlpha(), this.properties.getBorderStylePreset());
    }
}
