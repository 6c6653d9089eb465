// Stand-in for the PDF SDK's annotation creation mode controller (com.pspdfkit.ui.special_mode.controller.AnnotationCreationController).
package com.pspdfkit.ui.special_mode.controller;

public interface AnnotationCreationController {
    int getColor();

    int getFillColor();

    float getTextSize();

    float getAlpha();
}
