// Stand-in for the PDF SDK's form element kinds (com.pspdfkit.forms.FormType).
package com.pspdfkit.forms;

public enum FormType { PUSHBUTTON, SIGNATURE }
