package com.prirero.android.functions;

import com.prirero.android.PrireRoApplication;
import com.prirero.android.models.PrireRoEvent;

import io.reactivecache2.Provider;
import io.reactivecache2.ReactiveCache;
import io.reactivex.Completable;
import io.reactivex.Single;
import io.reactivex.Observable;
import io.reactivex.ObservableTransformer;

/**
 * The active event's reactive caches: "activation" keeps what the sync screen loaded (the home
 * launcher) for when a later load fails, "scripts" keeps what app scripts cache.
 */
public final class RxCache {

    private RxCache() {
    }

    private static ReactiveCache getCache(String cacheName) {
        PrireRoEvent event = PrireRoApplication.getInstance().getActiveEvent();
        ReactiveCache cache = event != null ? event.getReactiveCache(cacheName) : null;
        if (cache == null) {
            throw new IllegalStateException("No " + cacheName + " cache without an active event");
        }
        return cache;
    }

    public static final class Activation {
        private static final String NAME = "activation";

        private Activation() {
        }

        /**
         * Caches each value the upstream loads under the key; when the load fails, the value
         * cached earlier is served instead (the load's error when there is none).
         */
        public static <T> ObservableTransformer<T, T> readCacheIfFail(String key) {
            return upstream -> Observable.defer(() -> {
                Provider<T> provider = getCache(NAME).<T>provider().withKey(key);
                return upstream.lastOrError().compose(provider.replace())
                        .onErrorResumeNext(error -> provider.read().onErrorResumeNext(Single.error(error)))
                        .toObservable();
            });
        }

        public static Completable evict() {
            return Completable.defer(() -> getCache(NAME).evictAll());
        }
    }

    public static final class Scripts {
        private static final String NAME = "scripts";

        private Scripts() {
        }

        public static Provider<String> getCacheProvider(String key) {
            return getCache(NAME).<String>provider().withKey(key);
        }
    }
}
