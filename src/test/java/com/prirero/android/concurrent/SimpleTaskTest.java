/*
 * Checks the order of SimpleTask callbacks, using executors that either run the background work
 * inline or drop it, and idling the main looper to deliver results. Every task records into the
 * shared calls list, so each test asserts the exact sequence, including cancelled runs where
 * neither onSuccess nor onError appears.
 */
package com.prirero.android.concurrent;

import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SimpleTaskTest {

    private final List<String> calls = new ArrayList<>();

    /**
     * When fail is true, doInBackground throws "broken", so the error path records "error broken".
     */
    private SimpleTask task(boolean fail) {
        return new SimpleTask() {
            @Override
            protected void onPreExecute() {
                calls.add("pre");
            }

            @Override
            protected void doInBackground() throws Exception {
                calls.add("work");
                if (fail) throw new Exception("broken");
            }

            @Override
            protected void onSuccess() {
                calls.add("success");
            }

            @Override
            protected void onError(Throwable e) {
                calls.add("error " + e.getMessage());
            }

            @Override
            protected void onComplete() {
                calls.add("complete");
            }
        };
    }

    @Test
    public void resultsReachTheMainThreadInOrder() {
        // Runnable::run does the work at once; idling after each task delivers its results before
        // the next starts, keeping the two sequences apart.
        task(false).executeOnExecutor(Runnable::run);
        shadowOf(Looper.getMainLooper()).idle();
        task(true).executeOnExecutor(Runnable::run);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of("pre", "work", "success", "complete", "pre", "work", "error broken", "complete"), calls);
    }

    @Test
    public void aCancelledTaskReportsOnlyItsCompletion() {
        SimpleTask task = task(false);
        // Cancelled before execution, yet the work still runs, as the expected "work" entry shows;
        // only completion is reported afterwards.
        task.cancel(false);
        task.executeOnExecutor(Runnable::run);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of("pre", "work", "complete"), calls);
    }

    @Test
    public void aTaskCancelledBeforeItsWorkRunsStillCompletes() {
        SimpleTask task = task(false);
        // This executor drops the work, so doInBackground never runs; cancel still yields
        // onComplete once the looper idles.
        task.executeOnExecutor(work -> { });
        task.cancel(false);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of("pre", "complete"), calls);
    }
}
