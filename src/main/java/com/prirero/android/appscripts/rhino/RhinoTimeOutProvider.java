/*
 * Timer ids come from a static counter, and the pending future of each live timer is kept in a
 * static map keyed by id. start binds the script function to the calling loop through
 * RhinoAsFunction and schedules a Timer through the executor. The callback passed with it either
 * reschedules an interval or drops the id from the map. clear, clearAll and freeResources all
 * remove map entries, and clear and clearAll also cancel futures. The map is static, so every
 * provider instance shares it.
 */
package com.prirero.android.appscripts.rhino;

import com.prirero.android.appscripts.core.JsEngine;
import com.prirero.android.appscripts.core.jscallback.AsFunctionWithResources;

import org.mozilla.javascript.Context;
import org.mozilla.javascript.Function;
import org.mozilla.javascript.Scriptable;

import java.util.Arrays;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * setTimeout, setInterval, clearTimeout and clearInterval for scripts; the timers run on the event
 * loop that started them.
 */
public class RhinoTimeOutProvider implements JsEngine.TimeOutProvider {

  private static final AtomicInteger LAST_ID = new AtomicInteger();
  /**
   * For an interval, each reschedule replaces the id's entry with the future of its next run.
   */
  private static final Map<Integer, ScheduledFuture<?>> TIMERS = new ConcurrentHashMap<>();

  public static Object setTimeout(Context cx, Scriptable thisObj, Object[] args, Function funObj) {
    return start(args, false);
  }

  public static Object setInterval(Context cx, Scriptable thisObj, Object[] args, Function funObj) {
    return start(args, true);
  }

  public static void clearTimeout(Context cx, Scriptable thisObj, Object[] args, Function funObj) {
    clear(args);
  }

  public static void clearInterval(Context cx, Scriptable thisObj, Object[] args, Function funObj) {
    clear(args);
  }

  private static int start(Object[] args, boolean repeat) {
    if (args.length == 0 || !(args[0] instanceof Function)) {
      throw Context.reportRuntimeError("A function is expected");
    }
    RhinoAsExecutor executor = RhinoAsExecutor.getInstance();
    // The delay follows script number rules and is truncated, so "250.7" waits 250 ms. A missing
    // delay is 0, and a negative one is raised to 0 below.
    long delay = args.length > 1 ? (long) Context.toNumber(args[1]) : 0;
    Object[] extraArgs = args.length > 2 ? Arrays.copyOfRange(args, 2, args.length) : new Object[0];
    // Ids start at 1 and count up by one per setTimeout or setInterval call.
    int id = LAST_ID.incrementAndGet();
    schedule(executor, new Timer(id, new RhinoAsFunction(executor, (Function) args[0]), extraArgs), Math.max(delay, 0), repeat);
    return id;
  }

  private static void schedule(RhinoAsExecutor executor, Timer timer, long delay, boolean repeat) {
    TIMERS.put(timer.id, executor.scheduleInGlobalScope(timer, () -> {
      // An interval reschedules only while its id is still mapped. Once clearInterval or
      // freeResources has removed it, the entry is dropped instead and the timer stops.
      if (repeat && TIMERS.containsKey(timer.id)) {
        schedule(executor, timer, delay, true);
      } else {
        TIMERS.remove(timer.id);
      }
    }, delay));
  }

  private static void clear(Object[] args) {
    if (args.length == 0) {
      return;
    }
    // The id is converted with script number rules. An unknown or already finished id finds no
    // entry, and nothing happens.
    ScheduledFuture<?> timer = TIMERS.remove((int) Context.toNumber(args[0]));
    if (timer != null) {
      // cancel(false) lets a run that has already started finish.
      timer.cancel(false);
    }
  }

  @Override
  public void clearAll() {
    for (ScheduledFuture<?> timer : TIMERS.values()) {
      timer.cancel(false);
    }
    TIMERS.clear();
  }

  private static class Timer implements AsFunctionWithResources {
    final int id;
    final RhinoAsFunction function;
    final Object[] args;

    Timer(int id, RhinoAsFunction function, Object[] args) {
      this.id = id;
      this.function = function;
      this.args = args;
    }

    @Override
    public Object call(Object... ignored) {
      // The arguments given to call are ignored; the extra arguments from setTimeout or
      // setInterval are passed instead.
      return function.call(args);
    }

    @Override
    public void scheduleExecuteJavaScriptCallback(Object... ignored) {
      function.scheduleExecuteJavaScriptCallback(args);
    }

    @Override
    public void freeResources() {
      // Once the id is removed, a pending interval sees it as cleared and does not reschedule.
      TIMERS.remove(id);
    }
  }
}
