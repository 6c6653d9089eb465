// Stand-in for the PDF SDK's com.pspdfkit.undo.exceptions.RedoEditFailedException.
package com.pspdfkit.undo.exceptions;

import com.pspdfkit.exceptions.PSPDFKitException;

public class RedoEditFailedException extends PSPDFKitException {
    public RedoEditFailedException(String message) { super(message); }

    public RedoEditFailedException(String message, Throwable cause) { super(message, cause); }
}
