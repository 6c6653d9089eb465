package com.pspdfkit.framework;

import android.app.Activity;
import android.content.Context;
import android.graphics.Insets;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.ResultReceiver;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowInsets;
import android.view.inputmethod.InputMethodManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.UiThread;

import com.pspdfkit.R;
import com.pspdfkit.utils.PdfLog;

import java.lang.ref.WeakReference;

public class KeyboardUtils {

    /** Called when the soft keyboard changes visibility. */
    public interface KeyboardVisibilityListener {
        /** Called when the status changes between true (keyboard is visible) and false (keyboard is hidden). */
        void onVisibilityChanged(boolean visible);
    }

    /**
     * Detects changes in visibility of the soft keyboard.
     * Has to be explicitly unregistered before being dereferenced to prevent
     * a memory leak of whatever View's getViewTreeObserver() is used to register this object.
     */
    public static class KeyboardVisibilityDetector {
        /**
         * Reused on every layout pass to avoid allocating a Rect each time.
         */
        @NonNull private final Rect visibleFrame = new Rect();
        @NonNull private final Activity activity;
        @NonNull private final KeyboardVisibilityListener callback;
        @NonNull private final View decorView;
        @NonNull private final ViewTreeObserver.OnGlobalLayoutListener layoutListener;

        /** Current keyboard height or 0 if not visible */
        private int keyboardHeight = 0;
        /**
         * This is the raw height measured on the last pass, including values below the navigation
         * bar threshold. It starts at 0.
         */
        private int lastKeyboardHeight;

        /**
         * Register a KeyboardVisibilityListener by constructing a KeyboardVisibilityDetector.
         * This registers a global layout listener on the current view.
         */
        public KeyboardVisibilityDetector(@NonNull Activity activity, @NonNull KeyboardVisibilityListener callback) {
            this.activity = activity;
            this.decorView = activity.getWindow().getDecorView();
            this.callback = callback;
            // Takes an initial measurement without notifying, so a keyboard already open at
            // construction counts as visible without a callback.
            updateKeyboardHeight(false);
            layoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    onLayoutChanged();
                }
            };
            // This registration holds this detector until unregister() removes it.
            decorView.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
        }

        /**
         * Keyboard height is the decor height minus the bottom of the visible frame, clamped at 0.
         * Example: decor 2000 px and visible bottom 1200 px give 800 px.
         */
        private void updateKeyboardHeight(boolean notify) {
            decorView.getWindowVisibleDisplayFrame(visibleFrame);
            int heightDecor = decorView.getHeight();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                // In multi-window mode the decor height is shifted by the frame top and reduced by
                // the stable top and bottom insets. Example: height 1000, top 100 and insets 50/40
                // give 1010.
                if (activity.isInMultiWindowMode()) {
                    WindowInsets insets = decorView.getRootWindowInsets();
                    if (insets != null) {
                        int diff = (visibleFrame.top);
                        heightDecor = decorView.getHeight() + diff - insets.getStableInsetTop() - insets.getStableInsetBottom();
                    }
                }
            }
            int newKeyboardHeight = Math.max(0, heightDecor - visibleFrame.bottom);
            // The navigation bar lookup and the callbacks run only when the raw height has changed
            // since the last pass.
            if (newKeyboardHeight != lastKeyboardHeight) {
                int navbarHeight = 0;

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    WindowInsets insets = activity.getWindow().getDecorView().getRootWindowInsets();
                    boolean systemGestureNavbar = false;
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                        Insets gestureInsets = insets.getMandatorySystemGestureInsets();
                        systemGestureNavbar = gestureInsets.bottom > 0;
                    }

                    // The bottom inset is used on tablets or with gesture navigation. Otherwise
                    // the larger side inset is used.
                    if (UiUtils.isTablet(activity) || systemGestureNavbar) {
                        navbarHeight = insets.getStableInsetBottom();
                    } else {
                        navbarHeight = Math.max(insets.getStableInsetLeft(), insets.getStableInsetRight());
                    }
                } else {
                    String navbarResName;
                    // Before API 23 the size comes from a platform dimen chosen by orientation and
                    // by a smallest width of 600 dp.
                    if (DeviceCapabilities.isLandscape(activity)) {
                        if (UiUtils.getScreenSizeDp(activity) >= 600) {
                            navbarResName = "navigation_bar_height_landscape";
                        } else {
                            navbarResName = "navigation_bar_width";
                        }
                    } else {
                        navbarResName = "navigation_bar_height";
                    }
                    // getIdentifier() returns 0 when the resource does not exist, which leaves
                    // navbarHeight at 0.
                    int resourceId = activity.getResources().getIdentifier(navbarResName, "dimen", "android");
                    if (resourceId != 0) {
                        navbarHeight = activity.getResources().getDimensionPixelSize(resourceId);
                    }
                    if (navbarHeight == 0) {
                        // Fallback for devices that don't define the stock android resource.
                        navbarHeight = activity.getResources().getDimensionPixelSize(R.dimen.pspdf__navigation_bar_height);
                    }
                }

                // Only transitions are reported. While the keyboard stays visible, later height
                // changes do not update keyboardHeight.
                if (newKeyboardHeight > navbarHeight) {
                    // Heights up to the navigation bar size are not treated as a keyboard.
                    if (keyboardHeight == 0) {
                        keyboardHeight = newKeyboardHeight;
                        if (notify) {
                            callback.onVisibilityChanged(true);
                        }
                    }
                } else {
                    if (keyboardHeight > 0) {
                        keyboardHeight = 0;
                        if (notify) {
                            callback.onVisibilityChanged(false);
                        }
                    }
                }
            }
            // Stored on every pass, even when no transition happened.
            lastKeyboardHeight = newKeyboardHeight;
        }

        private void onLayoutChanged() {
            updateKeyboardHeight(true);
        }

        public boolean isKeyboardVisible() {
            return keyboardHeight > 0;
        }

        /**
         * Unregister this object from the View that was used for its construction.
         * This has to be done before dereferencing this detector to prevent a memory leak.
         */
        public void unregister() {
            decorView.getViewTreeObserver().removeOnGlobalLayoutListener(layoutListener);
        }

        public int getKeyboardHeight() {
            return keyboardHeight;
        }

    }

    /**
     * This method shows the specified view's soft keyboard.
     * @param view The view to show the keyboard for. Must have input focus.
     * @param flags Flags for the keyboard visibility.
     */
    @UiThread
    public static void showKeyboard(@NonNull View view, int flags) {
        showKeyboard(view, flags, null);
    }

    /**
     * This method shows the specified view's soft keyboard.
     * In landscape mode on phones the keyboard is shown with {@link InputMethodManager#SHOW_FORCED},
     * otherwise with {@link InputMethodManager#SHOW_IMPLICIT}.
     *
     * @param view The view to show the keyboard for. Must have input focus.
     * @param callback Optional listener notified whether the keyboard is shown.
     */
    @UiThread
    public static void showKeyboardAdaptive(@NonNull View view, @Nullable KeyboardVisibilityListener callback) {
        // SHOW_FORCED is used only on phones in landscape. Everything else uses SHOW_IMPLICIT.
        int showFlags = InputMethodManager.SHOW_IMPLICIT;
        if (DeviceCapabilities.isLandscape(view.getContext()) && !DeviceCapabilities.isTablet(view.getContext())) {
            showFlags = InputMethodManager.SHOW_FORCED;
        }
        showKeyboard(view, showFlags, callback);
    }

    @UiThread
    public static void showKeyboard(@NonNull View view, int flags, @Nullable KeyboardVisibilityListener callback) {
        InputMethodManager inputMethodManager = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (callback != null) {
            // The result is delivered through the main looper, so the callback runs on the main
            // thread.
            final ShowResultReceiver resultReceiver = new ShowResultReceiver(new Handler(Looper.getMainLooper()), callback);
            inputMethodManager.showSoftInput(view, flags, resultReceiver);
        } else {
            inputMethodManager.showSoftInput(view, flags);
        }
    }

    /**
     * This method hides the soft keyboard for the given view.
     *
     * @param view The view to hide the keyboard for. The view doesn't need to have input focus.
     */
    @UiThread
    public static void hideKeyboard(@NonNull View view) {
        IBinder windowToken = view.getWindowToken();
        // A detached view has no window token, so the Activity's decor view is tried instead. The
        // hide call still goes ahead with a null token.
        if (windowToken == null) {
            // In case this View is not attached to the Window (e.g. the activity has paused)
            // we try to get the Window's decor view.
            if (view.getContext() instanceof Activity) {
                Activity activity = (Activity) view.getContext();
                if (activity.getWindow() != null && activity.getWindow().getDecorView() != null) {
                    windowToken = activity.getWindow().getDecorView().getWindowToken();
                }
            }
            if (windowToken == null) {
                PdfLog.w("PSPDFKit.KeyboardUtils", "KeyboardUtils#hideKeyboard was called with a detached view. " +
                        "Hiding keyboard will not work on some device.");
            }
        }
        InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(windowToken, 0);
    }

    /**
     * Sets the soft input mode of the window of the activity behind the given context.
     *
     * @param visibility A combination of state and adjustment options as defined for WindowManager.LayoutParams.softInputMode
     * @return The previous soft input mode, or 0 if no activity was found
     */
    public static int setSoftInputMode2(@NonNull Context context, int visibility) {
        // Without an Activity behind the context nothing changes and 0 is returned.
        Activity activity = UiUtils.getActivityFromContext(context);
        if (activity == null) {
            return 0;
        }

        int previousVisibility = 0;

        Activity currentWindowActivity = UiUtils.getActivityFromContext(context);
        if (currentWindowActivity != null) {
            previousVisibility = currentWindowActivity.getWindow().getAttributes().softInputMode;
        }
        // The previous mode is read before it is overwritten so that the caller can restore it.
        activity.getWindow().setSoftInputMode(visibility);
        return previousVisibility;
    }

    /**
     * Observes the activity which is connected to a specific view.
     * Make sure to unregister the KeyboardVisibilityDetector to prevent memory leaks!
     */
    public static KeyboardVisibilityDetector observeVisibility(@NonNull View view, @NonNull KeyboardVisibilityListener callback) {
        return new KeyboardVisibilityDetector(UiUtils.getActivityFromView(view), callback);
    }

    /**
     * Forwards the result of showing the soft keyboard to a weakly referenced listener.
     */
    private static class ShowResultReceiver extends ResultReceiver {

        /**
         * A weak reference, so a pending show request does not keep the listener alive.
         */
        private final WeakReference<KeyboardVisibilityListener> callbackRef;

        /**
         * Create a new Receiver with a Handler
         *
         * @param handler Handler to use when delivering results to the Receiver.
         *                Pass `null` to perform the delivery on the current thread (which is generally the UI thread).
         */
        public ShowResultReceiver(@Nullable Handler handler, @NonNull KeyboardVisibilityListener callback) {
            super(handler);
            // Weak reference: if the listener was garbage collected, the result is ignored.
            this.callbackRef = new WeakReference<>(callback);
        }

        @Override
        protected void onReceiveResult(int resultCode, Bundle resultData) {
            KeyboardVisibilityListener callback = callbackRef.get();
            if (callback != null) {
                // Reports true for RESULT_SHOWN and RESULT_UNCHANGED_SHOWN. Every other result
                // code, including the hidden ones, reports false.
                callback.onVisibilityChanged(resultCode == InputMethodManager.RESULT_UNCHANGED_SHOWN || resultCode == InputMethodManager.RESULT_SHOWN);
            }
        }


    }
}
