/*
 * Resolves per-event cache directories and runs cache loads with an optional loading indicator.
 * CacheType keeps one DiskCache per kind and rebuilds it when the active event changes. PERMANENT
 * sits in the app's private dir storage with no size cap, while DATA and MEDIA sit under the app
 * cache dir with a size cap. Both cache entry points go through the synchronized
 * cacheAndTrackLoading, which sets up a loading dispatcher and starts the inner load only when the
 * URI has none yet. cacheInner serves files from a DiskCache and then checks for updates;
 * cacheWithRxCacheInner serves strings from an RxCache provider and compares them with remote
 * data.
 */
package com.prirero.android.functions;

import android.os.Environment;

import androidx.annotation.NonNull;

import com.annimon.stream.Objects;
import com.annimon.stream.function.Supplier;
import com.bumptech.glide.load.engine.cache.DiskCache;
import com.bumptech.glide.load.engine.cache.DiskLruCacheFactory;
import com.bumptech.glide.load.engine.cache.InternalCacheDiskCacheFactory;
import com.prirero.android.PrireRoApplication;
import com.prirero.android.api.UrlLoader;
import com.prirero.android.fragments.LoadingFragment;
import com.prirero.android.helpers.FileHelper;
import com.prirero.android.helpers.FragmentHelper;
import com.prirero.android.helpers.UrlCacher;
import com.prirero.android.models.MeDoc;
import com.prirero.android.models.PrireRoEvent;
import com.prirero.android.utils.PrireRoLog;
import com.prirero.android.utils.cache.UrlCacheKey;
import com.prirero.android.utils.function.Consumer4;

import io.reactivecache2.Provider;
import io.reactivex.Single;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.IOException;

import timber.log.Timber;

public class CacheFileHelper {

    protected final static PrireRoApplication app = PrireRoApplication.getInstance();
    private final static String TAG = CacheFileHelper.class.getSimpleName();

    public enum CacheType {

        /**
         * Permanent entries live in app.getDir storage with a Long.MAX_VALUE limit, so they are
         * not evicted for size.
         */
        PERMANENT(() -> getUnlimitedDiskCache(Dirs.PERMANENT)),
        DATA(() -> getLruDiskCache(Dirs.DATA)),
        MEDIA(() -> getLruDiskCache(Dirs.MEDIA));

        private static final class Dirs {
            private static final String PERMANENT = "js_permanent_cache";
            private static final String DATA = "js_data_cache";
            private static final String MEDIA = "js_media_cache";
        }

        /**
         * Builds the cache for whichever event is active when getDiskCache sees that the event has
         * changed.
         */
        private final Supplier<DiskCache> perEventCacheCreator;
        /**
         * Cache built for the event held in event; the two are replaced together.
         */
        private DiskCache diskCache;
        private PrireRoEvent event;

        CacheType(Supplier<DiskCache> perEventCacheCreator) {
            this.perEventCacheCreator = perEventCacheCreator;
        }

        private static DiskCache getLruDiskCache(String name) {
            try {
                File dataCacheDir = getInternalEventCacheSubDir(name);

                return new DiskLruCacheFactory(dataCacheDir.getPath(), getExternalCacheSizeLimit()).build();
            } catch (IOException e) {
                PrireRoLog.e(TAG, "Unable to create JS data cache", e);
                // Returns null when the directory cannot be made, for example with no active
                // event. getDiskCache then hands out null until the event changes.
                return null;
            }
        }

        private static DiskCache getUnlimitedDiskCache(String name) {
            try {
                File dataCacheDir = getInternalEventPermanentSubDir(name);

                return new DiskLruCacheFactory(dataCacheDir.getPath(), Long.MAX_VALUE).build();
            } catch (IOException e) {
                PrireRoLog.e(TAG, "Unable to create JS data cache", e);
                return null;
            }
        }

        private static long getExternalCacheSizeLimit() {
            long extUsableSpace = Environment.getExternalStorageDirectory().getUsableSpace();
            // Caps the cache at 1 GiB when more than 2 GiB is usable, and at half the usable space
            // otherwise; for example, 1.5 GiB usable gives 768 MiB.
            return extUsableSpace > 2147483648L ? 1073741824L : extUsableSpace / 2L;

        }

        public DiskCache getDiskCache() {
            PrireRoEvent activeEvent = PrireRoApplication.getInstance().getActiveEvent();
            // Compares with Objects.equals. On first use with no active event, both sides are
            // null, so null is returned without building a cache. A switch to another event, or
            // back to none, rebuilds the cache.
            if (!Objects.equals(event, activeEvent)) {
                event = activeEvent;
                diskCache = perEventCacheCreator.get();
            }
            return diskCache;
        }

    }


    public synchronized static <T> void cacheAndTrackLoading(CacheParams cacheParams, T param2, Consumer4<CacheParams, T, UrlCacher.CacheTaskTracker<UrlCacher.LoadingStatusReceiver>, UrlCacher.LoadingStatusDispatcher<UrlCacher.LoadingStatusReceiver>> cacheInnerMethod) throws RuntimeException {
        // A null params object or a null URI throws a RuntimeException with no message, before any
        // indicator is shown.
        if(cacheParams == null) {
            throw new RuntimeException();
        } else if(cacheParams.getUriToCache() == null) {
            throw new RuntimeException();
        } else {
            String uriToCache = cacheParams.getUriToCache();
            boolean showLoadingIndicator = cacheParams.getShowLoadingIndicator();
            String loadingTitle = cacheParams.getLoadingTitle();
            UrlCacher.CacheTaskTracker<UrlCacher.LoadingStatusReceiver> cacheTaskTracker = UrlCacher.getCacheTaskTracker();
            // Read before the dispatcher is requested below, so it shows whether a dispatcher for
            // this URI was already registered.
            boolean exists = cacheTaskTracker.isLoadingDispatcherExists(uriToCache);
            UrlCacher.LoadingStatusDispatcher loadingStatusDispatcher;
            // With the indicator on, a LoadingFragment is shown even when exists is true, and its
            // dispatcher comes from the tracker for this URI. Otherwise an empty dispatcher is
            // used.
            if(showLoadingIndicator) {
                LoadingFragment loadingFragment = LoadingFragment.newInstance(false, loadingTitle);
                FragmentHelper.addLoadingFragment(loadingFragment);
                loadingStatusDispatcher = cacheTaskTracker.getLoadingDispatcher(uriToCache, loadingFragment);
            } else {
                loadingStatusDispatcher = UrlCacher.LoadingStatusDispatcher.getEmpty();
            }

            // A second request for a URI that already has a dispatcher starts no new load. The
            // class-level lock makes the check and the start of the load a single step, though the
            // load itself runs asynchronously.
            if(!exists) {
                cacheInnerMethod.accept(cacheParams, param2, cacheTaskTracker, loadingStatusDispatcher);
            }
        }
    }

    public synchronized static void cache(CacheParams param, DiskCache diskCache) throws RuntimeException {
        cacheAndTrackLoading(param, diskCache, (CacheParams p, DiskCache dc, UrlCacher.CacheTaskTracker<UrlCacher.LoadingStatusReceiver> cacheTaskTracker, UrlCacher.LoadingStatusDispatcher<UrlCacher.LoadingStatusReceiver> loadingStatusDispatcher) -> {
            cacheInner(p, dc, cacheTaskTracker, loadingStatusDispatcher);
        });
    }

    public synchronized static void cache(CacheParams<Single<String>> param, Provider<String> provider) throws RuntimeException {
        cacheAndTrackLoading(param, provider, (CacheParams p, Provider<String> dataProvider, UrlCacher.CacheTaskTracker<UrlCacher.LoadingStatusReceiver> cacheTaskTracker, UrlCacher.LoadingStatusDispatcher<UrlCacher.LoadingStatusReceiver> loadingStatusDispatcher) -> {
            cacheWithRxCacheInner(p, dataProvider, cacheTaskTracker, loadingStatusDispatcher);
        });
    }

    private static void cacheInner(CacheParams cacheParams, DiskCache diskCache, UrlCacher.CacheTaskTracker<UrlCacher.LoadingStatusReceiver> cacheTaskTracker, UrlCacher.LoadingStatusDispatcher<UrlCacher.LoadingStatusReceiver> loadingStatusDispatcher) {
        String uriToCache = cacheParams.getUriToCache();
        // Looks up the URI in the disk cache on an io thread. A null from get makes map signal a
        // NullPointerException, and a file that fails FileHelper.validate also errors; both go to
        // the error branch.
        Single<File> cachedFileSingle = Single.just(new UrlCacheKey(uriToCache))
                .map(diskCache::get)
                .doOnSuccess(FileHelper::validate);

        UrlCacher.CacheUriParams cacheUriParams = new UrlCacher.CacheUriParams(uriToCache, loadingStatusDispatcher, diskCache);

        cachedFileSingle.subscribeOn(Schedulers.io())
                .subscribe(cachedFile -> {
                    cacheTaskTracker.removeDispatcher(uriToCache);
                    // The dispatcher is removed before completion, and the isCached value that
                    // onLoadingComplete returns is passed on to onSuccess.
                    boolean isCached = loadingStatusDispatcher.onLoadingComplete();
                    cacheParams.onSuccess(cachedFile, isCached);
                    // After the cached copy is served, asks UrlCacher for a newer file. The
                    // NO_UPDATE instance is filtered out by reference, so onUpdate runs only for a
                    // real new file. This has no scheduler of its own, so it runs on the same io
                    // thread.
                    Single.just(cacheUriParams)
                        .map(UrlCacher::getCacheUpdate)
                        .filter(file -> file != UrlCacher.NO_UPDATE)
                        .doOnSuccess(FileHelper::validate)
                        .subscribe(
                            (file) -> cacheParams.onUpdate(file),
                            (error) -> PrireRoLog.w(TAG, "Unable to update " + uriToCache + "; " + error)
                        );
                }, error -> {
                    // On a miss, UrlCacher.getCachedFile supplies the file. If that or validation
                    // fails, handleCachingError removes the dispatcher and reports onFail.
                    Single.just(cacheUriParams)
                        .map(UrlCacher::getCachedFile)
                        .doOnSuccess(FileHelper::validate)
                        .subscribe(cachedFile -> {
                            cacheTaskTracker.removeDispatcher(uriToCache);
                            boolean isCached = loadingStatusDispatcher.onLoadingComplete();
                            cacheParams.onSuccess(cachedFile, isCached);
                        }, (preparationError) -> handleCachingError(loadingStatusDispatcher, cacheParams, cacheTaskTracker, preparationError));
                });
    }

    private static void cacheWithRxCacheInner(CacheParams<Single<String>> cacheParams, Provider<String> dataProvider, UrlCacher.CacheTaskTracker<UrlCacher.LoadingStatusReceiver> cacheTaskTracker, UrlCacher.LoadingStatusDispatcher<UrlCacher.LoadingStatusReceiver> loadingStatusDispatcher) {
        String url = cacheParams.getUriToCache();

        // share lets the zip and the completion handler below reuse one upstream read of the cache
        // while both are subscribed.
        Single<String> cachedDataSingle = dataProvider.read()
                .toObservable()
                .share()
                .singleOrError();

        // The remote read runs on an io thread and, being shared, is reused by the caller's
        // onSuccess Single and the zip while both are subscribed.
        Single<String> remoteDataSingle =
                UrlCacher.readUrlIfNewETagSingle(url)
                        .subscribeOn(Schedulers.io())
                        .toObservable()
                        .share()
                        .singleOrError();

        Single<String> onSuccess = remoteDataSingle
                .compose(dataProvider.readWithLoader());

        // onSuccess gets the loader-backed Single at once, with isCached true; nothing runs until
        // the caller subscribes to it.
        cacheParams.onSuccess(onSuccess, true);

        // Pairs fresh remote data with the cached value to decide on onUpdate. For example, if the
        // cache holds old text and the URL returns new text, onUpdate receives the new text. An
        // empty cache becomes the sentinel and the pair is dropped. An unchanged ETag ends as a
        // 304 error that is not logged.
        Single
                .zip(remoteDataSingle, cachedDataSingle.onErrorReturnItem("nullObj"), (remoteData, cachedData) -> {
                    // the sentinel instance marks an empty cache, whose remote data already went to onSuccess
                    if (cachedData == "nullObj") {
                        throw new IllegalStateException("Cache was empty and url data was already passed in OnSuccess");
                    }
                    return remoteData;
                })
                .subscribe(
                        (s) -> cacheParams.onUpdate(Single.just(s)),
                        (error) -> {
                            if (!eTagNotModified(error)) {
                                Timber.w(error, "Unable to update cache for uri: " + url);
                            }
                        }
                );

        // Used as both the success and the error handler of the cache read, so the dispatcher is
        // cleared whether or not the cache had data.
        Consumer<Object> onCompleteHandler = (o) -> {
            cacheTaskTracker.removeDispatcher(url);
            loadingStatusDispatcher.onLoadingComplete();
        };
        cachedDataSingle.subscribe(onCompleteHandler, onCompleteHandler);

    }

    @NonNull
    private static File createSubDir(String name, File parentDir) throws IOException {
        File dataCacheDir = new File(parentDir, name);
        // mkdir makes one level only, so the parent must already exist; the event dir methods
        // create it first.
        if (!dataCacheDir.exists() && !dataCacheDir.mkdir()) {
            throw new IOException("Unable to create dir: " + dataCacheDir);
        }
        return dataCacheDir;
    }

    private static boolean eTagNotModified(Throwable error) {
        // A 304 Not Modified is an expected result of the ETag check, not a failure.
        return error instanceof UrlLoader.HttpException && ((UrlLoader.HttpException) error).getStatusCode() == 304;
    }

    public static File getETagsCacheDirectory() throws IOException {
        // ETags are kept in the permanent dir rather than in the cache dir, which the system may
        // clear.
        return getInternalEventPermanentDir();
    }

    public static File getInternalEventCacheDir() throws IOException {
        PrireRoEvent event = app.getActiveEvent();

        return getInternalEventCacheDir(event);
    }

    public static File getInternalEventCacheSubDir(String name) throws IOException {
        File parentDir = getInternalEventCacheDir();
        return createSubDir(name, parentDir);
    }

    public static File getInternalEventPermanentDir() throws IOException {
        PrireRoEvent event = app.getActiveEvent();

        return getInternalEventPermanentDir(event);
    }

    public static File getInternalEventPermanentSubDir(String name) throws IOException {
        File parentDir = getInternalEventPermanentDir();
        return createSubDir(name, parentDir);
    }

    private static void handleCachingError(UrlCacher.LoadingStatusDispatcher<UrlCacher.LoadingStatusReceiver> loadingStatusDispatcher, CacheParams cacheParams, UrlCacher.CacheTaskTracker<UrlCacher.LoadingStatusReceiver> cacheTaskTracker, Throwable error) {
        String uriToCache = cacheParams.getUriToCache();
        PrireRoLog.e(TAG, "File not cached: " + uriToCache, error);
        // Follows the same order as the success paths: log, remove the dispatcher, then complete,
        // passing its isCached value on to onFail.
        cacheTaskTracker.removeDispatcher(uriToCache);
        boolean isCached = loadingStatusDispatcher.onLoadingComplete();

        cacheParams.onFail(error, isCached);
    }

    public static File getInternalEventCacheDir(PrireRoEvent event) throws IOException {
        // Each event gets its own folder under the app cache dir, named by
        // MeDoc.getEventUniqueCacheDirName. A null event or a failed mkdir throws IOException.
        if (event == null) {
            throw new IOException("Unable to create event cache dir, event is null");
        }

        File cachedir = app.getCacheDir();
        File folder = new File(cachedir, MeDoc.getEventUniqueCacheDirName(event));

        if (!folder.exists()) {
            if (!folder.mkdir()) {
                throw new IOException("Unable to create event cache dir: " + folder);
            }
        }

        return folder;
    }

    public static File getInternalEventPermanentDir(PrireRoEvent event) throws IOException {
        if (event == null) {
            throw new IOException("Unable to create event permanent dir, event is null");
        }

        // getDir with mode 0, the private mode, creates the folder if needed, so no existence
        // check is made here.
        File folder = app.getDir(MeDoc.getEventUniqueCacheDirName(event), 0);

        return folder;
    }

    /**
     * Callbacks and settings for one cache request. T is File for the DiskCache path and
     * Single<String> for the RxCache path, where onSuccess and onUpdate receive Singles to
     * subscribe to.
     */
    public interface CacheParams<T> {
        void onSuccess(T file, boolean isCached);

        void onUpdate(T update);

        void onFail(Throwable error, boolean isCached);

        String getUriToCache();

        boolean getShowLoadingIndicator();

        String getLoadingTitle();
    }

}
