package com.prirero.android.appscripts.core;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.VisibleForTesting;
import androidx.annotation.WorkerThread;

import com.annimon.stream.function.Supplier;
import com.prirero.android.appscripts.core.commonjs.ScheduledFutureWithResources;
import com.prirero.android.appscripts.core.jscallback.AsFunction;
import com.prirero.android.appscripts.core.jscallback.AsFunctionWithResources;
import com.prirero.android.models.AppScriptInfo;
import com.prirero.android.models.JsSources;
import com.prirero.android.utils.concurrent.VoidCallable;
import com.prirero.android.utils.function.Callback;

import io.reactivex.Scheduler;
import io.reactivex.Single;
import io.reactivex.SingleTransformer;

import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;

/**
 * Contract for running app scripts and Java or JS callbacks on a set of JS event loops plus a
 * separate worker pool. The "current" event loop is the one bound to the calling thread; in
 * BaseAsExecutor, methods that use it throw when called from any other thread. Scripts can be run
 * three ways. performScript returns a Single that starts the work on subscription. runScript
 * reports through a callback. runScriptSynchronously blocks the caller until the script reports or
 * the wait ends.
 */
public interface AsExecutor {
  /**
   * Executes single context action (js or java one) in event-loop.
   */
  @Deprecated
  @VisibleForTesting
  Future<?> executeFunctionOnEventLoop(AsFunction function, Object[] args);

  /**
   * Executes single context action (js or java one) on the given event-loop.
   * @param functionExecutor executor of the event-loop to execute function on
   * @param function function to execute
   * @param args args for function
   * @return cancellable future
   */
  @Deprecated
  @NonNull
  Future<?> executeFunctionOnEventLoop(@NonNull ScheduledExecutorService functionExecutor,
                                       @NonNull AsFunction function,
                                       @NonNull Object[] args);

  /**
   * Executes single context action (js or java one) in event-loop.
   * @param argsSupplier supplies args for function
   * @param function function to execute on the current event-loop with args from supplier
   */
  @Deprecated
  void executeAppScriptsWorker(Supplier<Object[]> argsSupplier, @NonNull AsFunction function);

  /**
   * Schedules android/global scope action (js or java one) to be executed onto specified node after
   * specified delay. Also invokes Callback object stored in specified
   * AsFunctionWithResources object.
   */
  ScheduledFutureWithResources<?> scheduleInGlobalScope(final AsFunctionWithResources function, Callback callback, long delayInMs);

  /**
   * Schedules action to be executed onto current node after specified delay.
   */
  <V> ScheduledFuture<V> scheduleOnCurrentEventLoop(Callable<V> callable, long delayInMs);

  /**
   * Executes action on the js workers thread pool.
   * @param action callable for execution on a worker
   */
  @Deprecated
  void executeAppScriptsWorker(VoidCallable action);

  /**
   * Executes action on one of the event loops.
   */
  <V> Future<V> executeOnEventLoop(Callable<V> callableTask);

  /**
   * Executes callable on all the available event-loops. <b>Call only to clean-up resources allocated with event-loop.</b>
   */
  @VisibleForTesting(otherwise = VisibleForTesting.PROTECTED)
  void executeOnEachEventLoopSync(String moduleNameForDebugPurposes, VoidCallable callable) throws ExecutionException;

  /**
   * Execute function on current event loop, i.e. on the same event loop where args where supplied.
   * @param function function to execute on context
   * @param args args for function
   * @return cancellable future
   */
  @Deprecated
  Future<?> executeFunctionOnCurrentEventLoop(AsFunction function, Object[] args);

  /**
   * @param <T> output value type
   * Using this transformer observable will perform code on js workers
   * and result notification on the current event-loop.
   */
  <T> SingleTransformer<T, T> applyJsSchedulers();

  /**
   * RxJava {@link Scheduler} implementation for event loops.
   */
  Scheduler getCurrentJsEventLoopScheduler();

  /**
   * Specifies current event loop Executor.
   * Requires perform with care.
   */
  @Deprecated
  ScheduledExecutorService getCurrentEventLoopExecutorService();

  /**
   * RxJava {@link Scheduler} implementation for worker operations.
   */
  Scheduler getJsWorkersScheduler();

  /**
   * Executes js on any event-loop. For debug purposes only.
   * Should not be used for services or anything that requires per-event loop
   */
  @VisibleForTesting
  Scheduler getRandomJsEventLoopScheduler();

  /**
   * Replaces the sources used to look up a script's code by its js path. In BaseAsExecutor,
   * passing null makes the next lookup fall back to AppScripts.INSTANCE.
   */
  @VisibleForTesting
  void setAppScripts(JsSources appScripts);

  /**
   * Performs appscript.
   * @param appScript code to perform
   * @return observable to track appscript lifecycle
   */
  Single<Object> performScript(@Nullable final AppScriptInfo appScript);

  /**
   * Performs appscript.
   * @param appScript code to perform
   * @param argName name of attached argument
   * @param argValue appScript argument
   * @return observable to track appscript lifecycle
   */
  Single<Object> performScript(@Nullable final AppScriptInfo appScript,
                               String argName, Object argValue);

  @WorkerThread
  void cleanJsScriptsCache() throws ExecutionException;

  @WorkerThread
  void killInstance() throws ExecutionException;

  /**
   * Performs appscript.
   * @param jsSource code to perform
   * @param paramsForJs parameters or null
   * @param jsPath tag of code path for debugging
   * @return observable to track appscript lifecycle
   */
  Single<Object> performScript(final String jsSource,
                               final Map<String, Object> paramsForJs,
                               final String jsPath);

  /**
   * Performs appscript.
   * @param appScript code to perform
   */
  void runScript(@Nullable final AppScriptInfo appScript);

  /**
   * Performs appscript.
   * @param appScript code to perform
   * @param callBack to be executed upon completion.
   */
  void runScript(@Nullable final AppScriptInfo appScript, OnScriptExecutedCallBack callBack);

  void reInitInstance() throws ExecutionException;

  /**
   * @return meta information on executor itself for debugging purposes
   */
  @NonNull
  String getDebugInfo();

  /**
   * Performs appscript.
   * @param jsSource code to perform
   * @param jsPath tag of code path for debugging
   */
  void runScript(String jsSource,
                 Map<String, Object> paramsForJs,
                 String jsPath,
                 OnScriptExecutedCallBack callback);

  /**
   * Performs appscript.
   */
  void runScript(@Nullable AppScriptInfo appScriptInfo,
                 String argName,
                 Object argValue,
                 OnScriptExecutedCallBack callback);

  /**
   * Performs appscript.
   * @param appScript code to perform
   */
  void runScript(@Nullable final AppScriptInfo appScript,
                 final String argName, final Object argValue);

  /**
   * Runs js sources and returns result on same thread.
   * @param jsSource js text
   * @param params attached js data
   * @param jsPath tag of code path for debugging
   * @return result of js executed on completion synchronously
   */
  @Deprecated
  Object runScriptSynchronously(String jsSource,
                                Map<String, Object> params,
                                String jsPath) throws Throwable;

  /**
   * Runs js sources and returns result on same thread.
   * @param jsSource js text
   * @param params attached js data
   * @param jsPath tag of code path for debugging
   * @param timeoutSeconds maximum amount of time to wait for JS completed or failed (should be positive)
   * @return result of js executed on completion synchronously
   */
  @Deprecated
  Object runScriptSynchronously(String jsSource,
                                Map<String, Object> params,
                                String jsPath,
                                int timeoutSeconds) throws InterruptedException, Throwable, ErrorResultException;

  /**
   * Runs js sources of the script and returns result on same thread.
   * @param appScript script to run
   * @return result of js executed on completion synchronously
   */
  @Deprecated
  Object runScriptSynchronously(final AppScriptInfo appScript) throws Throwable;

  /**
   * Runs js sources of the script and returns result on same thread.
   * @param appScript script to run
   * @param argName name of argument
   * @param argValue value of argument
   * @return result of js executed on completion synchronously
   */
  @Deprecated
  Object runScriptSynchronously(final AppScriptInfo appScript,
                                final String argName, final Object argValue) throws Throwable;
}
