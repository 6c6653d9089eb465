package com.prirero.android.appscripts.core;

import com.prirero.android.models.AppScriptInfo;
import com.prirero.android.models.AppScripts;
import com.prirero.android.utils.PrireRoLog;

import java.io.IOException;

/**
 * The active event's scripts for app-wide moments. "on_unload" runs when the event is removed,
 * before its services stop; an event without that script has nothing to run.
 */
public class AsGlobalEventHandlers {
    private static final String TAG = "AsGlobalEventHandlers";
    public static final String ON_UNLOAD_SCRIPT = "on_unload";

    /**
     * Blocks until the script has reported (or timed out); a failure is logged.
     */
    public void executeOnUnloadScripts() {
        if (!AppScripts.INSTANCE.appScriptsEnabled()) {
            return;
        }
        try {
            AppScripts.INSTANCE.getJsSourceCode(ON_UNLOAD_SCRIPT);
        } catch (IOException noScript) {
            return;
        }
        try {
            AsExecutorProvider.get().runScriptSynchronously(AppScriptInfo.fromPathAndParams(ON_UNLOAD_SCRIPT, null));
        } catch (Throwable t) {
            PrireRoLog.e(TAG, "The on_unload script failed", t);
        }
    }
}
