// Stand-in for the PDF SDK's com.pspdfkit.exceptions.InvalidThemeException.
package com.pspdfkit.exceptions;

public class InvalidThemeException extends PSPDFKitException {
    public InvalidThemeException(String message) { super(message); }

    public InvalidThemeException(String message, Throwable cause) { super(message, cause); }
}
