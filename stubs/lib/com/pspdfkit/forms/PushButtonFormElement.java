// Stand-in for the PDF SDK's push button form element (com.pspdfkit.forms.PushButtonFormElement).
package com.pspdfkit.forms;

import com.pspdfkit.annotations.actions.Action;

public class PushButtonFormElement extends FormElement {
    private final Action action;

    public PushButtonFormElement(Action action) { this.action = action; }

    public Action getAction() { return action; }

    @Override public FormType getType() { return FormType.PUSHBUTTON; }
}
