// Stand-in for the PDF SDK's form widget annotation (com.pspdfkit.annotations.WidgetAnnotation).
package com.pspdfkit.annotations;

import com.pspdfkit.annotations.actions.Action;
import com.pspdfkit.forms.FormElement;

/**
 * Reports type NONE, as this stub's AnnotationType has no WIDGET kind, whereas the SDK reports
 * WIDGET for form widgets.
 */
public class WidgetAnnotation extends Annotation {
    private final FormElement formElement;
    private final Action action;

    public WidgetAnnotation(int pageIndex, FormElement formElement, Action action) {
        super(AnnotationType.NONE, pageIndex);
        this.formElement = formElement;
        this.action = action;
    }

    public FormElement getFormElement() { return formElement; }
    public Action getAction() { return action; }
}
