// Stand-in for the PDF SDK's internal saved note editor state (com.pspdfkit.framework.NoteEditorSavedState).
package com.pspdfkit.framework;

public class NoteEditorSavedState implements NoteEditorPresenter.PresenterState {
    private final boolean styleBoxExpanded;

    public NoteEditorSavedState(boolean styleBoxExpanded) { this.styleBoxExpanded = styleBoxExpanded; }

    public boolean isStyleBoxExpanded() { return styleBoxExpanded; }
}
