// Stand-in for the PDF SDK's choice of how an annotation's overlay is drawn
// (com.pspdfkit.ui.rendering.AnnotationOverlayRenderStrategy).
package com.pspdfkit.ui.rendering;

import com.pspdfkit.annotations.Annotation;

public interface AnnotationOverlayRenderStrategy {
    enum Strategy { PLATFORM_RENDERING, AP_STREAM_RENDERING }

    Strategy getOverlayRenderStrategy(Annotation annotation);
}
