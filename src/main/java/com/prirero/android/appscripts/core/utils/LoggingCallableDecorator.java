package com.prirero.android.appscripts.core.utils;

import java.util.concurrent.Callable;

import timber.log.Timber;

/**
 * Logs a task's failure (the loops and workers would otherwise keep it in a future nobody reads),
 * then rethrows it.
 */
public class LoggingCallableDecorator<V> implements Callable<V> {

  private final Callable<V> callable;

  public LoggingCallableDecorator(Callable<V> callable) {
    this.callable = callable;
  }

  @Override
  public V call() throws Exception {
    try {
      return callable.call();
    } catch (Exception | Error e) {
      log(e);
      throw e;
    }
  }

  protected void log(Throwable e) {
    Timber.e(e, "AppScripts task failed: " + callable);
  }
}
