// Stand-in for the PDF SDK's document permissions (com.pspdfkit.document.DocumentPermissions).
package com.pspdfkit.document;

public enum DocumentPermissions { ANNOTATIONS_AND_FORMS, FILL_FORMS }
