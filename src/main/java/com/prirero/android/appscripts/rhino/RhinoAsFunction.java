/*
 * Wraps a script function so Java can call it later. The constructor records the event loop that
 * is current at creation. call runs the function directly only when it is already on that loop. On
 * any other thread it hands the call to the executor for that loop and returns null at once.
 * Arguments are converted to script values against the executor's scope before the function runs.
 */
package com.prirero.android.appscripts.rhino;

import com.prirero.android.appscripts.core.jscallback.AsFunctionListener;

import org.mozilla.javascript.Context;
import org.mozilla.javascript.Function;
import org.mozilla.javascript.Scriptable;

import java.util.concurrent.ScheduledExecutorService;

/**
 * A script function held by Java, bound to the event loop (and so the Rhino context) it came from.
 */
public class RhinoAsFunction implements AsFunctionListener {

  private final RhinoAsExecutor executor;
  private final Function function;
  private final ScheduledExecutorService eventLoop;

  public RhinoAsFunction(RhinoAsExecutor executor, Function function) {
    this.executor = executor;
    this.function = function;
    // Read once here; every later call compares the current loop against this value.
    this.eventLoop = executor.getCurrentEventLoopExecutorService();
  }

  @Override
  public Object call(Object... args) {
    if (!isOnOwnEventLoop()) {
      scheduleExecuteJavaScriptCallback(args);
      // A call made from another thread runs later, so its result is lost and the caller gets
      // null.
      return null;
    }
    Scriptable scope = executor.getScope();
    // A null varargs array counts as no arguments.
    Object[] jsArgs = new Object[args == null ? 0 : args.length];
    for (int i = 0; i < jsArgs.length; i++) {
      jsArgs[i] = Context.javaToJS(args[i], scope);
    }
    return function.call(executor.getContext(), scope, scope, jsArgs);
  }

  @Override
  public void scheduleExecuteJavaScriptCallback(Object... args) {
    executor.executeFunctionOnEventLoop(eventLoop, this, args);
  }

  private boolean isOnOwnEventLoop() {
    try {
      return executor.getCurrentEventLoopExecutorService() == eventLoop;
    } catch (RuntimeException notAnEventLoop) {
      return false;
    }
  }
}
