package com.prirero.android.appscripts.core;

import com.annimon.stream.function.Supplier;
import com.prirero.android.appscripts.core.jscallback.AsFunction;
import com.prirero.android.utils.concurrent.VoidCallable;

import java.util.concurrent.ScheduledExecutorService;

/**
 * Worker task: makes the arguments off the loop, then calls the script function with them on the
 * loop it came from.
 */
public class FunctionWithSuppliedArgsTask implements VoidCallable {

  private final BaseAsExecutor executor;
  private final Supplier<Object[]> argsSupplier;
  private final ScheduledExecutorService eventLoop;
  private final AsFunction function;

  public FunctionWithSuppliedArgsTask(BaseAsExecutor executor, Supplier<Object[]> argsSupplier,
                                      ScheduledExecutorService eventLoop, AsFunction function) {
    this.executor = executor;
    this.argsSupplier = argsSupplier;
    this.eventLoop = eventLoop;
    this.function = function;
  }

  @Override
  public void voidCall() throws Exception {
    executor.executeFunctionWithSuppliedArgs(argsSupplier, eventLoop, function);
  }
}
