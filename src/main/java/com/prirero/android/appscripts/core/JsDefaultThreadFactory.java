/*
 * Makes threads named after the pool plus a counter that starts at 1 for each factory. Subclasses
 * rename the pool by overriding getThreadPoolName.
 */
package com.prirero.android.appscripts.core;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Names the engine's threads after their pool, e.g. "js-workers-pool-3".
 */
public class JsDefaultThreadFactory implements ThreadFactory {

  private final AtomicInteger count = new AtomicInteger();

  protected String getThreadPoolName() {
    return "js-workers-pool";
  }

  @Override
  public Thread newThread(Runnable runnable) {
    Thread thread = new Thread(runnable, getThreadPoolName() + "-" + count.incrementAndGet());
    // Daemon threads do not keep the JVM from exiting.
    thread.setDaemon(true);
    return thread;
  }
}
