// Stand-in for the PDF SDK's text resizing settings (com.pspdfkit.annotations.configuration.AnnotationTextResizingConfiguration).
package com.pspdfkit.annotations.configuration;

public interface AnnotationTextResizingConfiguration {
    boolean isHorizontalResizingEnabled();

    boolean isVerticalResizingEnabled();
}
