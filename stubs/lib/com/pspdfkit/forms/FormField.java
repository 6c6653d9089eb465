// Stand-in for the PDF SDK's form field (com.pspdfkit.forms.FormField).
package com.pspdfkit.forms;

public class FormField {
    /** Resetting needs the document's form engine; without one there is no value to reset. */
    public boolean reset() { return false; }
}
