// Stand-in for the PDF SDK's internal undo/redo contract (com.pspdfkit.framework.UndoRedoable).
package com.pspdfkit.framework;

import com.pspdfkit.undo.exceptions.RedoEditFailedException;
import com.pspdfkit.undo.exceptions.UndoEditFailedException;

public interface UndoRedoable<T extends EditRecord> {
    Class<T> getEditClass();

    void redo(T edit) throws RedoEditFailedException;

    void undo(T edit) throws UndoEditFailedException;
}
