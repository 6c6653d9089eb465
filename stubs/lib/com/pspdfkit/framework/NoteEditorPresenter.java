// Stand-in for the PDF SDK's internal note editor presenter type (com.pspdfkit.framework.NoteEditorPresenter): the
// note cards' listener.
package com.pspdfkit.framework;

public interface NoteEditorPresenter extends NoteEditorListener {
    void detachView();

    /** A presenter's state kept across a view's recreation. */
    interface PresenterState {}
}
