// Stand-in for the PDF SDK's annotation editing mode controller (com.pspdfkit.ui.special_mode.controller.AnnotationEditingController).
package com.pspdfkit.ui.special_mode.controller;

public interface AnnotationEditingController {}
