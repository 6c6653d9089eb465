package com.prirero.android.appscripts.core.jscallback.pending;

import com.prirero.android.appscripts.core.AsExecutor;
import com.prirero.android.appscripts.core.jscallback.AsFunction;

/**
 * A script callback kept for later: trigger, from any thread, calls it on the event loop it belongs
 * to; it may be made off the loop (e.g. on a worker, as cacheUri does).
 */
public class AsPendingFunction {

  private final AsFunction function;

  public AsPendingFunction(AsExecutor executor, AsFunction function) {
    this.function = function;
  }

  public void trigger(Object... args) {
    function.scheduleExecuteJavaScriptCallback(args == null ? new Object[]{null} : args);
  }
}
