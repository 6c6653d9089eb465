package com.prirero.android.api;

import com.prirero.android.utils.ObjectMapperFactory;

import io.reactivex.Single;
import timber.log.Timber;

/**
 * Reads through a database and keeps the JSON of each document read; when a later read fails
 * (e.g. the remote database is unreachable), the kept copy is served instead.
 */
public class CacheIfErrorRxDatabase implements RxDatabase {
    private static final KeyValueDb cache = new KeyValueDb("rxdb_cache");
    private final PrireRoDatabase database;

    public CacheIfErrorRxDatabase(PrireRoDatabase database) {
        this.database = database;
    }

    @Override
    public <T> Single<T> getR(Class<T> clazz, String id) {
        final String key = database.getDatabaseName() + "/" + id;
        return database.getR(clazz, id)
                .doOnSuccess(doc -> {
                    try {
                        cache.put(key, ObjectMapperFactory.getObjectMapper().writeValueAsString(doc));
                    } catch (Exception e) {
                        Timber.w(e, "Unable to cache %s", key);
                    }
                })
                .onErrorResumeNext(error -> Single.fromCallable(
                        () -> ObjectMapperFactory.getObjectMapper().readValue(cache.get(key), clazz))
                        .onErrorResumeNext(cacheError -> Single.error(error)));
    }
}
