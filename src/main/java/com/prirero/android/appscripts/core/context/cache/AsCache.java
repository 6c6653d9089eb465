/*
 * Exposes a file-system cache to scripts, where each string key maps to a provider from
 * RxCache.Scripts. cacheFile and cacheUri cache a URI through CacheFileHelper, with JsCacheParams
 * reading the script's options and routing results back to script callbacks as maps holding
 * AsCacheResult adapters. get wraps the stored result for a key, put replaces or evicts a value on
 * a worker, and remove evicts synchronously.
 */
package com.prirero.android.appscripts.core.context.cache;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.VisibleForTesting;

import com.prirero.android.appscripts.core.JsEngine;
import com.prirero.android.appscripts.core.JsObjectAdapter;
import com.prirero.android.appscripts.core.context.JsAwareObject;
import com.prirero.android.appscripts.core.context.cache.cacheresult.AsCacheResult;
import com.prirero.android.appscripts.core.context.cache.cacheresult.RxCacheResult;
import com.prirero.android.appscripts.core.jscallback.AsFunction;
import com.prirero.android.appscripts.core.jscallback.pending.AsPendingFunction;
import com.prirero.android.functions.CacheFileHelper;
import com.prirero.android.functions.RxCache;
import com.prirero.android.helpers.CouchTyper;
import com.prirero.android.helpers.UrlCacher;
import com.prirero.android.utils.PrireRoLog;

import io.reactivecache2.Provider;
import io.reactivex.Single;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * Currently our cache is file system based.
 */
public class AsCache extends JsAwareObject {

    private static final String TAG = AsCache.class.getSimpleName();

    private static final long serialVersionUID = 8776402931262493500L;

    /**
     * Caches a URI to the file system. {@code success} is triggered with the cache result,
     * or with the error if caching fails; {@code error} is triggered when the cached file is updated.
     *
     * @param params		map holding the URI to cache and the loading screen options.
     */
    public void cacheFile(@NonNull AsFunction success, @NonNull AsFunction error, @Nullable Map params) throws Exception {
        // Converted before the try so the catch can still report failure through the success
        // callback.
        AsPendingFunction pendingSuccess = toPendingFunction(success);
        AsPendingFunction pendingError = toPendingFunction(error);

        try {
            // A null params map makes this constructor throw; that and any other RuntimeException
            // in these steps reaches the catch, so the failure goes to the success callback
            // instead of the caller.
            JsCacheParams javaParams = new JsCacheParams(params, pendingSuccess, pendingError);
            // The key is derived from the URI, so caching the same URI again uses the same
            // provider.
            String cacheKey = UrlCacher.urlToCacheKey(javaParams.getUriToCache());
            CacheFileHelper.cache(javaParams, RxCache.Scripts.getCacheProvider(cacheKey));
        } catch (RuntimeException e) {
            PrireRoLog.e(TAG, "Unable to cacheUri: ", e);
            pendingSuccess.trigger(e);
        }
    }

    /**
     * Same as cacheFile but run later through CacheUriTask; note params comes first here and last
     * in cacheFile.
     */
    public void cacheUri(@Nullable Map params, @NonNull AsFunction success, @NonNull AsFunction error) {
        executeAppScriptsWorkers(new CacheUriTask(this, success, error, params));
    }

    @Nullable
    public JsObjectAdapter<AsCacheResult> get(@Nullable String cacheKey) {
        // A null key returns null without touching the cache.
        if (cacheKey == null) return null;

        AsCacheResult cacheResult = getCacheResult(cacheKey);
        return getJsEngine().newJsAdapter(cacheResult, AsCacheResult.class);
    }

    @NonNull
    @VisibleForTesting
    public AsCacheResult getCacheResult(@NonNull String cacheKey) {
        // get builds its result through this method, which is public and marked VisibleForTesting.
        return RxCacheResult.Companion.from(cacheKey);
    }

    public void put(@Nullable String cacheKey, @Nullable Object value, @NonNull AsFunction callback) {
        if (cacheKey == null) return;

        // The returned array is passed to callback; errorMap stays null when the write succeeds or
        // the value is evicted.
        executeAppScriptsWorkers(() -> {
            Map<String, String> errorMap = null;

            Object replacedValue = value;
            if (replacedValue != null) {
                Provider cacheProvider = RxCache.Scripts.getCacheProvider(cacheKey);
                Single single = Single.just(replacedValue).compose(cacheProvider.replace());

                try {
                    // Blocking inside the worker makes the replace finish before the callback
                    // runs; any exception is converted to an error map instead of escaping.
                    single.blockingGet();
                } catch (Exception e) {
                    errorMap = toErrorMap(e);
                }
            } else {
                // If the value is null evict the entry
                remove(cacheKey);
            }
            return toArray(errorMap);
        }, callback);
    }

    public boolean remove(@Nullable String cacheKey) {
        if (cacheKey == null) return false;

        // Blocks until the eviction completes before the result is compared.
        Object removed = RxCache.Scripts.getCacheProvider(cacheKey).evict().blockingGet();
        return removed == null;
    }

    /**
     * Adapter that CacheFileHelper reads options from and reports the load, failure and later
     * update of the cached URI to.
     */
    public static class JsCacheParams implements CacheFileHelper.CacheParams<Single<String>> {

        private static final String URI_TO_CACHE = "uri";
        private static final String SHOW_LOADING_SCREEN_KEY = "show_loading_screen";
        private static final String LOADING_TITLE_KEY = "loading_title";

        private static final String CACHE_RESULT = "cacheResult";
        private static final String COMPLETED_WITH_LOADING_UI = "completedWithLoadingUi";

        private final String uriToCache;
        private boolean showLoadingIndicator;
        private String loadingTitle;

        private final AsPendingFunction onFileCallBack;
        private final AsPendingFunction fileUpdatedCallBack;

        public JsCacheParams(@Nullable Map params, AsPendingFunction callback, AsPendingFunction updateCallback) throws RuntimeException {

            // A missing map fails construction with a bare RuntimeException, which cacheFile
            // catches.
            if (params == null) throw new RuntimeException();

            uriToCache = CouchTyper.toString(params.get(URI_TO_CACHE));
            onFileCallBack = callback;
            fileUpdatedCallBack = updateCallback;

            // The loading options are optional: a conversion failure is logged and leaves false or
            // null, while a failure reading the URI above still propagates.
            try {
                showLoadingIndicator = CouchTyper.toBoolean(params.get(SHOW_LOADING_SCREEN_KEY));
            } catch (RuntimeException e) {
                PrireRoLog.e(TAG, "Unable to read " + SHOW_LOADING_SCREEN_KEY, e);
            }

            try {
                loadingTitle = CouchTyper.toString(params.get(LOADING_TITLE_KEY));
            } catch (RuntimeException e) {
                PrireRoLog.e(TAG, "Unable to read " + LOADING_TITLE_KEY, e);
            }
        }

        private JsEngine<?, ?> getJsEngine() {
            return JsEngine.getInstance();
        }

        @Override public String getLoadingTitle() {
            return loadingTitle;
        }

        @Override public boolean getShowLoadingIndicator() {
            return showLoadingIndicator;
        }

        @Override public String getUriToCache() {
            return uriToCache;
        }

        @Override
        public void onFail(Throwable error, boolean completedWithLoadingUi) {
            // Only the error is passed on; completedWithLoadingUi is not reported on failure.
            onFileCallBack.trigger(error);
        }

        @Override
        public void onSuccess(Single<String> response, boolean completedWithLoadingUi) {
            RxCacheResult cacheResult = RxCacheResult.Companion.from(response, uriToCache);
            JsObjectAdapter<AsCacheResult> cacheResultAdapter = getJsEngine().newJsAdapter(cacheResult, AsCacheResult.class);

            // The script receives a map with keys cacheResult and completedWithLoadingUi, made
            // unmodifiable before it is passed as the second argument after a null first argument.
            Map<String, Object> result = new HashMap<>();
            result.put(CACHE_RESULT, cacheResultAdapter);
            result.put(COMPLETED_WITH_LOADING_UI, completedWithLoadingUi);

            onFileCallBack.trigger((Object[]) null, Collections.unmodifiableMap(result));
        }

        @Override
        public void onUpdate(Single<String> response) {
            // Same shape as onSuccess but without completedWithLoadingUi, and sent to the update
            // callback.
            RxCacheResult cacheResult = RxCacheResult.Companion.from(response, uriToCache);
            JsObjectAdapter<AsCacheResult> cacheResultAdapter = getJsEngine().newJsAdapter(cacheResult, AsCacheResult.class);
            Map<String, Object> result = new HashMap<>();
            result.put(CACHE_RESULT, cacheResultAdapter);

            fileUpdatedCallBack.trigger((Object[]) null, Collections.unmodifiableMap(result));
        }

    }

}
