/*
 * Task run on each event loop thread so that the executor's createContext enters a Context and
 * builds a scope for that very thread.
 */
package com.prirero.android.appscripts.rhino;

import com.prirero.android.utils.concurrent.VoidCallable;

public final class InitContextTask implements VoidCallable {
    public final RhinoAsExecutor executor;
    
    public InitContextTask(RhinoAsExecutor executor) {
        this.executor = executor;
    }
    
    @Override
    public final void voidCall() {
        try {
            executor.createContext();
        } catch (java.lang.Throwable $ex) {
            throw sneakyRethrow($ex);
        }
    }
    
    /**
     * T is inferred as RuntimeException at the call site, and the erased cast lets checked
     * exceptions leave voidCall unchanged, without wrapping.
     */
    private static <T extends java.lang.Throwable> RuntimeException sneakyRethrow(java.lang.Throwable ex) throws T {
        throw (T)ex;
    }
}
