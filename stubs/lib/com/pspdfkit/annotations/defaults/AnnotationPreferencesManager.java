// Stand-in for the PDF SDK's saved annotation defaults (com.pspdfkit.annotations.defaults.AnnotationPreferencesManager).
package com.pspdfkit.annotations.defaults;

public final class AnnotationPreferencesManager {
    private String annotationCreator;

    public String getAnnotationCreator() { return annotationCreator; }
    public void setAnnotationCreator(String creator) { annotationCreator = creator; }
}
