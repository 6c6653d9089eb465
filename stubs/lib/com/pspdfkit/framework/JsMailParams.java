// Stand-in for the PDF SDK's JavaScript mailDoc parameters (com.pspdfkit.framework.JsMailParams).
package com.pspdfkit.framework;

public final class JsMailParams {
    public final String to;
    public final String subject;
    public final String message;

    public JsMailParams(String to, String subject, String message) {
        this.to = to;
        this.subject = subject;
        this.message = message;
    }
}
