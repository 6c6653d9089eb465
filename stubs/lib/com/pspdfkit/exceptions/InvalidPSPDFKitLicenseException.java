// Stand-in for the PDF SDK's com.pspdfkit.exceptions.InvalidPSPDFKitLicenseException.
package com.pspdfkit.exceptions;

public class InvalidPSPDFKitLicenseException extends PSPDFKitException {
    public InvalidPSPDFKitLicenseException(String message) { super(message); }

    public InvalidPSPDFKitLicenseException(String message, Throwable cause) { super(message, cause); }
}
