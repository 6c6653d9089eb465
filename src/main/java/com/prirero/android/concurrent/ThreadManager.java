package com.prirero.android.concurrent;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The app's shared background executors: a pool for tasks and a serial one for work that must run
 * in order. Removing the active event shuts them down and initialises them again.
 */
public final class ThreadManager {

    private static final int POOL_SIZE = Math.max(2, Runtime.getRuntime().availableProcessors());

    private static ExecutorService threadPoolExecutor;
    private static ExecutorService serialExecutor;

    private ThreadManager() {
    }

    /**
     * Creates the executors that are missing or shut down.
     */
    public static synchronized void initializeExecutors() {
        if (threadPoolExecutor == null || threadPoolExecutor.isShutdown()) {
            threadPoolExecutor = Executors.newFixedThreadPool(POOL_SIZE);
        }
        if (serialExecutor == null || serialExecutor.isShutdown()) {
            serialExecutor = Executors.newSingleThreadExecutor();
        }
    }

    /**
     * Lets running work finish and refuses new work until initializeExecutors.
     */
    public static synchronized void shutDownExecutors() {
        if (threadPoolExecutor != null) threadPoolExecutor.shutdown();
        if (serialExecutor != null) serialExecutor.shutdown();
    }

    public static synchronized ExecutorService getThreadPoolExecutor() {
        if (threadPoolExecutor == null) initializeExecutors();
        return threadPoolExecutor;
    }

    public static synchronized ExecutorService getSerialExecutor() {
        if (serialExecutor == null) initializeExecutors();
        return serialExecutor;
    }
}
