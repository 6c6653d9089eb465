// Stand-in for the PDF SDK's internal render thread pool (com.pspdfkit.framework.RenderScheduler).
package com.pspdfkit.framework;

import java.util.concurrent.ExecutorService;

import io.reactivex.Scheduler;
import io.reactivex.schedulers.Schedulers;

public final class RenderScheduler {
    private final ExecutorService executor;
    private final Scheduler scheduler;

    public RenderScheduler(ExecutorService executor) {
        this.executor = executor;
        this.scheduler = Schedulers.from(executor);
    }

    /** One queue for every priority: the stand-in has no renderer to prioritise. */
    public Scheduler getScheduler(int priority) { return scheduler; }

    public void shutdown() { executor.shutdown(); }
}
