// Stand-in for the PDF SDK's internal undoable edit base under its obfuscated name (com.pspdfkit.framework.mf):
// UndoableEdit with its members under the short names a/b (can undo/redo), c/d (redo/undo) and c_2 (the store).
package com.pspdfkit.framework;

import android.util.SparseIntArray;

import com.pspdfkit.annotations.Annotation;
import com.pspdfkit.annotations.AnnotationProvider;
import com.pspdfkit.undo.exceptions.RedoEditFailedException;
import com.pspdfkit.undo.exceptions.UndoEditFailedException;

public abstract class mf extends UndoableEdit {
    protected final AnnotationProvider c_2;

    protected mf(m editHistory, SparseIntArray annotationUndoCounters, Class<? extends bf> editClass, ye.a<?> listener) {
        super(editHistory, annotationUndoCounters, editClass, listener);
        c_2 = annotationProvider;
    }

    public abstract boolean a(bf editRecord);

    public abstract boolean b(bf editRecord);

    protected abstract void c(bf editRecord) throws RedoEditFailedException;

    protected abstract void d(bf editRecord) throws UndoEditFailedException;

    protected Annotation a(nf editRecord) { return getAnnotation(editRecord); }

    @Override public boolean performUndo(EditRecord editRecord) { return a((bf) editRecord); }

    @Override public boolean performRedo(EditRecord editRecord) { return b((bf) editRecord); }

    @Override public void redo(EditRecord editRecord) throws RedoEditFailedException { c((bf) editRecord); }

    @Override public void undo(EditRecord editRecord) throws UndoEditFailedException { d((bf) editRecord); }
}
