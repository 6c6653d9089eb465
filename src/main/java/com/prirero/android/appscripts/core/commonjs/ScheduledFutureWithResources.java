/*
 * Wraps a scheduled future so that cancelling it also runs a cleanup action. Every other
 * ScheduledFuture method delegates unchanged to the wrapped future.
 */
package com.prirero.android.appscripts.core.commonjs;

import androidx.annotation.NonNull;

import java.util.concurrent.Delayed;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

/**
 * A scheduled script function whose resources are freed when it is cancelled.
 */
public class ScheduledFutureWithResources<V> implements ScheduledFuture<V> {

  private final ScheduledFuture<V> future;
  /**
   * Runs on every call to cancel.
   */
  private final Runnable freeResources;

  public ScheduledFutureWithResources(ScheduledFuture<V> future, Runnable freeResources) {
    this.future = future;
    this.freeResources = freeResources;
  }

  @Override
  public boolean cancel(boolean mayInterruptIfRunning) {
    // The cleanup runs after the cancel attempt, whatever that returned. So cancelling a future
    // that has already finished, or cancelling twice, still runs it each time.
    boolean cancelled = future.cancel(mayInterruptIfRunning);
    freeResources.run();
    return cancelled;
  }

  @Override
  public long getDelay(@NonNull TimeUnit unit) {
    return future.getDelay(unit);
  }

  @Override
  public int compareTo(@NonNull Delayed o) {
    // Ordering by delay comes entirely from the wrapped future.
    return future.compareTo(o);
  }

  @Override
  public boolean isCancelled() {
    return future.isCancelled();
  }

  @Override
  public boolean isDone() {
    return future.isDone();
  }

  @Override
  public V get() throws ExecutionException, InterruptedException {
    return future.get();
  }

  @Override
  public V get(long timeout, @NonNull TimeUnit unit) throws ExecutionException, InterruptedException, TimeoutException {
    return future.get(timeout, unit);
  }
}
