// Stand-in for the PDF SDK's internal undo executor under its obfuscated name (com.pspdfkit.framework.ye): its
// listener type a, the same as UndoExecutor.UndoExecutorListener.
package com.pspdfkit.framework;

public final class ye {
    private ye() {}

    public interface a<T extends EditRecord> extends UndoExecutor.UndoExecutorListener<T> {}
}
