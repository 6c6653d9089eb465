// Stand-in for the PDF SDK's internal undo executor (com.pspdfkit.framework.UndoExecutor): its listener type.
package com.pspdfkit.framework;

public final class UndoExecutor {
    private UndoExecutor() {}

    public interface UndoExecutorListener<T extends EditRecord> {}
}
