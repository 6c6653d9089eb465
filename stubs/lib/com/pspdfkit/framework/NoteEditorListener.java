// Stand-in for the PDF SDK's internal listener of the note editor's cards (com.pspdfkit.framework.NoteEditorListener).
package com.pspdfkit.framework;

public interface NoteEditorListener {}
