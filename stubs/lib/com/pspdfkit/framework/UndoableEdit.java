// Stand-in for the PDF SDK's internal undoable annotation edit base (com.pspdfkit.framework.UndoableEdit).
package com.pspdfkit.framework;

import android.util.SparseIntArray;

import com.pspdfkit.annotations.Annotation;
import com.pspdfkit.annotations.AnnotationProvider;
import com.pspdfkit.undo.exceptions.RedoEditFailedException;
import com.pspdfkit.undo.exceptions.UndoEditFailedException;

/**
 * Takes the annotation store from the edit history and leaves undo and redo to subclasses;
 * getAnnotation scans the record's page for its object number.
 */
public abstract class UndoableEdit {
    protected final AnnotationProvider annotationProvider;
    protected final SparseIntArray annotationUndoCounters;
    protected final Class<? extends EditRecord> editClass;
    protected final UndoExecutor.UndoExecutorListener<?> listener;

    protected UndoableEdit(EditHistory editHistory, SparseIntArray annotationUndoCounters,
                           Class<? extends EditRecord> editClass, UndoExecutor.UndoExecutorListener<?> listener) {
        this.annotationProvider = editHistory.getAnnotationProvider();
        this.annotationUndoCounters = annotationUndoCounters;
        this.editClass = editClass;
        this.listener = listener;
    }

    public abstract boolean performUndo(EditRecord editRecord);

    public abstract boolean performRedo(EditRecord editRecord);

    public abstract void redo(EditRecord editRecord) throws RedoEditFailedException;

    public abstract void undo(EditRecord editRecord) throws UndoEditFailedException;

    /** The annotation the record is about, found by its page and object number; null when it is gone. */
    protected Annotation getAnnotation(AnnotationEditRecord record) {
        for (Annotation a : annotationProvider.getAnnotations(record.pageIndex)) {
            if (a.getObjectNumber() == record.objectNumber) return a;
        }
        return null;
    }
}
