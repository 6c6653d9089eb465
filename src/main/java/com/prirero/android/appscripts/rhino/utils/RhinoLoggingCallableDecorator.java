/*
 * When a task fails with a RhinoException, either directly or as its immediate cause, the message
 * carries that exception's script stack trace. Any other failure is logged by the parent class.
 */
package com.prirero.android.appscripts.rhino.utils;

import com.prirero.android.appscripts.core.utils.LoggingCallableDecorator;

import org.mozilla.javascript.RhinoException;

import java.util.concurrent.Callable;

import timber.log.Timber;

/**
 * Adds the script stack to the log of a failed task.
 */
public class RhinoLoggingCallableDecorator<V> extends LoggingCallableDecorator<V> {

  public RhinoLoggingCallableDecorator(Callable<V> callable) {
    super(callable);
  }

  @Override
  protected void log(Throwable e) {
    // Only one level of cause is checked; a RhinoException nested deeper goes to super.log.
    Throwable cause = e.getCause() instanceof RhinoException ? e.getCause() : e;
    if (cause instanceof RhinoException) {
      Timber.e(e, "AppScripts task failed at: " + ((RhinoException) cause).getScriptStackTrace());
    } else {
      super.log(e);
    }
  }
}
