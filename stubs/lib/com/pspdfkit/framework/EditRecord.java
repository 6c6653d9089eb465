// Stand-in for the PDF SDK's internal undo record (com.pspdfkit.framework.EditRecord): one undoable change.
package com.pspdfkit.framework;

public interface EditRecord {}
