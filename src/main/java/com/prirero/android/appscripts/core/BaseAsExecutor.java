/*
 * Runs JavaScript app scripts and Java callbacks on a set of single-thread scheduled executors
 * that act as event loops, plus a fixed worker pool, both built at construction and sized by
 * processor count. Script entry points look up source and params, report a null source or disabled
 * scripts through the callback, and otherwise hand the script to the subclass's runScriptInner. A
 * thread-local records which event loop the calling thread belongs to, so the "current event loop"
 * and scheduling methods work only on threads where setCurrentEventLoopExecutor was called. Each
 * submitted task is wrapped by the subclass's logging decorator, and work sent to a shut-down
 * executor is skipped rather than rejected. Shutdown clears engine timers and shared events, runs
 * a cleaner on every loop and waits for it, and then stops the pools.
 */
package com.prirero.android.appscripts.core;

import androidx.annotation.CallSuper;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.VisibleForTesting;
import androidx.annotation.WorkerThread;

import com.annimon.stream.Collectors;
import com.annimon.stream.Stream;
import com.annimon.stream.function.Consumer;
import com.annimon.stream.function.Supplier;
import com.prirero.android.appscripts.core.commonjs.ScheduledFutureWithResources;
import com.prirero.android.appscripts.core.context.AsEvent;
import com.prirero.android.appscripts.core.jscallback.AsFunction;
import com.prirero.android.appscripts.core.jscallback.AsFunctionWithResources;
import com.prirero.android.appscripts.core.utils.CallableDecorator;
import com.prirero.android.appscripts.core.utils.LoggingCallableDecorator;
import com.prirero.android.helpers.ExecutorsHelper;
import com.prirero.android.models.AppScriptInfo;
import com.prirero.android.models.AppScripts;
import com.prirero.android.models.JsSources;
import com.prirero.android.utils.concurrent.ThrowingCountDownLatch;
import com.prirero.android.utils.concurrent.VoidCallable;
import com.prirero.android.utils.function.Callback;

import io.reactivex.Scheduler;
import io.reactivex.Single;
import io.reactivex.SingleEmitter;
import io.reactivex.SingleTransformer;
import io.reactivex.schedulers.Schedulers;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.CancellationException;
import java.util.concurrent.Delayed;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.ThreadLocalRandom;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;
import java.util.concurrent.atomic.AtomicReference;

import timber.log.Timber;

public abstract class BaseAsExecutor implements AsExecutor {
  /**
   * Shared zero-length argument array for functions scheduled in global scope, which are always
   * called with no arguments.
   */
  private static final Object[] EMPTY_ARGS = new Object[0];
  /**
   * Thread counts for JS event loops and workers.
   */
  private static int JS_LOOP_THREADS_COUNT = Runtime.getRuntime().availableProcessors();
  /**
   * Worker pool size, read once each time initializeExecutorServices runs.
   */
  private static int JS_WORKER_THREADS_COUNT = Runtime.getRuntime().availableProcessors();
  /**
   * Stays null until getAppScripts fills it with AppScripts.INSTANCE or setAppScripts replaces it.
   */
  private JsSources appScripts = null;

  /**
   * One single-thread scheduled executor per event loop. shutdownExecutorServices empties it,
   * after which getEventLoopExecutorService throws.
   */
  private List<ScheduledThreadPoolExecutor> eventLoopExecutorServices;
  private ExecutorService workersExecutorService;
  /*
   * Event loop executor the current thread belongs to.
   */
  private ThreadLocal<ScheduledThreadPoolExecutor> threadLocalExecutor = new ThreadLocal<>();

  /**
   * Builds the executors and the engine at once. Because initialize calls the abstract
   * initializeJsEngine from here, a subclass override runs before that subclass's own field
   * initializers and constructor body.
   */
  protected BaseAsExecutor() {
    initialize();
  }

  @NonNull
  private OnScriptExecutedCallBack createErrorLoggingCallBack(@Nullable final AppScriptInfo appScriptInfo) {
    return new OnScriptExecutedCallBack() {
      @Override
      public void onSuccessResult(Object result) {
        // Ignore result
      }

      @Override
      public void onErrorResult(Throwable throwable) {
        Timber.e(throwable, "Error at execution of AppScript: " + (
              appScriptInfo == null ? "null" : appScriptInfo.getJsPath()
        ));
      }
    };
  }

  /**
   * Single.create is cold, so whatToDo runs again for each subscription, each time with a callback
   * bound to that subscriber's emitter.
   */
  private Single<Object> createSingle(Consumer<OnScriptExecutedCallBack> whatToDo) {
    return Single.create(emitter -> {
      OnScriptExecutedCallBack callback = getEmitRxSingleCallBack(emitter);
      whatToDo.accept(callback);
    });
  }

  @NonNull
  private OnScriptExecutedCallBack getEmitRxSingleCallBack(final SingleEmitter<Object> emitter) {
    return new OnScriptExecutedCallBack() {
      @Override
      public void onSuccessResult(Object result) {
        emitter.onSuccess(result);
      }

      @Override
      public void onErrorResult(Throwable throwable) {
        emitter.onError(throwable);
      }
    };
  }

  @NonNull
  private String getJsSourceCode(@Nullable AppScriptInfo appScript) throws IOException {
    return getAppScripts().getJsSourceCode(appScript.getJsPath());
  }

  @NonNull
  private String getStateInfo() {
    List<String> eventLoopDescriptions = Stream.of(eventLoopExecutorServices)
            .map(this::getShortExecutorInfo)
            .collect(Collectors.toList());

    String workers = getShortExecutorInfo(workersExecutorService) + getPoolSize(workersExecutorService);
    return this.toString() + "id - " + hashCode() + "eventLoops - " + eventLoopDescriptions + "workers - " + workers;
  }

  @SuppressWarnings({"WeakerAccess", "unused"})
  @VisibleForTesting(otherwise = VisibleForTesting.PROTECTED)
  public static void setJsLoopThreadsCount(int jsLoopThreadsCount) {
    JS_LOOP_THREADS_COUNT = jsLoopThreadsCount;
  }

  /**
   * The cleaner is run on every loop and waited for before the loops are shut down, so it executes
   * while they still accept tasks. Workers get shutdownNow, which interrupts running tasks, while
   * loops get shutdown, which lets their queued tasks finish.
   */
  private void shutdownExecutorServices() throws ExecutionException {
    Timber.w("Cleaning-up  ex-rs " + getStateInfo());
    executeOnEachEventLoopSync("clean-up executors refs", new ExecutorRefsCleaner(this));
    workersExecutorService.shutdownNow();

    Stream.of(eventLoopExecutorServices).forEach(ScheduledThreadPoolExecutor::shutdown);
    // With the list empty, any later request for an arbitrary loop throws "No event loops found".
    eventLoopExecutorServices.clear();
  }

  /**
   * Waits on each future in turn, up to 5 seconds each, so with N loops the total wait can reach 5
   * × N seconds.
   */
  private void wait(final String moduleNameForDebugPurposes, List<Future<Void>> runners) throws ExecutionException {
    for (Future<Void> runner : runners) {
      wait(moduleNameForDebugPurposes, runner);
    }
  }

  /**
   * @param <T> output value type
   *            Using this transformer observable will perform code on js workers
   *            and result notification on the current event-loop.
   */
  @Override
  @SuppressWarnings("unchecked")
  public <T> SingleTransformer<T, T> applyJsSchedulers() {
    // The lambda runs when the transformer is applied, so the current loop is looked up on the
    // thread that calls compose; that thread must belong to an event loop, or a RuntimeException
    // is thrown.
    return observable -> observable
            .subscribeOn(getJsWorkersScheduler())
            .observeOn(getCurrentJsEventLoopScheduler());
  }

  protected Callable<?> asCallable(final AsFunction function, final Object[] args) {
    // Defers the call until the executor runs it; the function's return value becomes the future's
    // value.
    return () -> function.call(args);
  }

  protected JsDoneToJavaCallBack asJsToJavaCallBack(final OnScriptExecutedCallBack callback) {
    // Protected, so a subclass can supply its own bridge from JS completion to the Java callback.
    return new JsDoneToJavaCallBack(callback);
  }

  /**
   * Posts task on another event loop that will call function with supplied args. Does not returns result.
   *
   * @param argsSupplier                    Function to prepare params before the task is queued on current event-loop.
   * @param executorForFunctionToExecute    Executor where we will post task to execute function with supplied args.
   * @param function                        to execute on another event loop with supplied params
   * @throws Exception on any problem
   */
  public void executeFunctionWithSuppliedArgs(final Supplier argsSupplier,
                                              final ScheduledExecutorService executorForFunctionToExecute,
                                              @NonNull final AsFunction function) throws Exception {

    // Args are computed on the calling thread before anything is posted; a supplier that returns
    // something other than an Object[] fails here with ClassCastException.
    Object[] args = (Object[]) argsSupplier.get();
    executeFunctionOnEventLoop(executorForFunctionToExecute, function, args);
  }

  /**
   * Executes action on the js workers thread pool.
   */
  @Override
  public void executeAppScriptsWorker(final VoidCallable action) {
    ExecutorService workers = getWorkersExecutorService();

    // After shutdown the action is dropped with a warning instead of raising
    // RejectedExecutionException.
    if (workers.isShutdown()) {
      Timber.w("Unable to run on " + workers + " after shut-down. Skipping. " + getDebugInfo());
      return;
    }

    // The returned future is not kept, so the caller cannot see the action's result or exception.
    workers.submit(decorateWithLogging(action));
  }

  /**
   * Execute function on current event loop, i.e. on the same event loop where args where supplied.
   * @param function function to execute on context
   * @param args args for function
   * @return cancellable future
   */
  @Override
  public Future<?> executeFunctionOnCurrentEventLoop(AsFunction function, Object[] args) {
    // Throws a RuntimeException when the calling thread has no event loop recorded.
    ScheduledExecutorService currentEventLoop = getCurrentEventLoopExecutorService();
    return executeFunctionOnEventLoop(currentEventLoop, function, args);
  }

  /**
   * Executes single context action (js or java one) in event-loop.
   *
   * @param functionExecutor target executor for function to be executed on, should refer to executor service of js context event loop.
   * @param function         function to execute
   * @param args             args for function
   */
  @NonNull
  @Override
  public Future<?> executeFunctionOnEventLoop(final ScheduledExecutorService functionExecutor, @NonNull final AsFunction function, Object[] args) {
    // Checked explicitly because @NonNull is not enforced at runtime.
    if (function == null) {
      throw new RuntimeException("Nothing to execute, function is null");
    }
    // A shut-down target yields NullStateScheduledFuture rather than an exception.
    return executeOnEventLoop(functionExecutor, asCallable(function, args));
  }

  protected List<Future<Void>> executeOnEachEventLoop(String name, VoidCallable action) {
    // Wraps the action with a callback that logs completion. The same decorator instance is
    // submitted to every loop, so the action must cope with running at the same time on several
    // threads.
    CallableDecorator<Void> billableIfDebug = new CallableDecorator<>(action, () -> Timber.v(name + " completed " + getDebugInfo()));
    // One future per loop, in list order; a loop already shut down contributes
    // NullStateScheduledFuture.
    return Stream.of(eventLoopExecutorServices)
            .map(eventLoop -> executeOnEventLoop(eventLoop, billableIfDebug))
            .collect(Collectors.toList());
  }

  @Override
  public void executeOnEachEventLoopSync(String moduleNameForDebugPurposes, VoidCallable action) throws ExecutionException {
    // Submits to every loop before waiting on any, so the loops run the action in parallel.
    List<Future<Void>> runners = executeOnEachEventLoop(moduleNameForDebugPurposes, action);
    wait(moduleNameForDebugPurposes, runners);
  }

  /**
   * Executes action on the given event loop.
   */
  @NonNull
  protected <V> Future<V> executeOnEventLoop(final ScheduledExecutorService executorService, final Callable<V> action) {
    // NullStateScheduledFuture.get returns null at once, so anyone waiting on a skipped task
    // continues without an error.
    if (executorService.isShutdown()) {
      Timber.v("Unable to run on " + executorService + " after shut-down. Skipping. " + getDebugInfo());
      return NullStateScheduledFuture.instance;
    }

    // submit records any exception from the task in the future, where get reports it as an
    // ExecutionException.
    return executorService.submit(decorateWithLogging(action));
  }

  protected void executeOnEventLoopSync(String name, VoidCallable action) throws ExecutionException {
    // Runs on an idle or random loop chosen by getEventLoopExecutorService, then waits up to 5
    // seconds.
    Future<Void> runner = executeOnEventLoop(action);
    wait(name, runner);
  }

  /**
   * Specifies current event loop Executor.
   */
  public void setCurrentEventLoopExecutor(ScheduledThreadPoolExecutor executor) throws Exception {
    // Affects only the calling thread and overwrites any loop recorded earlier.
    threadLocalExecutor.set(executor);
  }

  public JsSources getAppScripts() {
    // Lazy default; nothing synchronizes it with concurrent callers.
    if (appScripts == null) {
      appScripts = AppScripts.INSTANCE;
    }
    return appScripts;
  }

  @Override
  public ScheduledExecutorService getCurrentEventLoopExecutorService() {
    ScheduledExecutorService javaScriptEngine = threadLocalExecutor.get();
    // Null on any thread that never set a loop or has since cleared it.
    if (javaScriptEngine == null) {
      throw new RuntimeException("No context found for thread: " + getDebugInfo());
    }
    return javaScriptEngine;
  }

  @Override
  public Scheduler getCurrentJsEventLoopScheduler() {
    // Builds a new Scheduler wrapper on each call, around the calling thread's loop.
    return Schedulers.from(getCurrentEventLoopExecutorService());
  }

  /**
   * Synchronized on this, like getWorkersExecutorService. Prefers the first loop reporting no
   * active threads: with four loops where loops 0 and 1 are busy and loop 2 is idle, it returns
   * loop 2. getActiveCount is only approximate.
   */
  protected synchronized ScheduledExecutorService getEventLoopExecutorService() {
    if (eventLoopExecutorServices.isEmpty()) {
      throw new RuntimeException("No event loops found: " + getStateInfo());
    }

    for (ScheduledThreadPoolExecutor executor : eventLoopExecutorServices) {
      if (executor.getActiveCount() == 0) {
        return executor;
      }
    }

    // When every loop is busy, picks one uniformly at random; the upper bound of nextInt is
    // exclusive, so the index is always in range.
    int index = ThreadLocalRandom.current().nextInt(0, eventLoopExecutorServices.size());
    return eventLoopExecutorServices.get(index);
  }

  @NonNull
  protected JsEngine<?, ?> getJsEngine() {
    return JsEngine.getInstance();
  }

  @Override
  public Scheduler getJsWorkersScheduler() {
    return Schedulers.from(getWorkersExecutorService());
  }

  @NonNull
  protected String getPoolSize(ExecutorService executorService) {
    // getPoolSize counts threads that currently exist, so a fixed pool can show fewer than its
    // configured size before tasks have started its threads.
    return executorService instanceof ThreadPoolExecutor
            ? "#" + ((ThreadPoolExecutor) executorService).getPoolSize()
            : "#unknown";
  }

  /**
   * Executes js on any event-loop. For debug purposes only.
   * Should not be used for services or anything that requires per-event loop
   * state synchronization.
   */
  @Override
  public Scheduler getRandomJsEventLoopScheduler() {
    // The loop is chosen once per call, so later work on this scheduler stays on that loop.
    return Schedulers.from(getEventLoopExecutorService());
  }

  @NonNull
  protected String getShortExecutorInfo(ExecutorService executor) {
    // "active" here means only that the executor has not been shut down.
    return "ex{" + executor.hashCode()
            + ", active: " + !executor.isShutdown() + "}";
  }

  protected synchronized ExecutorService getWorkersExecutorService() {
    return workersExecutorService;
  }

  protected void initialize() {
    // Executors are created before the engine, so engine setup can post work to the loops.
    initializeExecutorServices();
    initializeJsEngine();
  }

  /**
   * Initialize Executor Services, one per JS event loop, and the workers pool
   */
  protected void initializeExecutorServices() {
    // A fresh list on each call; the count is read now, so eight processors give eight loops.
    eventLoopExecutorServices = new ArrayList<>();

    for (int coreNo = 0; coreNo < JS_LOOP_THREADS_COUNT; coreNo++) {
      ScheduledThreadPoolExecutor eventLoop =
              ExecutorsHelper.newSingleThreadScheduledExecutor(new EventLoopThreadFactory());

      eventLoopExecutorServices.add(eventLoop);

      // EventLoopStarter is the first task on each single-thread loop, so it runs before any later
      // work this class submits to that loop.
      executeOnEventLoop(eventLoop, new EventLoopStarter(this, eventLoop));
    }

    // Workers use the default JS thread factory; loops use EventLoopThreadFactory.
    workersExecutorService = Executors.newFixedThreadPool(JS_WORKER_THREADS_COUNT, new JsDefaultThreadFactory());

    Timber.w("Initializing ex-rs " + getStateInfo());

  }

  public void clearCurrentEventLoopExecutor() throws Exception {
    // Afterwards, methods that need the current loop throw on this thread.
    threadLocalExecutor.remove();
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public Single<Object> performScript(final String jsSource,
                                      final Map<String, Object> paramsForJs,
                                      final String sourcePathForDebugPurposes) {
    // Nothing runs until subscription, and it runs again for each subscriber.
    return createSingle(callback -> runScript(jsSource, paramsForJs, sourcePathForDebugPurposes, callback));
  }

  @Override
  public void runScript(final String jsSource,
                        final Map<String, Object> paramsForJs,
                        final String sourcePathForDebugPurposes,
                        OnScriptExecutedCallBack callback) {

    // Wrapped before the checks, so early errors reach the caller through the same bridge as
    // script errors.
    JsDoneToJavaCallBack callBack = asJsToJavaCallBack(callback);
    // Checked before the enabled flag; both errors are reported on the calling thread before any
    // script work starts.
    if (jsSource == null) {
      callBack.handleErrorResult("Unable to execute null script for path: " + sourcePathForDebugPurposes);
      return;
    }

    if (!getAppScripts().appScriptsEnabled()) {
      callBack.handleErrorResult("App Script is not enabled");
      return;
    }

    // Reached only with non-null source and scripts enabled.
    runScriptInner(jsSource, paramsForJs, sourcePathForDebugPurposes, callBack);
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public Object runScriptSynchronously(final String jsSource,
                                       final Map<String, Object> paramsForJs,
                                       final String sourcePathForDebugPurposes,
                                       int timeoutSeconds) throws InterruptedException, Throwable, ErrorResultException {
    String jsFilePath = sourcePathForDebugPurposes;
    // Counted down once by whichever callback fires first.
    ThrowingCountDownLatch jsFinishedLatch = new ThrowingCountDownLatch(1, "JS (" + jsFilePath + ")");

    // Callbacks may run on another thread; the atomic references together with the latch make
    // their values visible to the waiting thread.
    AtomicReference<Object> resultFromJsBox = new AtomicReference<>();
    AtomicReference<Throwable> lastExecDone = new AtomicReference<>();

    runScript(jsSource, paramsForJs, sourcePathForDebugPurposes, new OnScriptExecutedCallBack() {

      @Override
      public void onSuccessResult(Object result) {
        resultFromJsBox.set(result);
        jsFinishedLatch.countDown();
      }

      @Override
      public void onErrorResult(Throwable throwable) {
        lastExecDone.set(throwable);
        jsFinishedLatch.countDown();
      }
    });

    // Blocks the caller for at most timeoutSeconds.
    jsFinishedLatch.awaitThrowing(timeoutSeconds, TimeUnit.SECONDS);

    Throwable throwable = lastExecDone.get();
    // A reported error is rethrown unchanged; otherwise the result, possibly null, is returned.
    if (!(throwable == null)) {
      throw throwable;
    }

    return resultFromJsBox.get();
  }

  /**
   * Schedules function to be executed onto specified node after specified delay. Also invokes Callback object stored in
   * specified AsFunctionWithResources object.
   *
   * @param function       function should carry with itself Callback object with additional params (optional)
   * @return future that supports cancel, getDelay
   */
  @Override
  public ScheduledFutureWithResources<?> scheduleInGlobalScope(final AsFunctionWithResources function, Callback callback, long delayInMs) {
    // Checked explicitly, since nothing enforces non-null here.
    if (function == null) {
      throw new RuntimeException("Nothing to execute, function is null");
    }

    final Callable<?> action = asCallable(function, EMPTY_ARGS);
    // Must be called on an event loop thread. The callback is attached through CallableDecorator,
    // and the delay is in milliseconds.
    ScheduledFuture<?> scheduledFuture = scheduleOnCurrentEventLoop(
            new CallableDecorator<>(action, callback),
            delayInMs);

    // The result pairs the scheduled future with the function's freeResources hook.
    return new ScheduledFutureWithResources<>(scheduledFuture, function::freeResources);
  }

  /**
   * Schedules action to be executed onto current node after specified delay.
   */
  @Override
  public <V> ScheduledFuture<V> scheduleOnCurrentEventLoop(Callable<V> action, long delayInMs) {
    // Runs on the caller's own loop after delayInMs milliseconds; throws if the caller has no loop
    // recorded.
    return getCurrentEventLoopExecutorService().schedule(decorateWithLogging(action), delayInMs, TimeUnit.MILLISECONDS);
  }

  /**
   * {@inheritDoc}
   */
  @VisibleForTesting
  @Override
  public void setAppScripts(JsSources appScripts) {
    this.appScripts = appScripts;
  }

  @WorkerThread
  protected void shutdown() throws ExecutionException {
    // The engine is cleared first, and only then are the executors stopped.
    shutdownJsEngine();
    shutdownExecutorServices();
  }

  @CallSuper
  protected void shutdownJsEngine() throws ExecutionException {
    // Clears the engine's pending timeouts and the shared AsEvent state.
    getJsEngine().getTimeOutProvider().clearAll();
    AsEvent.cleanShared();
  }


  @Override
  public String toString() {
    return "BaseAsExecutor{" +
            "appScripts=" + appScripts +
            ", eventLoopExecutorServices=" + eventLoopExecutorServices +
            ", workersExecutorService=" + workersExecutorService +
            ", threadLocalExecutor=" + threadLocalExecutor +
            '}';
  }

  protected Map<String, Object> withExtra(AppScriptInfo appScripts, String argName, Object argValue) {
    // Capacity 1 with load factor 1 holds the single extra entry without resizing.
    Map<String, Object> paramsForScript = new HashMap<>(1, 1);
    // Only when both argName and argValue are non-null is the value converted and added, to a copy
    // of the script's own params when it has any, so that map stays as it is for later runs.
    // Otherwise the script's params are returned as-is and may be null.
    if (argName != null && argValue != null) {
      paramsForScript = appScripts.getParams() != null ? new HashMap<>(appScripts.getParams()) : paramsForScript;
      paramsForScript.put(argName, toJsArg(argValue));
    } else {
      paramsForScript = appScripts.getParams();
    }
    return paramsForScript;
  }

  @Override
  public Single<Object> performScript(@Nullable AppScriptInfo appScript,
                                      String argName,
                                      Object argValue) {
    // Deferred until subscription, like the other performScript overloads.
    return createSingle(callback -> runScript(appScript, argName, argValue, callback));
  }

  private void wait(final String moduleNameForDebugPurposes, Future runner) throws ExecutionException {
    try {
      // Waits at most 5 seconds. Interruption, timeout and cancellation are only logged, while an
      // ExecutionException from the task propagates to the caller.
      runner.get(5, TimeUnit.SECONDS);
    } catch (InterruptedException | TimeoutException | CancellationException e) {
      Timber.e(e, "Unable to finish " + moduleNameForDebugPurposes + ". Leak might occur !!!");
    } finally {
      // Logged in every case, whether the wait succeeded, timed out or threw.
      Timber.v("Finished " + moduleNameForDebugPurposes + " (single thread future).");
    }
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public Single<Object> performScript(@Nullable AppScriptInfo appScript) {
    // Same as the overload with an argument, with a null name and value.
    return createSingle(callback -> runScript(appScript, callback));
  }

  @Override
  public Future<?> executeFunctionOnEventLoop(AsFunction function, Object... args) {
    // Runs on an idle loop if one exists, otherwise on a random one.
    return executeFunctionOnEventLoop(getEventLoopExecutorService(), function, args);
  }

  @Override
  public void executeAppScriptsWorker(final Supplier<Object[]> argsSupplier,
                                      @NonNull final AsFunction function) {
    // Saving current event loop executor service to be able to execute function on same event loop.
    final ScheduledExecutorService currentEventLoop = getCurrentEventLoopExecutorService();
    // The lookup throws here, on the calling thread, when no loop is recorded; the task itself
    // goes to the worker pool with the captured loop.
    executeAppScriptsWorker(new FunctionWithSuppliedArgsTask(this, argsSupplier, currentEventLoop, function));
  }

  @Override
  public void runScript(@Nullable AppScriptInfo appScript,
                        String argName,
                        Object argValue,
                        OnScriptExecutedCallBack callback) {

    // A null script is reported through the callback rather than thrown, so the callback must not
    // be null.
    if (appScript == null) {
      callback.onErrorResult(new IllegalArgumentException("Nothing to execute, script info is null"));
      return;
    }

    try {
      // Source is loaded synchronously on the calling thread; a load failure goes to the callback.
      runScript(getJsSourceCode(appScript), withExtra(appScript, argName, argValue), appScript.getJsPath(), callback);
    } catch (IOException e) {
      callback.onErrorResult(e);
    }
  }

  protected Future<Void> executeOnEventLoop(final VoidCallable action) {
    // Uses an idle loop if one exists, otherwise a random one.
    return executeOnEventLoop(getEventLoopExecutorService(), action);
  }

  /**
   * Performs app script.
   * Does not fail, only logs exceptions as errors and does nothing..
   */
  @Override
  public void runScript(final @Nullable AppScriptInfo appScript) {
    // Fire-and-forget: errors are only logged.
    runScript(appScript,
            createErrorLoggingCallBack(appScript));
  }

  protected Future<Void> executeOnEventLoop(ScheduledExecutorService executorService, final VoidCallable action) {
    // Routed through the Callable overload, so the shutdown check and logging still apply.
    return executeOnEventLoop(executorService, (Callable) action);
  }

  @Override
  public void runScript(final @Nullable AppScriptInfo appScript, OnScriptExecutedCallBack callback) {
    // Null name and value make withExtra return the script's own params unchanged.
    runScript(appScript,
            null,
            null,
            callback);
  }

  @Override
  public void runScript(final @Nullable AppScriptInfo appScript,
                        String argName,
                        Object argValue) {

    runScript(appScript,
            argName, argValue,
            createErrorLoggingCallBack(appScript));
  }

  @NonNull
  protected abstract <V> LoggingCallableDecorator<V> decorateWithLogging(Callable<V> callableTask);

  @Override
  public Object runScriptSynchronously(final String jsSource,
                                       final Map<String, Object> paramsForJs,
                                       final String sourcePathForDebugPurposes) throws Throwable {
    // Allows 30 seconds by default.
    return runScriptSynchronously(jsSource, paramsForJs, sourcePathForDebugPurposes, 30); // Allow 30 seconds to load
  }

  /**
   * Called from the constructor, after the executors exist.
   */
  protected abstract void initializeJsEngine();

  @Override
  public Object runScriptSynchronously(final AppScriptInfo appScript,
                                       final String argName, final Object argValue) throws Throwable {

    // Source lookup and params are resolved on the calling thread, and an IOException propagates.
    return runScriptSynchronously(getJsSourceCode(appScript), withExtra(appScript, argName, argValue), appScript.getJsPath());
  }

  @Override
  public Object runScriptSynchronously(final AppScriptInfo appScript) throws Throwable {
    return runScriptSynchronously(appScript, null, null);
  }

  /**
   * Called only after a null source and disabled scripts have been rejected.
   */
  protected abstract void runScriptInner(final String jsSource,
                                         final Map<String, Object> paramsForJs,
                                         final String sourcePathForDebugPurposes,
                                         JsDoneToJavaCallBack callBack);

  /**
   * Converts an argument value before it is passed to js. Returns it unchanged by default.
   */
  protected Object toJsArg(Object argValue) {
    // A subclass can override this to convert values; only extra arguments added through withExtra
    // pass through it.
    return argValue;
  }

  /**
   * Executor implementations that does nothing.
   */
  public interface NullStateExecutor {
  }

  /**
   * Changes only the pool name, which marks event loop threads.
   */
  public static class EventLoopThreadFactory extends JsDefaultThreadFactory {

    public static final String JS_EVENT_LOOP_THREAD_POOL_NAME = "event-loop-pool";

    @Override
    protected String getThreadPoolName() {
      return JS_EVENT_LOOP_THREAD_POOL_NAME;
    }
  }

  /**
   * Do nothing future - used when executor is in inactive state.
   */
  public static class NullStateScheduledFuture<V> implements ScheduledFuture<V> {
    /**
     * One shared raw instance, used for any value type.
     */
    public static final NullStateScheduledFuture instance = new NullStateScheduledFuture();

    private NullStateScheduledFuture() {
    }

    @Override
    public long getDelay(@NonNull TimeUnit unit) {
      // Reports no remaining delay.
      return 0;
    }

    @Override
    public int compareTo(@NonNull Delayed o) {
      // Compares equal to every Delayed.
      return 0;
    }

    @Override
    public boolean cancel(boolean mayInterruptIfRunning) {
      // Nothing to cancel, so this always reports failure.
      return false;
    }

    @Override
    public boolean isCancelled() {
      return false;
    }

    @Override
    public boolean isDone() {
      // Reports not done, even though get returns at once.
      return false;
    }

    @Override
    public V get() throws InterruptedException, ExecutionException {
      // Returns null at once without blocking.
      return null;
    }

    @Override
    public V get(long timeout, @NonNull TimeUnit unit) throws InterruptedException, ExecutionException, TimeoutException {
      // Returns null at once and ignores the timeout.
      return null;
    }
  }
}
