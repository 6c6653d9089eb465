/*
 * Stateless task that calls PatchedRequire.invalidateCachedModules when run; RhinoAsExecutor
 * submits the single INSTANCE to an event loop when clearing script caches.
 */
package com.prirero.android.appscripts.rhino;

import com.prirero.android.utils.concurrent.VoidCallable;

import patched.org.mozilla.javascript.commonjs.module.PatchedRequire;

public final class ClearRequireTask implements VoidCallable {
    private ClearRequireTask() {
    }
    
    @Override
    public final void voidCall() {
        PatchedRequire.invalidateCachedModules();
    }
    
    public static final ClearRequireTask INSTANCE = new ClearRequireTask();
}
