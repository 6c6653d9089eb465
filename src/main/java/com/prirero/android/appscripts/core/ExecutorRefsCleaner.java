package com.prirero.android.appscripts.core;

import com.prirero.android.utils.concurrent.VoidCallable;

/**
 * Run on each loop at shutdown: unbinds the loop's thread from the executor.
 */
public class ExecutorRefsCleaner implements VoidCallable {

  private final BaseAsExecutor executor;

  public ExecutorRefsCleaner(BaseAsExecutor executor) {
    this.executor = executor;
  }

  @Override
  public void voidCall() throws Exception {
    executor.clearCurrentEventLoopExecutor();
  }
}
