// Stand-in for the PDF SDK's internal undo recorder (com.pspdfkit.framework.EditRecorder): the fragment state that
// keeps the undo history.
package com.pspdfkit.framework;

public interface EditRecorder {
    void recordEdit(EditRecord edit);
}
