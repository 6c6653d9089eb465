// Stand-in for the PDF SDK's internal annotation list row (com.pspdfkit.framework.AnnotationListItem).
package com.pspdfkit.framework

import com.pspdfkit.annotations.Annotation
import com.pspdfkit.configuration.PdfConfiguration
import com.pspdfkit.forms.FormElement

sealed class AnnotationListItem(val annotation: Annotation?, val enabled: Boolean) {
    class AnnotationItem(annotation: Annotation, enabled: Boolean) : AnnotationListItem(annotation, enabled)

    class FormItem(annotation: Annotation, val formElement: FormElement, enabled: Boolean) : AnnotationListItem(annotation, enabled)

    /** Removing is editing, a licensed feature: allowed only where the licence lets the type be edited. */
    fun canBeRemoved(configuration: PdfConfiguration): Boolean =
        enabled && annotation != null && Modules.getFeatures().isAnnotationEditingEnabled(configuration, annotation.type)

    fun canBeReordered(configuration: PdfConfiguration): Boolean = canBeRemoved(configuration)
}
