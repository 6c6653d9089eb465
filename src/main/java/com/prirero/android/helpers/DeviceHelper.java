/*
 * Static helpers for the device: keyboard control, pixel and density conversion, screen size,
 * orientation and density bucket, OS level checks, model and locale strings, fingerprint support
 * and screenshot blocking. The methods keep no state. Most of them read system or application
 * resources directly; the keyboard and window methods act on the context or activity they are
 * given and return at once when it is null.
 */
package com.prirero.android.helpers;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;

import com.prirero.android.PrireRoApplication;

import java.util.Locale;

/**
 * The device: its keyboard, screen, locale and system.
 */
public final class DeviceHelper {

    public enum FormFactor {
        PHONE, TABLET
    }

    private DeviceHelper() {
    }

    public static void showKeyboard(Context context, View view) {
        if (context == null || view == null) return;
        // The view takes focus first, because the input method shows its keyboard for the focused
        // view.
        view.requestFocus();
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
    }

    public static void hideKeyboard(Context context, View view) {
        if (context == null || view == null) return;
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        // Hiding goes through the view's window token, so any view in the same window will do.
        if (imm != null) imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /**
     * Hides the keyboard from whatever view of the activity holds it.
     */
    public static void forceHideKeyboard(Activity activity) {
        forceHideKeyboard(activity, false);
    }

    /**
     * As forceHideKeyboard(activity); with clearFocus the focused view also gives up its focus.
     */
    public static void forceHideKeyboard(Activity activity, boolean clearFocus) {
        if (activity == null) return;
        View focused = activity.getCurrentFocus();
        // When nothing has focus, the decor view still supplies the window token the keyboard
        // needs.
        View view = focused != null ? focused : activity.getWindow().getDecorView();
        hideKeyboard(activity, view);
        if (clearFocus && focused != null) focused.clearFocus();
    }

    /**
     * Density-independent pixels to pixels.
     */
    public static float fromDensity(float dp) {
        // This uses the system's display metrics, not an activity's, so 16 dp at density 2.0 gives
        // 32 px.
        return dp * Resources.getSystem().getDisplayMetrics().density;
    }

    /**
     * A document's size in density-independent pixels to screen pixels.
     */
    public static float toDensity(float dp) {
        // This gives the same result as fromDensity: the input is multiplied by the density.
        return fromDensity(dp);
    }

    public static int getScreenWidth(Activity activity) {
        // When no activity is given, the application's resources supply the width.
        Context context = activity != null ? activity : PrireRoApplication.getInstance();
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static boolean isMarshmallow() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
    }

    public static boolean isQ() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q;
    }

    public static String getSystemIso639Language() {
        return Locale.getDefault().getLanguage();
    }

    public static String getSystemDefaultLocaleString() {
        return Locale.getDefault().toString();
    }

    public static String getDeviceModelName() {
        return Build.MODEL;
    }

    public static String getDeviceManufacturer() {
        return Build.MANUFACTURER;
    }

    /**
     * "Manufacturer Model", or the model alone when it already starts with the manufacturer.
     */
    public static String getDeviceLongName() {
        String manufacturer = Build.MANUFACTURER;
        String model = Build.MODEL;
        if (model == null) return manufacturer;
        // Both names are lowercased with Locale.ENGLISH, so the device language cannot change the
        // comparison. A manufacturer "Maker" with model "maker M1" gives "maker M1", while model
        // "M1" gives "Maker M1". A null manufacturer gives the model alone.
        if (manufacturer == null || model.toLowerCase(Locale.ENGLISH).startsWith(manufacturer.toLowerCase(Locale.ENGLISH))) {
            return model;
        }
        return manufacturer + " " + model;
    }

    public static String getOsVersion() {
        return Build.VERSION.RELEASE;
    }

    public static FormFactor getDeviceFormFactor() {
        // Whether the device counts as a tablet is decided by the application object.
        return PrireRoApplication.getInstance().isTablet() ? FormFactor.TABLET : FormFactor.PHONE;
    }

    /**
     * "widthxheight" in pixels, e.g. "1080x1920".
     */
    public static String getDeviceResolution() {
        DisplayMetrics metrics = PrireRoApplication.getInstance().getResources().getDisplayMetrics();
        return metrics.widthPixels + "x" + metrics.heightPixels;
    }

    public static String getDeviceOrientationString() {
        int orientation = PrireRoApplication.getInstance().getResources().getConfiguration().orientation;
        // Any value other than landscape or portrait, such as the undefined configuration, gives
        // "undefined".
        return orientation == Configuration.ORIENTATION_LANDSCAPE ? "landscape"
                : orientation == Configuration.ORIENTATION_PORTRAIT ? "portrait" : "undefined";
    }

    /**
     * The screen's density bucket: ldpi, mdpi, hdpi, xhdpi, xxhdpi or xxxhdpi.
     */
    public static String getReadableDensity() {
        int dpi = PrireRoApplication.getInstance().getResources().getDisplayMetrics().densityDpi;
        // Each bucket's upper bound is checked in turn, so 420 dpi passes xhdpi (320) and lands in
        // xxhdpi (up to 480). Anything above 480 is xxxhdpi.
        if (dpi <= DisplayMetrics.DENSITY_LOW) return "ldpi";
        if (dpi <= DisplayMetrics.DENSITY_MEDIUM) return "mdpi";
        if (dpi <= DisplayMetrics.DENSITY_HIGH) return "hdpi";
        if (dpi <= DisplayMetrics.DENSITY_XHIGH) return "xhdpi";
        if (dpi <= DisplayMetrics.DENSITY_XXHIGH) return "xxhdpi";
        return "xxxhdpi";
    }

    /**
     * Whether the device has a fingerprint reader with an enrolled finger. Throws SecurityException
     * without the fingerprint permission.
     */
    @SuppressWarnings("deprecation")
    public static boolean isFingerprintSupported(Context context) {
        // FingerprintManager exists only from API 23 (Marshmallow), so older devices report false.
        if (!isMarshmallow()) return false;
        FingerprintManager manager = (FingerprintManager) context.getSystemService(Context.FINGERPRINT_SERVICE);
        return manager != null && manager.isHardwareDetected() && manager.hasEnrolledFingerprints();
    }

    /**
     * Keeps the activity's content out of screenshots and the recent apps list.
     */
    public static void disableScreenshot(Activity activity) {
        if (activity != null) {
            // FLAG_SECURE is set as both flag and mask, so no other window flag is changed.
            activity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
        }
    }
}
