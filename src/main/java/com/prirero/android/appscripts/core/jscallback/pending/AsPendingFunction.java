package com.prirero.android.appscripts.core.jscallback.pending;

import com.prirero.android.appscripts.core.AsExecutor;
import com.prirero.android.appscripts.core.jscallback.AsFunction;

import java.util.concurrent.ScheduledExecutorService;

/**
 * A script callback kept for later: trigger, from any thread, calls it on the event loop that was
 * current when it was made.
 */
public class AsPendingFunction {

  private final AsExecutor executor;
  private final ScheduledExecutorService eventLoop;
  private final AsFunction function;

  public AsPendingFunction(AsExecutor executor, AsFunction function) {
    this.executor = executor;
    this.eventLoop = executor.getCurrentEventLoopExecutorService();
    this.function = function;
  }

  public void trigger(Object... args) {
    executor.executeFunctionOnEventLoop(eventLoop, function, args == null ? new Object[]{null} : args);
  }
}
