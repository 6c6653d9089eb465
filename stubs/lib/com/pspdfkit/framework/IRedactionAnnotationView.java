// Stand-in for the PDF SDK's internal mark of redaction views (com.pspdfkit.framework.IRedactionAnnotationView).
package com.pspdfkit.framework;

public interface IRedactionAnnotationView {
}
