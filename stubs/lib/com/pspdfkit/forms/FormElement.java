// Stand-in for the PDF SDK's form element (com.pspdfkit.forms.FormElement).
package com.pspdfkit.forms;

public abstract class FormElement {
    private final FormField formField = new FormField();

    public FormField getFormField() { return formField; }

    public abstract FormType getType();
}
