// Stand-in for the PDF SDK's free-text settings (com.pspdfkit.annotations.configuration.FreeTextAnnotationConfiguration).
package com.pspdfkit.annotations.configuration;

public interface FreeTextAnnotationConfiguration extends AnnotationTextResizingConfiguration {}
