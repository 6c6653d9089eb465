/*
 * Task queued by runScriptInner that, on whichever event loop thread runs it, calls executeScript
 * with its stored fields, so that loop's thread-local Context and scope are used.
 */
package com.prirero.android.appscripts.rhino;

import com.prirero.android.appscripts.core.JsDoneToJavaCallBack;
import com.prirero.android.utils.concurrent.VoidCallable;

import java.util.Map;

public final class RunScriptTask implements VoidCallable {
    public final RhinoAsExecutor executor;
    
    public final Map args;
    
    public final JsDoneToJavaCallBack callback;
    
    public final String scriptSource;
    
    public final String sourceName;
    
    public RunScriptTask(RhinoAsExecutor executor, Map args, JsDoneToJavaCallBack callback, String scriptSource, String sourceName) {
        this.executor = executor;
        this.args = args;
        this.callback = callback;
        this.scriptSource = scriptSource;
        this.sourceName = sourceName;
    }
    
    @Override
    public final void voidCall() {
        try {
            executor.executeScript(this.args, this.callback, this.scriptSource, this.sourceName);
        } catch (java.lang.Throwable $ex) {
            throw sneakyRethrow($ex);
        }
    }
    
    /**
     * T is inferred as RuntimeException, so any exception from executeScript, checked or not,
     * leaves voidCall unchanged and reaches the event loop's future as thrown.
     */
    private static <T extends java.lang.Throwable> RuntimeException sneakyRethrow(java.lang.Throwable ex) throws T {
        throw (T)ex;
    }
}
