package io.reactivecache2;

import io.reactivex.Completable;
import io.victoralbertos.jolyglot.JacksonSpeaker;

import java.io.File;

/**
 * Stand-in for ReactiveCache 2 (JitPack only): a cache of values kept as JSON files in one
 * directory, one file per key, read and written through RxJava Providers.
 */
public class ReactiveCache {
    private final File dir;
    private final JacksonSpeaker speaker;

    ReactiveCache(File dir, JacksonSpeaker speaker) {
        this.dir = dir;
        this.speaker = speaker;
    }

    public <T> ProviderBuilder<T> provider() {
        return new ProviderBuilder<>();
    }

    /** Removes every entry of this cache. */
    public Completable evictAll() {
        return Completable.fromAction(() -> {
            File[] files = dir.listFiles();
            if (files != null) {
                for (File file : files) {
                    file.delete();
                }
            }
        });
    }

    public class ProviderBuilder<T> {
        public Provider<T> withKey(Object key) {
            return new Provider<>(dir, String.valueOf(key), speaker);
        }
    }

    public static class Builder {
        public ReactiveCache using(File cacheDirectory, JacksonSpeaker speaker) {
            return new ReactiveCache(cacheDirectory, speaker);
        }
    }
}
