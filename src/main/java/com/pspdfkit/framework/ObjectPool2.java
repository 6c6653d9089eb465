package com.pspdfkit.framework;

import androidx.annotation.NonNull;

import java.util.ArrayDeque;
import java.util.Deque;

/**
 * Generic pool for recycling objects.
 *
 * @param <T> Type of object to pool.
 */
public class ObjectPool2<T extends PdfViewportSource> {

    public interface Factory<T> {
        @NonNull
        T create();
    }

    /** Max number of recycled items kept in the pool. */
    private final int capacity;

    /** Previously recycled items that might be reusable. */
    @NonNull private final Deque<T> recycledItems;

    /**
     * A capacity of 0 is allowed. Every released item is then dropped straight away.
     */
    public ObjectPool2(int maxNumberOfRecycledItems) {
        if (maxNumberOfRecycledItems < 0) {
            throw new IllegalArgumentException("maxNumberOfRecycledItems must be >= 0");
        }
        this.capacity = maxNumberOfRecycledItems;
        this.recycledItems = new ArrayDeque<>(maxNumberOfRecycledItems);
    }

    /** Obtain an item from the pool. */
    @NonNull
    public T obtain(@NonNull Factory<T> factory) {
        // Reuse previously created items.
        synchronized (recycledItems) {
            // Try recycled item first.
            while (!recycledItems.isEmpty()) {
                final T item = recycledItems.pop();
                return item;
            }
        }
        // If no item can be found: Create new one.
        return factory.create();
    }

    /** Release item to pool. */
    public void release(@NonNull T item) {
        // Recycle item so if it holds native memory that it can be recycled.
        item.recycle();

        // Release object to pool.
        synchronized (recycledItems) {
            recycledItems.push(item);
            // push and pop both use the head, so when over capacity the item just released is the
            // one discarded.
            while (recycledItems.size() > capacity) {
                recycledItems.pop();
            }
        }
    }
}
