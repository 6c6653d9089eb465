/*
 * Turns a missed deadline into an exception: awaitThrowing waits like await, then throws a
 * TimeoutException naming the latch if the count has not reached zero.
 */
package com.prirero.android.utils.concurrent;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

/**
 * A CountDownLatch whose timed wait throws instead of returning false.
 */
public class ThrowingCountDownLatch extends CountDownLatch {

    private final String name;

    public ThrowingCountDownLatch(int count, String name) {
        super(count);
        this.name = name;
    }

    public void awaitThrowing(long timeout, TimeUnit unit) throws InterruptedException, TimeoutException {
        if (!await(timeout, unit)) {
            // Example: name "sync", 30 and SECONDS gives "sync did not finish within 30 seconds".
            throw new TimeoutException(name + " did not finish within " + timeout + " " + unit.name().toLowerCase());
        }
    }
}
