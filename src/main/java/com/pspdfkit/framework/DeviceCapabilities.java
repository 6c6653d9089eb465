package com.pspdfkit.framework;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.res.Configuration;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.VisibleForTesting;
import androidx.core.app.ActivityManagerCompat;

import com.facebook.device.yearclass.YearClass;
import com.pspdfkit.configuration.PdfConfiguration;
import com.pspdfkit.configuration.page.PageLayoutMode;
import com.pspdfkit.configuration.page.PageScrollMode;
import com.pspdfkit.document.PdfDocument;
import com.pspdfkit.utils.PdfLog;

/**
 * Static helpers that read device and display traits from a Context. The high-end flag and the
 * bitmap pixel limit are computed once and then kept for the life of the process.
 */
public class DeviceCapabilities {

    /**
     * Provides a hint for which screen size and orientation combination should be used for optimal
     * reading experience.
     *
     * @param context The context to retrieve the display settings from.
     * @param document The document to use dual page layout with.
     * @param pdfConfiguration Current user supplied configuration.
     * @return `true` if dual page layout should be used, `false` otherwise.
     */
    public static boolean shouldUseDualPageLayout(
            @NonNull final Context context,
            @Nullable final PdfDocument document,
            @NonNull final PdfConfiguration pdfConfiguration) {

        // Make sure dual page ("2UP") is not used if scroll mode is continuous.
        if (pdfConfiguration.getScrollMode() != PageScrollMode.PER_PAGE) {
            // Any scroll mode other than PER_PAGE rules out dual pages, whatever the layout mode
            // says.
            return false;
        }
        // Only use dual page ("2UP") if document has more than one page.
        boolean hasAtLeastTwoPages = document == null || document.getPageCount() > 1;
        // Make sure dual page ("2UP") is forced via configuration.
        boolean forceDualPage = pdfConfiguration.getLayoutMode() == PageLayoutMode.DOUBLE;
        // Automatically use dual page ("2UP") on tablet in landscape mode
        // if layout mode is configured to auto.
        boolean autoOnLandscapeTablet = isLandscape(context) && isTablet(context) &&
            pdfConfiguration.getLayoutMode() == PageLayoutMode.AUTO;

        return hasAtLeastTwoPages && (forceDualPage || autoOnLandscapeTablet);
    }

    /**
     * Attempts to determine whether the application was built in debug mode or not.
     *
     * @param context The context of the application to check.
     */
    public static boolean isDebuggable(@NonNull final Context context) {
        return (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }

    /**
     * Retrieves current device orientation from the supplied context.
     *
     * @param context The context to retrieve configuration from.
     * @return True if device is in landscape mode, false otherwise.
     */
    public static boolean isLandscape(@NonNull final Context context) {
        return context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    public static boolean isLowMemoryDevice(@NonNull final Context context) {
        ActivityManager activityManager = (ActivityManager)context.getSystemService(Context.ACTIVITY_SERVICE);

        if (ActivityManagerCompat.isLowRamDevice(activityManager)) {
            return true;
        }

        // Emulators can fail to report correct information. Ensure a minimum amount of memory is available for the application.
        long orientedHeap = Runtime.getRuntime().maxMemory() / (1024L * 1024L);
        // Heap limit in MiB, rounded down. A 64 MiB heap counts as low memory here even if the
        // system does not flag the device as low-RAM.
        if (orientedHeap < 96) {
            // The fingerprint check only decides whether to log. A small heap returns true either
            // way.
            if (Build.FINGERPRINT.startsWith("generic")) {
                PdfLog.e("PSPDFKit", "================ WARNING - Heap size in your emulator is set" +
                        " unrealistically low and might cause OOM issues which will not appear on actual devices." +
                        " ================");
            }

            return true;
        }

        return false;
    }

    /**
     * Retrieves whether device is considered a tablet based on the shortest side being at least 540dp.
     *
     * @param context The context to retrieve device information from.
     * @return True if device is considered a tablet, false otherwise.
     */
    public static boolean isTablet(@NonNull final Context context) {
        return isScreenSmallestDpAtLeast(context, 540);
    }

    /**
     * Null means not yet computed. Once set, isHighEndDevice returns it without probing again, so
     * tests can preset it.
     */
    @VisibleForTesting static Boolean highEndDevice;

    /**
     * Uses Facebook's year class library to determine if the current device is considered a high-end one or not.
     * If the library is not available, the total memory of the device (at least 2GiB) is used instead.
     *
     * @param context The context to be used for memory info retrieval.
     * @return True if device is considered to be a high end device, false otherwise.
     */
    public static boolean isHighEndDevice(@NonNull final Context context) {
        if (highEndDevice != null) {
            return highEndDevice;
        }

        try {
            // This probes whether the optional year class library is present. Its absence surfaces
            // as a Throwable (such as NoClassDefFoundError), which the catch below turns into the
            // memory fallback.
            Class.forName("com.facebook.device.yearclass.YearClass");
            int year = YearClass.get(context);
            highEndDevice = year >= 2013;
        } catch (Throwable t) {
            ActivityManager activityManager = (ActivityManager)context.getSystemService(Context.ACTIVITY_SERVICE);

            if (activityManager != null) {
                ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
                activityManager.getMemoryInfo(memoryInfo);
                // The 2L keeps the product in long arithmetic. As an int, 2 * 1024 * 1024 * 1024
                // overflows.
                highEndDevice = memoryInfo.totalMem >= 2L * 1024 * 1024 * 1024;
            } else {
                highEndDevice = false;
            }
        }
        return highEndDevice;
    }

    public static boolean isScreenSmallestDpAtLeast(@NonNull final Context context, final int size) {
        DisplayMetrics displayMetrics = new DisplayMetrics();
        WindowManager windowManager = (WindowManager)context.getSystemService(Context.WINDOW_SERVICE);
        windowManager.getDefaultDisplay().getMetrics(displayMetrics);

        // Converts pixels to dp, truncating. For example, 1080 px at density 2.0 gives 540 dp.
        final int width  = (int)(displayMetrics.widthPixels / displayMetrics.density);
        final int height = (int)(displayMetrics.heightPixels / displayMetrics.density);

        // Taking the shorter side makes the result the same in portrait and landscape.
        return Math.min(width, height) >= size;
    }

    private static Integer cachedMaxBitmapPixels;

    public static int getMaxBitmapPixels(@NonNull final Context context) {
        if (cachedMaxBitmapPixels != null) {
            return cachedMaxBitmapPixels;
        }

        try {
            Class.forName("com.facebook.device.yearclass.YearClass");
            int year = YearClass.get(context);

            int sizeclass = context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
            final boolean xlarge = sizeclass == Configuration.SCREENLAYOUT_SIZE_XLARGE;

            DisplayMetrics metrics = context.getResources().getDisplayMetrics();

            int maxBitmapPixels = 0;

            // Limits are in pixels. For example, 4 * 1024 * 1024 = 4,194,304 pixels, so a
            // 2560x1600 xlarge screen (4,096,000 pixels) still gets full resolution.
            if (year >= 2014) {
                // Use the full resolution on non-xlarge screens, or on xlarge screens with <4M pixels.
                if (!xlarge || metrics.widthPixels * metrics.heightPixels < 4 * 1024 * 1024)
                    maxBitmapPixels = metrics.widthPixels * metrics.heightPixels;
                else
                    // Use up to 16MiB for bitmaps.
                    maxBitmapPixels = 4 * 1024 * 1024;
            } else if (year >= 2013) {
                // Use the full resolution or max 9MiB for bitmap buffers.
                maxBitmapPixels = metrics.widthPixels * metrics.heightPixels >= 2304 * 1024 ? 2304 * 1024 : metrics.widthPixels * metrics.heightPixels;
            } else if (year >= 2012) {
                // Use the full resolution or max 4MiB for bitmap buffers.
                maxBitmapPixels = metrics.widthPixels * metrics.heightPixels >= 1024 * 1024 ? 1024 * 1024 : metrics.widthPixels * metrics.heightPixels;
            }
            // For everything else, use up to 256K pixels for bitmap buffers.
            else
                maxBitmapPixels = 256 * 1024;

            // The fallback below is cached too, so a missing library is only probed once.
            cachedMaxBitmapPixels = maxBitmapPixels;
            return maxBitmapPixels;
        } catch (Throwable t) {
            // Default for when Facebook year class API is not available.
            int defaultValue = 1024 * 1024;
            cachedMaxBitmapPixels = defaultValue;
            return defaultValue;
        }
    }
}
