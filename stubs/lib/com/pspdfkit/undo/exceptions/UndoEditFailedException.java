// Stand-in for the PDF SDK's com.pspdfkit.undo.exceptions.UndoEditFailedException.
package com.pspdfkit.undo.exceptions;

import com.pspdfkit.exceptions.PSPDFKitException;

public class UndoEditFailedException extends PSPDFKitException {
    public UndoEditFailedException(String message) { super(message); }

    public UndoEditFailedException(String message, Throwable cause) { super(message, cause); }
}
