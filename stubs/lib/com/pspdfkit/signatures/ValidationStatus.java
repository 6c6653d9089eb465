// Stand-in for the PDF SDK's signature check result (com.pspdfkit.signatures.ValidationStatus).
package com.pspdfkit.signatures;

public enum ValidationStatus { VALID, WARNING, ERROR }
