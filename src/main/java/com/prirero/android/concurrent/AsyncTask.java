/*
 * Runs a task's work off the main thread and posts its callbacks back there. The flag started
 * makes a second execute fail. The flag begun lets only one of the worker and cancel deliver. The
 * flag cancelled makes a posted delivery skip onSuccess and onError. Finished work, work the
 * executor refused and a cancel that stops the work before it begins each post a delivery, which
 * ends in onComplete.
 */
package com.prirero.android.concurrent;

import android.os.Handler;
import android.os.Looper;

import androidx.annotation.MainThread;
import androidx.annotation.WorkerThread;

import com.prirero.android.utils.PrireRoLog;

import java.util.concurrent.Executor;
import java.util.concurrent.Future;
import java.util.concurrent.FutureTask;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Background work with its result handed to the main thread: onPreExecute, then doInBackground on
 * an executor, then onSuccess with its result or onError with what it threw, then onComplete. A
 * cancelled task skips onSuccess and onError. Runs once.
 */
public abstract class AsyncTask<Params, Progress, Result> {

    protected static final String TAG = AsyncTask.class.getSimpleName();
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private final AtomicBoolean started = new AtomicBoolean();
    private final AtomicBoolean cancelled = new AtomicBoolean();
    /**
     * Set by whichever comes first, the worker or a successful cancel; the other then delivers
     * nothing, so only one delivery comes from them.
     */
    private final AtomicBoolean begun = new AtomicBoolean();
    /**
     * Written on the main thread when the work is created, and volatile so that a cancel on
     * another thread sees it. While it is null, cancel only sets the flag.
     */
    private volatile Future<?> future;

    @WorkerThread
    protected abstract Result doInBackground(Params... params) throws Exception;

    @MainThread
    protected void onPreExecute() {
    }

    @MainThread
    protected void onSuccess(Result result) {
    }

    @MainThread
    protected void onError(Throwable e) {
        PrireRoLog.e(TAG, getClass().getName() + " failed", e);
    }

    /**
     * After onSuccess or onError, or after the work when cancelled.
     */
    @MainThread
    protected void onComplete() {
    }

    @MainThread
    protected void onProgressUpdate(Progress... values) {
    }

    @SafeVarargs
    protected final void publishProgress(Progress... values) {
        // Progress published after a cancel is dropped, but updates that were already posted still
        // run.
        if (!isCancelled()) {
            MAIN.post(() -> onProgressUpdate(values));
        }
    }

    /**
     * Runs the task on the shared thread pool.
     */
    @SafeVarargs
    public final AsyncTask<Params, Progress, Result> execute(Params... params) {
        return executeOnExecutor(ThreadManager.getThreadPoolExecutor(), params);
    }

    @SafeVarargs
    public final AsyncTask<Params, Progress, Result> executeOnExecutor(Executor executor, Params... params) {
        // compareAndSet makes a second call, even one from another thread, throw instead of
        // running the work twice.
        if (!started.compareAndSet(false, true)) {
            throw new IllegalStateException("A task can be executed only once");
        }
        // onPreExecute and the creation of the work run on the main thread. When execute is called
        // from another thread, they are posted, and execute returns before onPreExecute has run.
        runOnMain(() -> {
            onPreExecute();
            FutureTask<Void> work = new FutureTask<>(() -> {
                // If a cancel got here first, it has already delivered; returning keeps the work
                // from running and delivering again.
                if (!begun.compareAndSet(false, true)) {
                    return null;
                }
                Result result = null;
                Throwable error = null;
                try {
                    result = doInBackground(params);
                } catch (Throwable t) {
                    error = t;
                }
                deliver(result, error);
                return null;
            });
            future = work;
            try {
                executor.execute(work);
            } catch (RuntimeException e) {
                deliver(null, e);
            }
        });
        return this;
    }

    public final boolean cancel(boolean mayInterruptIfRunning) {
        cancelled.set(true);
        Future<?> running = future;
        if (running == null) {
            return true;
        }
        // FutureTask.cancel returns false when the work has already finished or been cancelled,
        // and cancel then delivers nothing itself.
        boolean result = running.cancel(mayInterruptIfRunning);
        // Cancel delivers only when the worker had not begun. Its post skips onSuccess and onError
        // and runs just onComplete.
        if (result && begun.compareAndSet(false, true)) {
            deliver(null, null);
        }
        return result;
    }

    public final boolean isCancelled() {
        return cancelled.get();
    }

    private void deliver(Result result, Throwable error) {
        MAIN.post(() -> {
            // Checked when the post runs, not when it was made, so a cancel between the two still
            // suppresses the result callbacks.
            if (!isCancelled()) {
                if (error == null) {
                    onSuccess(result);
                } else {
                    onError(error);
                }
            }
            onComplete();
        });
    }

    private static void runOnMain(Runnable action) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            action.run();
        } else {
            MAIN.post(action);
        }
    }
}
