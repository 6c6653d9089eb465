package com.prirero.android.appscripts.core.jscallback;

/**
 * A script function handed to Java. call runs it at once on the loop it belongs to (when already
 * there, else it is queued there); scheduleExecuteJavaScriptCallback always queues it.
 */
public interface AsFunction {

  Object call(Object... args);

  void scheduleExecuteJavaScriptCallback(Object... args);
}
