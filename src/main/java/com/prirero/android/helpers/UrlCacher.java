package com.prirero.android.helpers;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.load.engine.cache.DiskCache;
import com.prirero.android.PrireRoApplication;
import com.prirero.android.api.UrlLoader;
import com.prirero.android.functions.CacheFileHelper;
import com.prirero.android.utils.cache.UrlCacheKey;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import io.reactivex.Single;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Caches the content of URLs: into the active event's disk caches (files) or as text, with the
 * ETag of each URL kept so that an unchanged resource is not downloaded again; tracks the loads in
 * progress and the loading screens that wait for them.
 */
public final class UrlCacher {

    /** Returned by getCacheUpdate when the cached file is still current. */
    public static final File NO_UPDATE = new File("");

    private static final CacheTaskTracker<LoadingStatusReceiver> cacheTaskTracker = new CacheTaskTracker<>();

    private UrlCacher() {
    }

    public static CacheTaskTracker<LoadingStatusReceiver> getCacheTaskTracker() {
        return cacheTaskTracker;
    }

    /** A stable name for a URL's cache entries: the hex SHA-1 of the URL. */
    public static String urlToCacheKey(String url) {
        try {
            StringBuilder key = new StringBuilder();
            for (byte b : MessageDigest.getInstance("SHA-1").digest(url.getBytes(StandardCharsets.UTF_8))) {
                key.append(String.format("%02x", b));
            }
            return key.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Downloads the URL into the disk cache and gives the cached file. */
    public static File getCachedFile(CacheUriParams params) throws IOException {
        File file = download(params, false);
        if (file == null) {
            throw new FileNotFoundException("Nothing cached for " + params.uri);
        }
        return file;
    }

    /** The file of the URL cached in any of the active event's disk caches. */
    public static File getCachedFile(String uri) throws IOException {
        for (CacheFileHelper.CacheType type : CacheFileHelper.CacheType.values()) {
            DiskCache diskCache = type.getDiskCache();
            File file = diskCache != null ? diskCache.get(new UrlCacheKey(uri)) : null;
            if (FileHelper.isValid(file)) {
                return file;
            }
        }
        throw new FileNotFoundException("Not cached: " + uri);
    }

    /** The newer file of a cached URL, or NO_UPDATE when the server says it has not changed. */
    public static File getCacheUpdate(CacheUriParams params) throws IOException {
        File file = download(params, true);
        return file != null ? file : NO_UPDATE;
    }

    /**
     * The text of the URL when it changed since the ETag kept from the last read; an HttpException
     * with status 304 when it did not.
     */
    public static Single<String> readUrlIfNewETagSingle(String url) {
        return Single.fromCallable(() -> {
            try (Response response = get(url, true)) {
                ResponseBody body = response.body();
                String text = body != null ? body.string() : "";
                storeETag(url, response.header("ETag"));
                return text;
            }
        });
    }

    /** Null when the server answered 304 to a conditional request. */
    @Nullable
    private static File download(CacheUriParams params, boolean conditional) throws IOException {
        UrlCacheKey key = new UrlCacheKey(params.uri);
        try (Response response = get(params.uri, conditional)) {
            ResponseBody body = response.body();
            if (body == null) {
                throw new IOException("Empty response for " + params.uri);
            }
            IOException[] failure = new IOException[1];
            try (InputStream in = body.byteStream()) {
                params.diskCache.put(key, file -> {
                    try {
                        Files.copy(in, file.toPath(), StandardCopyOption.REPLACE_EXISTING);
                        return true;
                    } catch (IOException e) {
                        failure[0] = e;
                        return false;
                    }
                });
            }
            if (failure[0] != null) {
                throw failure[0];
            }
            storeETag(params.uri, response.header("ETag"));
        } catch (UrlLoader.HttpException e) {
            if (conditional && e.getStatusCode() == 304) {
                return null;
            }
            throw e;
        }
        return params.diskCache.get(key);
    }

    private static Response get(String url, boolean conditional) throws IOException {
        Request.Builder request = new Request.Builder().url(url);
        String eTag = conditional ? readETag(url) : null;
        if (eTag != null) {
            request.header("If-None-Match", eTag);
        }
        Response response = PrireRoApplication.getInstance().getHttpClient().newCall(request.build()).execute();
        if (!response.isSuccessful()) {
            response.close();
            throw new UrlLoader.HttpException(response.code(), "GET " + url + " answered " + response.code());
        }
        return response;
    }

    private static File getETagFile(String url) throws IOException {
        return new File(CacheFileHelper.getETagsCacheDirectory(), "etag_" + urlToCacheKey(url));
    }

    @Nullable
    private static String readETag(String url) throws IOException {
        File file = getETagFile(url);
        return file.exists() ? new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8) : null;
    }

    private static void storeETag(String url, @Nullable String eTag) throws IOException {
        File file = getETagFile(url);
        if (eTag != null) {
            Files.write(file.toPath(), eTag.getBytes(StandardCharsets.UTF_8));
        } else {
            Files.deleteIfExists(file.toPath());
        }
    }

    /** What a URL is cached into and whom to tell about its loading. */
    public static class CacheUriParams {
        final String uri;
        final LoadingStatusDispatcher<?> loadingStatusDispatcher;
        final DiskCache diskCache;

        public CacheUriParams(String uri, LoadingStatusDispatcher<?> loadingStatusDispatcher, DiskCache diskCache) {
            this.uri = uri;
            this.loadingStatusDispatcher = loadingStatusDispatcher;
            this.diskCache = diskCache;
        }
    }

    /** A loading screen waiting for a load. */
    public interface LoadingStatusReceiver {
        void onLoadingComplete();

        boolean isCancellationRequested();
    }

    /** Tells the receivers waiting for one load that it ended. */
    public static class LoadingStatusDispatcher<R extends LoadingStatusReceiver> {
        private final List<R> receivers = new ArrayList<>();

        public static <R extends LoadingStatusReceiver> LoadingStatusDispatcher<R> getEmpty() {
            return new LoadingStatusDispatcher<>();
        }

        synchronized void addReceiver(R receiver) {
            receivers.add(receiver);
        }

        public synchronized boolean isCancellationRequested() {
            for (R receiver : receivers) {
                if (receiver.isCancellationRequested()) {
                    return true;
                }
            }
            return false;
        }

        /**
         * Tells every receiver that loading ended; true unless one of them asked to cancel.
         */
        public synchronized boolean onLoadingComplete() {
            boolean cancelled = isCancellationRequested();
            for (R receiver : receivers) {
                receiver.onLoadingComplete();
            }
            receivers.clear();
            return !cancelled;
        }
    }

    /** The loads in progress, each with its dispatcher, by the key of what is loaded. */
    public static class CacheTaskTracker<R extends LoadingStatusReceiver> {
        private final Map<String, LoadingStatusDispatcher<R>> dispatchers = new HashMap<>();

        public synchronized boolean isLoadingDispatcherExists(String key) {
            return dispatchers.containsKey(key);
        }

        @NonNull
        public synchronized LoadingStatusDispatcher<R> getLoadingDispatcher(String key, R receiver) {
            LoadingStatusDispatcher<R> dispatcher = dispatchers.get(key);
            if (dispatcher == null) {
                dispatcher = new LoadingStatusDispatcher<>();
                dispatchers.put(key, dispatcher);
            }
            dispatcher.addReceiver(receiver);
            return dispatcher;
        }

        public synchronized void removeDispatcher(String key) {
            dispatchers.remove(key);
        }
    }
}
