// Stand-in for the PDF SDK's com.pspdfkit.exceptions.MissingDependencyException.
package com.pspdfkit.exceptions;

public class MissingDependencyException extends PSPDFKitException {
    public MissingDependencyException(String message) { super(message); }

    public MissingDependencyException(String message, Throwable cause) { super(message, cause); }
}
