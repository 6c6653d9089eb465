// Stand-in for the PDF SDK's no-op document listener base (com.pspdfkit.listeners.SimpleDocumentListener).
package com.pspdfkit.listeners;

public class SimpleDocumentListener implements DocumentListener {}
