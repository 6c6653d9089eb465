package com.prirero.android.api;

import io.reactivex.Single;

/**
 * Reads documents as Rx Singles.
 */
public interface RxDatabase {

    /**
     * The document mapped to the given class; the read runs when subscribed.
     */
    <T> Single<T> getR(Class<T> clazz, String id);
}
