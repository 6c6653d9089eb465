// Stand-in for the PDF SDK's internal object pool (com.pspdfkit.framework.ObjectPool): reuses up to a given number of
// released objects.
package com.pspdfkit.framework;

import java.util.ArrayDeque;
import java.util.List;

public class ObjectPool<T> {
    public interface Factory<T> { T create(); }

    private final Factory<T> factory;
    private final int maxSize;
    private final ArrayDeque<T> free = new ArrayDeque<>();

    public ObjectPool(Factory<T> factory, int maxSize) {
        this.factory = factory;
        this.maxSize = maxSize;
    }

    public synchronized T acquire() { return free.isEmpty() ? factory.create() : free.pop(); }

    public synchronized void releaseAll(List<T> items) {
        for (T item : items) if (free.size() < maxSize) free.push(item);
        items.clear();
    }
}
