/*
 * Wraps a Callable so that a callback runs after it returns; the wrapped result is then passed on
 * unchanged.
 */
package com.prirero.android.appscripts.core.utils;

import com.prirero.android.utils.function.Callback;

import java.util.concurrent.Callable;

/**
 * Runs a task, then its callback.
 */
public class CallableDecorator<V> implements Callable<V> {

  private final Callable<V> callable;
  private final Callback callback;

  public CallableDecorator(Callable<V> callable, Callback callback) {
    this.callable = callable;
    this.callback = callback;
  }

  @Override
  public V call() throws Exception {
    V result = callable.call();
    // The callback runs only when the task returns normally. If the task throws, the callback is
    // skipped and the exception propagates. A null callback is allowed.
    if (callback != null) {
      callback.call();
    }
    return result;
  }
}
