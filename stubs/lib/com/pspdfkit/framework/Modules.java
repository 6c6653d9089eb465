// Stand-in for the PDF SDK's internal service registry (com.pspdfkit.framework.Modules): no renderer,
// and a licence that grants nothing.
package com.pspdfkit.framework;

import android.app.Activity;
import android.content.Context;

import com.pspdfkit.annotations.AnnotationType;
import com.pspdfkit.configuration.PdfConfiguration;
import com.pspdfkit.document.PdfDocument;
import com.pspdfkit.ui.fonts.Font;

import java.util.HashMap;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.Executors;

import io.reactivex.Scheduler;
import io.reactivex.schedulers.Schedulers;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;

/**
 * Each getter returns one shared static instance, so state such as the bitmap pool, the page
 * bitmap cache and the per-activity components is process-wide.
 */
public final class Modules {
    private Modules() {}

    private static final TaskExecutor TASK_EXECUTOR = new TaskExecutor();
    private static final Localization LOCALIZATION = new Localization();
    private static final Components COMPONENTS = new Components();
    private static final LicenseChecker LICENSE_CHECKER = new LicenseChecker();
    private static final LicenseFeatures LICENSE_FEATURES = new LicenseFeatures();
    private static final Features FEATURES = new Features();
    private static final SystemFontManager FONT_MANAGER = new SystemFontManager();
    private static final FeatureAvailability FEATURE_AVAILABILITY = new FeatureAvailability();
    private static final Threading THREADING = new Threading();
    private static final SchedulerFactory SCHEDULERS = new SchedulerFactory();

    public static TaskExecutor getTaskExecutor() { return TASK_EXECUTOR; }
    public static Localization getLocalization() { return LOCALIZATION; }
    public static Components getComponents() { return COMPONENTS; }
    public static LicenseChecker getLicenseChecker() { return LICENSE_CHECKER; }
    public static LicenseFeatures getLicenseFeatures() { return LICENSE_FEATURES; }
    public static Features getFeatures() { return FEATURES; }
    public static SystemFontManager getSystemFontManager() { return FONT_MANAGER; }
    public static FeatureAvailability getFeatureAvailability() { return FEATURE_AVAILABILITY; }
    public static Threading getThreading() { return THREADING; }
    public static SchedulerFactory getSchedulers() { return SCHEDULERS; }
    public static SchedulerFactory getSchedulerFactory() { return SCHEDULERS; }
    /** The SDK is never initialised here, so it holds no application context. */
    public static Context getContext() { return null; }
    private static final com.pspdfkit.framework.views.utils.RenderingPolicy RENDERING_POLICY = new com.pspdfkit.framework.views.utils.RenderingPolicy();
    public static com.pspdfkit.framework.views.utils.RenderingPolicy getRenderingPolicy() { return RENDERING_POLICY; }

    private static final BitmapPool BITMAP_POOL = new BitmapPool();
    private static final Caches CACHES = new Caches();
    public static BitmapPool getBitmapPool() { return BITMAP_POOL; }
    public static Caches getCaches() { return CACHES; }

    /** Page bitmaps kept for reuse; tiles all have the size last set. */
    public static final class BitmapPool {
        private final java.util.ArrayDeque<android.graphics.Bitmap> free = new java.util.ArrayDeque<>();
        private int tileWidth = 256, tileHeight = 256;

        public synchronized void setBitmapSize(int width, int height) {
            if (width == tileWidth && height == tileHeight) return;
            tileWidth = width;
            tileHeight = height;
            // A new tile size drops every pooled bitmap, since acquireBitmap only reuses bitmaps
            // of exactly the current size.
            free.clear();
        }

        public synchronized android.graphics.Bitmap acquireBitmap() { return acquire(tileWidth, tileHeight); }

        public synchronized android.graphics.Bitmap acquire(int width, int height) {
            for (android.graphics.Bitmap b : free) {
                if (b.getWidth() == width && b.getHeight() == height) { free.remove(b); return b; }
            }
            return android.graphics.Bitmap.createBitmap(Math.max(1, width), Math.max(1, height), android.graphics.Bitmap.Config.ARGB_8888);
        }

        /**
         * At most 16 bitmaps are kept; any further release is simply dropped.
         */
        public synchronized void releaseBitmap(android.graphics.Bitmap bitmap) { if (bitmap != null && free.size() < 16) free.push(bitmap); }
    }

    public static final class Caches {
        private final PageBitmapCache pageBitmapCache = new PageBitmapCache();
        public PageBitmapCache getPageBitmapCache() { return pageBitmapCache; }
    }

    /** The last low-res bitmap of each page, by document and page. */
    public static final class PageBitmapCache {
        private final Map<String, BitmapHolder> bitmaps = new HashMap<>();

        private static String key(PageRenderOptions o) { return System.identityHashCode(o.document) + "/" + o.pageIndex; }

        public synchronized void put(PageRenderOptions options, BitmapHolder bitmap) { bitmaps.put(key(options), bitmap); }

        public synchronized android.graphics.Bitmap get(PageRenderOptions options) {
            BitmapHolder holder = bitmaps.get(key(options));
            return holder == null ? null : holder.getBitmap();
        }
    }

    public static final class TaskExecutor {
        public void execute(Function0<Unit> task) { Schedulers.io().scheduleDirect(task::invoke); }
    }

    /** Strings come from the app's resources as they are. */
    public static final class Localization {
        public String getLocalizedString(Context context, int resId, java.util.Locale locale, Object view, Object... args) {
            // The locale and view arguments are ignored in this stub, so the context's own
            // configuration picks the text.
            return args.length == 0 ? context.getString(resId) : context.getString(resId, args);
        }

        public String getLocalizedQuantityString(Context context, int resId, java.util.Locale locale, Object view, int quantity, Object... args) {
            return context.getResources().getQuantityString(resId, quantity, args);
        }
    }

    /** One instance of each component class per activity. */
    public static final class Components {
        private final Map<Activity, Map<Class<?>, Object>> components = new WeakHashMap<>();

        public synchronized <T> T get(Activity activity, Class<T> type) {
            Map<Class<?>, Object> own = components.get(activity);
            if (own == null) components.put(activity, own = new HashMap<>());
            Object component = own.get(type);
            if (component == null) {
                try {
                    // Each component type needs a no-argument constructor; a reflection failure
                    // becomes an IllegalStateException.
                    component = type.getDeclaredConstructor().newInstance();
                } catch (ReflectiveOperationException e) {
                    throw new IllegalStateException(e);
                }
                own.put(type, component);
            }
            return type.cast(component);
        }
    }

    /** No licence key exists: every licensed feature is refused. */
    public static final class LicenseChecker {
        public boolean isFormHighlightAllowed() { return false; }
        public boolean canRedact() { return false; }
        public boolean isFormFeatureEnabled(PdfConfiguration configuration, PdfDocument document) { return false; }
    }

    public static final class LicenseFeatures {
        public boolean hasDocumentEditor() { return false; }
    }

    /** Editing is a licensed feature, so it stays off. */
    public static final class Features {
        public boolean isAnnotationEditingEnabled(PdfConfiguration configuration, AnnotationType type) { return false; }
        public boolean isFormEditingEnabled(PdfConfiguration configuration) { return false; }
    }

    /** No font files are loaded: every lookup misses. */
    public static final class SystemFontManager {
        public Font getFontByName(String name) { return null; }
    }

    public static final class FeatureAvailability {
        public boolean isImagePickingAvailable() { return false; }
    }

    private static final AnnotationSaver ANNOTATION_SAVER = new AnnotationSaver();
    public static AnnotationSaver getAnnotationSaver() { return ANNOTATION_SAVER; }

    /** Writes a page's annotations to their document; without a native document each syncs its own object. */
    public static final class AnnotationSaver {
        public io.reactivex.Completable saveAnnotations(PdfDocument document, int pageIndex) {
            return document.getAnnotationProvider().getAnnotationsAsync(pageIndex)
                    .flatMapIterable(list -> list)
                    .doOnNext(a -> a.getInternal().synchronizeToNativeObjectIfAttached())
                    .ignoreElements();
        }
    }

    public static final class Threading {
        /**
         * Primary and secondary work share RxJava's computation scheduler here, so neither gets
         * threads of its own.
         */
        public Scheduler getPrimaryScheduler() { return Schedulers.computation(); }
        public Scheduler getSecondaryScheduler() { return Schedulers.computation(); }
        public Scheduler getBackgroundScheduler() { return Schedulers.io(); }
    }

    public static final class SchedulerFactory {
        public Scheduler getBackground() { return Schedulers.io(); }

        public RenderScheduler createScheduler(String name, int threads) {
            // Every thread of the pool carries the same name.
            return new RenderScheduler(Executors.newFixedThreadPool(threads, r -> new Thread(r, name)));
        }
    }
}
