/*
 * Task run on each event loop thread so the executor's releaseContext exits the Context that same
 * thread entered.
 */
package com.prirero.android.appscripts.rhino;

import com.prirero.android.utils.concurrent.VoidCallable;

public final class ReleaseContextTask implements VoidCallable {
    public final RhinoAsExecutor executor;
    
    public ReleaseContextTask(RhinoAsExecutor executor) {
        this.executor = executor;
    }
    
    @Override
    public final void voidCall() {
        try {
            executor.releaseContext();
        } catch (java.lang.Throwable $ex) {
            throw sneakyRethrow($ex);
        }
    }
    
    /**
     * T is inferred as RuntimeException, so any exception, checked or not, is rethrown as is.
     */
    private static <T extends java.lang.Throwable> RuntimeException sneakyRethrow(java.lang.Throwable ex) throws T {
        throw (T)ex;
    }
}
