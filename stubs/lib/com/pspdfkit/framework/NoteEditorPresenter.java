// Stand-in for the PDF SDK's internal note editor presenter type (com.pspdfkit.framework.NoteEditorPresenter).
package com.pspdfkit.framework;

public interface NoteEditorPresenter {}
