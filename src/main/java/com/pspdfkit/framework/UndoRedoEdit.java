package com.pspdfkit.framework;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.pspdfkit.undo.exceptions.RedoEditFailedException;
import com.pspdfkit.undo.exceptions.UndoEditFailedException;
import com.pspdfkit.utils.PdfLog;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;

/**
 * Represents a single undo/redoable edit on the document. This is the base class that must be extended by editing
 * action developers.
 * <p>
 * See {@link EditRecord} for the edits handled by this class.
 */
public abstract class UndoRedoEdit<T extends EditRecord> implements UndoRedoable<T> {

    @NonNull private final Class<T> editClass;
    @Nullable private final UndoExecutorListener<? super T> listener;

    /**
     * @param editClass The {@link T} instance class of this {@link UndoRedoEdit}'s paired {@link EditRecord} type.
     * @param listener The listener notified on the main thread after an edit was undone or redone.
     */
    protected UndoRedoEdit(@NonNull Class<T> editClass, @Nullable UndoExecutorListener<? super T> listener) {
        // Fails fast on a null class, because getEditClass() promises a non-null value.
        FrameworkUtils.requireNotNull(editClass, "editClass");
        //noinspection ConstantConditions
        this.editClass = editClass;
        this.listener = listener;
    }

    @Override
    @NonNull
    public final Class<T> getEditClass() {
        return editClass;
    }

    @Override
    public final void redo(@NonNull T edit) throws RedoEditFailedException {
        // The listener is notified only after redoEdit() returns normally. If it throws, the
        // exception propagates and no notification is sent.
        redoEdit(edit);
        notifyListener(edit);
    }

    @Override
    public final void undo(@NonNull T edit) throws UndoEditFailedException {
        // Same contract as redo(): a failed undoEdit() sends no notification.
        undoEdit(edit);
        notifyListener(edit);
    }

    /**
     * Use this method to implement the logic performed when this {@link UndoRedoEdit} is undone.
     */
    protected abstract void undoEdit(@NonNull T edit) throws UndoEditFailedException;

    /**
     * Use this method to implement the logic performed when this {@link UndoRedoEdit} is redone.
     */
    protected abstract void redoEdit(@NonNull T edit) throws RedoEditFailedException;

    /**
     * Delivery is posted to the main thread, so undo()/redo() can return before the listener runs.
     */
    private void notifyListener(final T edit) {
        if (listener == null) {
            return;
        }

        // Handle listeners on the main thread
        Observable.just(listener).observeOn(AndroidSchedulers.mainThread()).subscribe(
                new Consumer<UndoExecutorListener>() {
                    @Override
                    public void accept(UndoExecutorListener listener) throws Exception {
                        // Exceptions from the listener are logged and swallowed. The subscription
                        // has no error handler, so otherwise they would reach RxJava's global
                        // error handler.
                        try {
                            listener.onEditExecuted(UndoRedoEdit.this, edit);
                        } catch (Exception e) {
                            PdfLog.e("PSPDFKit.UndoRedo", e, "UndoExecutorListener listener threw unexpected exception");
                        }
                    }
                });
    }

    /**
     * Notifies the implementation of active {@link UndoRedoEdit} about the redo/undo actions.
     */
    public interface UndoExecutorListener<T extends EditRecord> {
        /**
         * This method is called whenever the domain edit entity is redone or undone.
         */
        void onEditExecuted(UndoRedoEdit<? extends T> undoRedoEdit, T edit);
    }
}
