package com.prirero.android.appscripts.core;

import com.prirero.android.utils.concurrent.VoidCallable;

import java.util.concurrent.ScheduledThreadPoolExecutor;

/**
 * The first task of an event loop: binds the loop's thread to its executor.
 */
public class EventLoopStarter implements VoidCallable {

  private final BaseAsExecutor executor;
  private final ScheduledThreadPoolExecutor eventLoop;

  public EventLoopStarter(BaseAsExecutor executor, ScheduledThreadPoolExecutor eventLoop) {
    this.executor = executor;
    this.eventLoop = eventLoop;
  }

  @Override
  public void voidCall() throws Exception {
    executor.setCurrentEventLoopExecutor(eventLoop);
  }
}
