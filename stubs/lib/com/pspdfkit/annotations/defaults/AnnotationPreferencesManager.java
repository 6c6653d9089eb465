// Stand-in for the PDF SDK's saved annotation defaults (com.pspdfkit.annotations.defaults.AnnotationPreferencesManager).
package com.pspdfkit.annotations.defaults;

public final class AnnotationPreferencesManager {}
