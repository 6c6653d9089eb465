package io.reactivecache2;

import io.reactivex.Completable;
import io.reactivex.Single;
import io.reactivex.SingleTransformer;
import io.victoralbertos.jolyglot.JacksonSpeaker;

import java.io.File;
import java.io.FileNotFoundException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Stand-in for ReactiveCache 2's Provider: one cached value under a key, stored as JSON with the
 * name of its class so that it is read back as the same type.
 */
public class Provider<T> {
    private static final String TYPE = "type";
    private static final String DATA = "data";

    private final File file;
    private final JacksonSpeaker speaker;

    Provider(File dir, String key, JacksonSpeaker speaker) {
        this.file = new File(dir, Integer.toHexString(key.hashCode()) + "_" + key.replaceAll("[^A-Za-z0-9._-]", "_"));
        this.speaker = speaker;
    }

    /** The cached value; an error when there is none. */
    public Single<T> read() {
        return Single.fromCallable(this::load);
    }

    /** The cached value, else the upstream's (the loader's) value, which is then cached. */
    public SingleTransformer<T, T> readWithLoader() {
        return loader -> read().onErrorResumeNext(e -> loader.compose(replace()));
    }

    /** Caches the upstream's value and passes it on. */
    public SingleTransformer<T, T> replace() {
        return upstream -> upstream.map(value -> {
            save(value);
            return value;
        });
    }

    public Completable evict() {
        return Completable.fromAction(() -> {
            if (file.exists() && !file.delete()) {
                throw new IllegalStateException("Unable to delete " + file);
            }
        });
    }

    private synchronized void save(T value) throws Exception {
        Map<String, Object> entry = new LinkedHashMap<>();
        entry.put(TYPE, value.getClass().getName());
        entry.put(DATA, speaker.toJson(value));
        File parent = file.getParentFile();
        if (parent != null && !parent.isDirectory()) {
            parent.mkdirs();
        }
        Files.write(file.toPath(), speaker.toJson(entry).getBytes(StandardCharsets.UTF_8));
    }

    @SuppressWarnings("unchecked")
    private synchronized T load() throws Exception {
        if (!file.exists()) {
            throw new FileNotFoundException("Nothing cached in " + file);
        }
        Map<String, Object> entry = speaker.fromJson(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8), Map.class);
        Class<?> type = Class.forName((String) entry.get(TYPE));
        return (T) speaker.fromJson((String) entry.get(DATA), type);
    }
}
