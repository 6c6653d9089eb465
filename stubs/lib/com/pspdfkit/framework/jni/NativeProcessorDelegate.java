// Stand-in for the PDF engine's processing callbacks (com.pspdfkit.framework.jni.NativeProcessorDelegate).
package com.pspdfkit.framework.jni;

/**
 * Subclasses supply every callback.
 */
public abstract class NativeProcessorDelegate {
    public abstract void progress(int completed, int total);

    public abstract void completion(boolean success, String message);

    public abstract boolean isCanceled();

    public abstract void error(NativeProcessorErrorType type, String errorMessage);
}
