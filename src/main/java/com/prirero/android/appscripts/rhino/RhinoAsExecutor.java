/*
 * Runs app scripts on Rhino, giving each event loop thread its own Context and scope held in
 * thread-locals. initializeJsEngine sends InitContextTask to each loop, whose createContext enters
 * a Context and builds a scope with console, timers and require; runScriptInner queues a
 * RunScriptTask whose executeScript compiles the script as a function and calls it in that
 * thread's scope. Shutdown clears the require cache on one loop, then runs ReleaseContextTask on
 * each loop. One static instance is shared: getInstance creates it lazily, reInitInstance swaps in
 * a fresh one and killInstance swaps in a NullStateAsExecutor that drops work.
 */
package com.prirero.android.appscripts.rhino;

import android.annotation.SuppressLint;

import androidx.annotation.NonNull;
import androidx.annotation.WorkerThread;

import com.couchbase.lite.javascript.CustomWrapFactory;
import com.prirero.android.appscripts.core.BaseAsExecutor;
import com.prirero.android.appscripts.core.JsDoneToJavaCallBack;
import com.prirero.android.appscripts.core.JsEngine;
import com.prirero.android.appscripts.core.OnScriptExecutedCallBack;
import com.prirero.android.appscripts.core.context.AsContext;
import com.prirero.android.appscripts.core.utils.LoggingCallableDecorator;
import com.prirero.android.appscripts.rhino.utils.RhinoLoggingCallableDecorator;
import com.prirero.android.appscripts.rhino.utils.RhinoScopeUtils;
import com.prirero.android.reporting.reporter.SentryAppScriptsReporter;
import com.prirero.android.utils.PrireRoLog;
import com.prirero.android.utils.concurrent.VoidCallable;

import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;
import java.util.concurrent.ScheduledFuture;

import org.mozilla.javascript.BaseFunction;
import org.mozilla.javascript.Context;
import org.mozilla.javascript.Function;
import org.mozilla.javascript.NativeObject;
import org.mozilla.javascript.Scriptable;
import org.mozilla.javascript.ScriptableObject;
import org.mozilla.javascript.commonjs.module.RequireBuilder;
import org.mozilla.javascript.commonjs.module.provider.SoftCachingModuleScriptProvider;

import patched.org.mozilla.javascript.commonjs.module.PatchedRequire;

/**
 * Rhino-based AS executor keeping a Rhino context and scope per event loop thread.
 */
public class RhinoAsExecutor extends BaseAsExecutor {

	protected static final String TAG = RhinoAsExecutor.class.getSimpleName();
	/**
	 * Holds only the Context this thread entered in createContext; cleared by releaseContext, and
	 * the whole map is replaced by initializeJsEngine.
	 */
	private ThreadLocal<Context> threadLocalContext;
	private ThreadLocal<ScriptableObject> threadLocalScope;
	/** The scope of the loop made last: for script objects made off the loops (a cache result on a worker). */
	private volatile ScriptableObject anyLoopScope;
	/**
	 * Shared executor, replaced only inside the static synchronized methods; after
	 * killInstanceStatic it holds a NullStateAsExecutor, not null.
	 */
	protected static RhinoAsExecutor instance;

	private RhinoAsExecutor() {
	}

	@Override
	public void cleanJsScriptsCache() throws ExecutionException {
		clearRequire();
	}

	private void clearRequire() throws ExecutionException {
		// Runs on one event loop only, unlike the context release, which runs on each.
		executeOnEventLoopSync("clean Require", ClearRequireTask.INSTANCE);
	}

	@WorkerThread
	private static synchronized void reInitInstanceStatic() throws ExecutionException {
		if (instance != null) {
			instance.shutdown();
		}
		instance = createAsExecutorInner();
	}

	@NonNull
	private static RhinoAsExecutor createAsExecutorInner() {
		return new RhinoAsExecutor();
	}

	@Override
	protected synchronized void initializeJsEngine() {
		// New thread-locals are made before any loop task runs, so each loop's createContext
		// writes into this engine's maps, not values left by an earlier one.
		threadLocalContext = new ThreadLocal<>();
		threadLocalScope = new ThreadLocal<>();

		executeOnEachEventLoop("initialize", new InitContextTask(this));
	}

	private void clearContext() throws ExecutionException {
		// Has to run on every loop because Context.exit and ThreadLocal.remove only affect the
		// calling thread.
		executeOnEachEventLoopSync("clean-up context/scope", new ReleaseContextTask(this));
	}

	@WorkerThread
	public static synchronized void killInstanceStatic() throws ExecutionException {
		if (instance != null) {
			instance.shutdown();
		}
		instance = new NullStateAsExecutor();
	}

	@Override
	@NonNull
	protected JsEngine<?, ?> getJsEngine() {
		return RhinoJsEngine.INSTANCE;
	}

	@WorkerThread
	protected void clearRequireCacheAndContext() throws ExecutionException {
		clearRequire();
		clearContext();
	}

	@Override
	public void reInitInstance() throws ExecutionException {
		reInitInstanceStatic();
	}

	@WorkerThread
	@Override
	public void killInstance() throws ExecutionException {
		killInstanceStatic();
	}

	@SuppressWarnings({"unchecked", "WeakerAccess", "unused"})
	public void releaseContext() throws Exception {
		threadLocalContext.remove();
		threadLocalScope.remove();
		Context.exit();
	}

	@SuppressWarnings({"unchecked", "WeakerAccess", "unused"})
	public void createContext() throws Exception {
		// Creating Rhino context and scope for current thread.
		Context context = Context.enter();
		// Run in interpreted mode
		context.setOptimizationLevel(-1);
		// initSafeStandardObjects builds the JavaScript built-ins without the Packages and java
		// objects, so scripts reach Java only through what is put into the scope below.
		ScriptableObject scope = context.initSafeStandardObjects();
		threadLocalContext.set(context);
		threadLocalScope.set(scope);
		anyLoopScope = scope;

		context.setWrapFactory(new CustomWrapFactory(scope));

		// Adding console
		ScriptableObject.putProperty(scope, "console", Context.javaToJS(new AsConsole(), scope));

		// Adding timers
		RhinoScopeUtils.installProvider(scope, RhinoTimeOutProvider.class);

		//Adding require()
		AppScriptsModuleProvider appScriptsFileSystemModuleProvider = new AppScriptsModuleProvider(getAppScripts());
		// Module scripts from AppScriptsModuleProvider are kept in a soft-reference cache, so the
		// garbage collector may drop them under memory pressure, after which the next require
		// loads them again.
		SoftCachingModuleScriptProvider sourceProvider = new SoftCachingModuleScriptProvider(appScriptsFileSystemModuleProvider);

		final RequireBuilder builder = new RequireBuilder();
		builder.setModuleScriptProvider(sourceProvider);
		// The require function uses the global scope as both parent and prototype, and install
		// adds it to that scope for scripts to call.
		PatchedRequire requireFunction = new PatchedRequire(context, scope, sourceProvider, null, null, true);
		requireFunction.setParentScope(scope);
		requireFunction.setPrototype(scope);
		requireFunction.install(scope);
	}

	@SuppressWarnings({"unchecked", "WeakerAccess", "unused"})
	public void executeScript(Map request, JsDoneToJavaCallBack callback, String scriptContent, String scriptIdentifier) throws Exception {

		try {
			Object[] asArguments = {
							getJsEngine().newObject(AsContext.class),
							(request == null || request.isEmpty()) ? new NativeObject() : Context.javaToJS(request, getScope()),
							new RhinoCallBackWrapper(callback)
			};
			Function asFunction = getContext().compileFunction(getScope(), scriptContent, scriptIdentifier, 1, null);
			asFunction.call(getContext(), getScope(), getScope(), asArguments);

		} catch (Exception e) {
			try {
				callback.handleErrorResult(e);
			} catch (Throwable ce) {
				PrireRoLog.w(TAG, "Unable to handle AS errors", ce);
			}
			throw new SentryAppScriptsReporter.TopLevelAppScriptCallException("As failed", e, scriptIdentifier, request);
		}
	}

	@NonNull
	@Override
	protected <R> LoggingCallableDecorator<R> decorateWithLogging(Callable<R> task) {
		return new RhinoLoggingCallableDecorator<>(task);
	}

	@Override
	protected void runScriptInner(String fileName, Map<String, Object> params, String scriptContent, JsDoneToJavaCallBack done) {
		executeOnEventLoop(new RunScriptTask(this, params, done, fileName, scriptContent));
	}

	@Override
	public <V> Future<V> executeOnEventLoop(Callable<V> callableTask) {
		return executeOnEventLoop(getEventLoopExecutorService(), callableTask);
	}

	@NonNull
	public Context getContext() {
		Context context = getContextInner();
		if (context == null) {
			throw new RuntimeException("No context found for thread: " + getDebugInfo());
		}
		return context;
	}

	private Context getContextInner() {
		return threadLocalContext.get();
	}

	@NonNull
	public ScriptableObject getScope() {
		ScriptableObject scope = getScopeInner();
		if (scope == null) {
			throw new RuntimeException("No scope found for thread: " + getDebugInfo());
		}
		return scope;
	}

	/** This thread's scope, or off the loops a loop's one. */
	public ScriptableObject getScopeOrAnyLoops() {
		ScriptableObject scope = getScopeInner();
		// Null only when this thread has no scope and no loop has run createContext yet; off the
		// loops the scope belongs to another thread.
		return scope != null ? scope : anyLoopScope;
	}

	private ScriptableObject getScopeInner() {
		return threadLocalScope.get();
	}

	@Override
	protected void shutdownJsEngine() throws ExecutionException {
		super.shutdownJsEngine();
		clearRequireCacheAndContext();
	}

	/**
	 * Creates a real executor only while no instance exists; once killed, the NullStateAsExecutor
	 * is returned until reInitInstance replaces it.
	 */
	public static synchronized RhinoAsExecutor getInstance() {
		if (instance == null) {
			instance = createAsExecutorInner();
		}
		return instance;
	}

	@NonNull
	@Override
	public String getDebugInfo() {
		return "(" + getCurrentThreadDebugInfo() + ", " + getContextDebugInfo() + ", " + getScopeDebugInfo() + ")";
	}

	@NonNull
	private String getContextDebugInfo() {
		Context context = getContextInner();
		String contextDebugInfo = "context-null";
		if (context != null) {
			contextDebugInfo = "context-" + context.hashCode();
		}
		return contextDebugInfo;
	}

	@NonNull
	private String getScopeDebugInfo() {
		ScriptableObject scope = getScopeInner();
		String scopeDebugInfo = "scope-null";
		if (scope != null) {
			scopeDebugInfo = "scope-" + scope.hashCode();
		}
		return scopeDebugInfo;
	}

	@NonNull
	private String getCurrentThreadDebugInfo() {
		Thread currentThread = Thread.currentThread();
		return "thread: " + currentThread.getName() + " {" + currentThread.getId() + "}";
	}

	/**
	 * Inert executor set by killInstanceStatic: its lifecycle hooks do nothing, and event-loop
	 * calls return the shared NullStateScheduledFuture instead of running the task.
	 */
	public static class NullStateAsExecutor extends RhinoAsExecutor implements NullStateExecutor {
		public NullStateAsExecutor() {
			super();
		}
		@Override
		protected void clearRequireCacheAndContext() {
			// Do nothing - we have no open resources
		}

		@Override
		protected void initialize() {
			// Do nothing
		}

		@Override
		protected void shutdown() {
			// Do nothing
		}

        @Override
        public <V> ScheduledFuture<V> scheduleOnCurrentEventLoop(final Callable<V> task, long delay) {
            return BaseAsExecutor.NullStateScheduledFuture.instance;
        }

        @Override
        public <V> Future<V> executeOnEventLoop(final Callable<V> task) {
			return BaseAsExecutor.NullStateScheduledFuture.instance;
        }

		@Override
		public void executeAppScriptsWorker(VoidCallable task) {
			// Do nothing - we have no open resources
		}

		@SuppressLint("MissingSuperCall")
		@Override
		public void runScript(String fileName, Map<String, Object> params, String testScriptContent, OnScriptExecutedCallBack callBack) {
			// Do nothing
		}
	}

	/**
	 * Inner, not static, so it can reach the owning executor's getJsEngine. Scripts get it as
	 * done; calling it hands the raw JavaScript arguments to onDone and returns undefined to the
	 * script.
	 */
	private class RhinoCallBackWrapper extends BaseFunction {

		/**
		 * Declared because BaseFunction is Serializable.
		 */
		private static final long serialVersionUID = 7774618789289040750L;
		private final JsDoneToJavaCallBack callback;

		public RhinoCallBackWrapper(final JsDoneToJavaCallBack callback) {
			this.callback = callback;
		}

		@Override
		public Object call(final Context cx, final Scriptable scope, final Scriptable thisObj, final Object[] args) {
			this.callback.onDone(args);
			return getJsEngine().getUndefined();
		}

	}
}
