@file:JvmName("UiUtils")
package com.pspdfkit.framework

import android.annotation.SuppressLint
import android.app.Activity
import android.app.Dialog
import android.content.ContentUris
import android.content.Context
import android.content.ContextWrapper
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.ColorFilter
import android.graphics.ColorMatrix
import android.graphics.ColorMatrixColorFilter
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.Path
import android.graphics.PointF
import android.graphics.Rect
import android.graphics.RectF
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.InsetDrawable
import android.graphics.drawable.TransitionDrawable
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.provider.DocumentsContract
import android.provider.MediaStore
import android.text.DynamicLayout
import android.text.Layout
import android.text.StaticLayout
import android.text.TextDirectionHeuristics
import android.text.TextPaint
import android.text.TextUtils
import android.util.DisplayMetrics
import android.util.TypedValue
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.view.ViewTreeObserver
import android.view.WindowManager
import androidx.annotation.PluralsRes
import androidx.annotation.UiThread
import androidx.appcompat.content.res.AppCompatResources
import androidx.core.content.PermissionChecker
import androidx.core.graphics.ColorUtils
import androidx.core.graphics.drawable.DrawableCompat
import androidx.core.view.ViewCompat
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import com.pspdfkit.R
import com.pspdfkit.annotations.AnnotationType
import com.pspdfkit.annotations.FreeTextAnnotation
import com.pspdfkit.annotations.configuration.AnnotationConfigurationRegistry
import com.pspdfkit.annotations.configuration.AnnotationTextResizingConfiguration
import com.pspdfkit.annotations.configuration.FreeTextAnnotationConfiguration
import com.pspdfkit.configuration.PdfConfiguration
import com.pspdfkit.configuration.rendering.PageRenderConfiguration
import com.pspdfkit.document.DocumentSource
import com.pspdfkit.document.PdfDocument
import com.pspdfkit.document.providers.DataProvider
import com.pspdfkit.exceptions.InvalidThemeException
import com.pspdfkit.exceptions.PSPDFKitException
import com.pspdfkit.utils.EdgeInsets
import com.pspdfkit.utils.FreeTextAnnotationUtils.ScaleMode
import com.pspdfkit.utils.PdfLog
import com.pspdfkit.utils.Size
import io.reactivex.Completable
import io.reactivex.Maybe
import java.io.BufferedInputStream
import java.io.ByteArrayOutputStream
import java.io.Closeable
import java.io.File
import java.io.FileInputStream
import java.io.FileNotFoundException
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream
import java.io.OutputStream
import java.io.RandomAccessFile
import java.util.Calendar
import java.util.Collections
import java.util.EnumSet
import java.util.Locale
import java.util.concurrent.atomic.AtomicBoolean

/**
 * Hands the given function to the task executor of the modules.
 */
fun executeTask(runnable: () -> Unit) {
    Modules.getTaskExecutor().execute(runnable)
}

/**
 * @return a [Completable] that reads the license string and parses it.
 */
fun Context.extractLicenseFromManifest(): Completable = Maybe.defer(LicenseStringSupplier(this))
    .map(LicenseExtractor(this))
    .ignoreElement()

/**
 * @return a black or white color readable on the given color, with the lowest alpha that still reaches a contrast of 7:1.
 */

fun getReadableColorWithMinimumAlpha(color: Int): Int {
    // The source alpha is dropped because ColorUtils contrast calculations reject a translucent
    // background.
    val fullAlphaColor: Int = Color.argb(255, Color.red(color), Color.green(color), Color.blue(color))
    // min amount for black or white text (contrast 4.5:1 low, 7:1 high)
    val contrastingColor = pickContrastingColor(0xFF000000.toInt(), 0xFFFFFFFF.toInt(), fullAlphaColor)
    // calculateMinimumAlpha returns -1 when even full alpha cannot reach 7:1.
    val minimumAlpha = ColorUtils.calculateMinimumAlpha(contrastingColor, fullAlphaColor, 7.0f)
    return if (minimumAlpha >= 0) {
        ColorUtils.setAlphaComponent(contrastingColor, minimumAlpha)
    } else {
        // There is no minimum alpha to achieve a contrast of 7, so just return the contrasting color.
        contrastingColor
    }
}

/**
 * Receives a localized String representation of the provided StringRes using the current locale of this context.
 *
 * @param resId the String resource ID.
 * @return the localized String.
 */
fun Context.getLocalizedString(@androidx.annotation.StringRes resId: Int): String {
    return getLocalizedString(resId, null)
}

/**
 * Receives a localized String representation of the provided StringRes using the current locale of this context.
 *
 * @param resId the String resource ID.
 * @param view the view the String is meant for, or null.
 * @return the localized String.
 */

fun Context.getLocalizedString(@androidx.annotation.StringRes resId: Int, view: android.view.View?): String {
    val localized = Modules.getLocalization().getLocalizedString(this, resId, getLocale(this), view)
    PdfLog.v("PSPDFKit.Localization") { format("Localize [%s] to [%s] / [%s].", resources.getResourceEntryName(resId), localized, view) }
    return localized
}

/**
 * Receives a localized String representation of the provided string resource ID using the current locale of this context.
 *
 * @param resId the String resource ID.
 * @param view the view the String is meant for, or null.
 * @param args the arguments to format the placeholders with.
 * @return the localized String.
 */

fun Context.getLocalizedString(@androidx.annotation.StringRes resId: Int, view: android.view.View?, vararg args: Any?): String {
    val localized = Modules.getLocalization().getLocalizedString(this, resId, getLocale(this), view, *args)
    PdfLog.v("PSPDFKit.Localization") { format("Localize [%s] to [%s] / [%s].", resources.getResourceEntryName(resId), localized, view) }
    return localized
}

/**
 * Receives a localized quantity String of the provided plurals resource ID using the current locale of this context.
 *
 * @param resId the plurals resource ID.
 * @param view the view the String is meant for, or null.
 * @param quantity the quantity that selects the plural form.
 * @param args the arguments to format the placeholders with.
 * @return the localized String.
 */
fun Context.getLocalizedQuantityString(@PluralsRes resId: Int, view: android.view.View?, quantity: Int, vararg args: Any?): String {
    val localized = Modules.getLocalization().getLocalizedQuantityString(this, resId, getLocale(this), view, quantity, *args)
    PdfLog.v("PSPDFKit.Localization") { format("Localize qty [%s][%d] to [%s] / [%s].", resources.getResourceEntryName(resId), quantity, localized, view) }
    return localized
}

/**
 * Returns the [ViewStateRegistry] of the activity behind this context, or null if there is no activity.
 */

fun Context.getViewStateRegistry(): ViewStateRegistry? {
    val activity = activityFromContext
    if (activity != null) {
        return Modules.getComponents()[activity, ViewStateRegistry::class.java]
    }
    return null
}

fun getLocale(context: Context): Locale {
    return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
        // From API 24 the first entry of the locale list is used, which is the primary locale.
        context.resources.configuration.locales[0]
    } else {
        @Suppress("DEPRECATION")
        context.resources.configuration.locale
    }
}

fun getDateTimeText(context: Context): String {
    // Both formats follow the user's system date and time settings.
    val dateFormat = android.text.format.DateFormat.getDateFormat(context)
    val timeFormat = android.text.format.DateFormat.getTimeFormat(context)

    val now = Calendar.getInstance()
    val date = now.time

    return String.format("%s, %s", dateFormat.format(date), timeFormat.format(date))
}

/**
 * Create (or return) the PSPDFKit cache directory.
 */
@Throws(IOException::class)
fun createCacheDirectory(context: Context): File {
    val cacheDir = File(context.cacheDir, "pspdfkit")
    // Fails only when the directory is missing and cannot be created.
    if (!cacheDir.exists() && !cacheDir.mkdirs()) {
        throw IOException("Failed to create PSPDFKit cache directory.")
    }
    return cacheDir
}

/**
 * @return the screen size in dp units for the smallest dimension. For example, an emulator with a resolution of 1280 x 768 pixels would return 400dp
 * even when in landscape mode on that emulator.
 */
fun Context.getScreenSizeDp(): Float {
    val wm = this.getSystemService(Context.WINDOW_SERVICE) as WindowManager?
    val displayMetrics = DisplayMetrics()
    wm?.let {
        // getRealMetrics includes the area of the system bars. When there is no WindowManager the
        // result is 0.
        wm.defaultDisplay.getRealMetrics(displayMetrics)
        val displayWidthDp = displayMetrics.widthPixels / displayMetrics.density
        val displayHeightDp = displayMetrics.heightPixels / displayMetrics.density
        val screenSizeDp = Math.min(displayWidthDp, displayHeightDp)
        return screenSizeDp
    }
    return 0f
}

/**
 * Get the PSPDFKit-specific directory inside the app's cache directory, creating it if needed.
 * The caller may create files here but should not rely on their persistence.
 *
 * @return a File representing the PSPDFKit-specific cache directory.
 */
fun Context.getCacheDirectory(): File {
    // Unlike createCacheDirectory, a failing mkdirs is ignored here.
    val cacheDir = File(this.cacheDir, "pspdfkit").apply { mkdirs() }
    return cacheDir
}

fun Context?.isRtl(): Boolean {
    this?.let {
        return (resources.configuration.layoutDirection == View.LAYOUT_DIRECTION_RTL)
    }
    return false
}

fun Context.isTablet(): Boolean {
    val smallestScreenWidthDp = getScreenSizeDp()
    return smallestScreenWidthDp >= 600f
}

private var annotationThemeConfiguration: AnnotationThemeConfiguration? = null
private var formThemeConfiguration: FormThemeConfiguration? = null

/**
 * Reads the annotation and form theme configurations from the given context.
 */
fun initializeThemes(context: Context) {
    // Must run before the two theme getters, which otherwise throw a PSPDFKitException.
    annotationThemeConfiguration = AnnotationThemeConfiguration(context)
    formThemeConfiguration = FormThemeConfiguration(context)
}

/**
 * Returns the activity of the view's context.
 *
 * @throws IllegalStateException if the view's context has no activity.
 */
fun View.getActivityFromView(): Activity {
    return this.context.activityFromContext ?: throw IllegalStateException("Can't retrieve activity from view context.")
}

/**
 * Get the system (status bar, etc...) insets for this window.
 */
fun Activity.getSystemInsets(): Rect {
    val decorView = window.decorView
    var result: Rect? = null
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
        val windowInsets = decorView.rootWindowInsets
        if (windowInsets != null) {
            @Suppress("DEPRECATION") // Checked in the if.
            result = Rect(windowInsets.systemWindowInsetLeft, windowInsets.systemWindowInsetTop,
                    windowInsets.systemWindowInsetRight, windowInsets.systemWindowInsetBottom)
        }
    }

    if (result == null) {
        // We don't have windows insets support. (API < 23 or system doesn't support them)
        // Just compare the dimensions.
        val width = decorView.width
        val height = decorView.height
        val r = Rect()
        decorView.getWindowVisibleDisplayFrame(r)
        // Without window insets, the insets are derived from the visible display frame. For a 1080
        // x 1920 decor view whose frame ends at y = 1794, the bottom inset is 126. Right and
        // bottom are clamped to at least zero.
        result = Rect(r.left, r.top, Math.max(0, width - r.right), Math.max(0, height - r.bottom))
    }

    return result
}

/**
 * Returns the amount of pixels that should be reserved for the status bar:
 * the stable top inset while the status bar is shown, zero while it is hidden.
 */
val Activity.statusBarInset
    get() = if ((this.systemUiFlags and View.SYSTEM_UI_FLAG_FULLSCREEN) == 0) this.stableTopInset else 0

/**
 * Returns the stable top inset of the window, falling back to the system insets
 * when stable insets are not available.
 */
val Activity.stableTopInset: Int get() {
    var result: Rect? = null
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
        val windowInsets = window.decorView.rootWindowInsets
        if (windowInsets != null) {
            @Suppress("DEPRECATION") // We check the API above.
            result = Rect(
                    windowInsets.stableInsetLeft,
                    windowInsets.stableInsetTop,
                    windowInsets.stableInsetRight,
                    windowInsets.stableInsetBottom
            )
        }
    }
    // Stable insets describe the area behind the system bars even while they are hidden. The plain
    // system insets are used only when those are unavailable.
    if (result == null) {
        result = this.getSystemInsets()
    }

    // Return the top inset, at least zero.
    return Math.max(0, result.top)
}

/**
 * Removes the alpha value from the given color.
 */
fun Int.ensureOpaque(): Int {
    // Only a value of exactly 0 is kept transparent. Any other color gets full alpha, so
    // 0x00FF0000 becomes 0xFFFF0000.
    return if (this == Color.TRANSPARENT) this else ColorUtils.setAlphaComponent(this, 255)
}

@get:SuppressLint("InlinedApi")
private val Activity.systemUiFlags: Int get() = window.decorView.systemUiVisibility

fun isSystemUiHidden(activity: Activity): Boolean {
    return (activity.systemUiFlags and (View.SYSTEM_UI_FLAG_HIDE_NAVIGATION or View.SYSTEM_UI_FLAG_FULLSCREEN)) != 0
}

fun Int.invertColor(): Int {
    // inv() also flips the alpha bits, so the original alpha is read first and put back.
    // 0x80FF0000 becomes 0x8000FFFF.
    val alpha = Color.alpha(this)
    val color = this.inv()
    return Color.argb(alpha, Color.red(color), Color.green(color), Color.blue(color))
}

fun createGrayscaleMatrix(): ColorMatrix {
    val matrix = ColorMatrix()
    // The weights sum to 1.0, so white stays white and each gray stays the same gray. The alpha
    // row passes alpha through unchanged.
    val r = 0.3f
    val g = 0.59f
    val b = 0.11f
    matrix.set(
            floatArrayOf(
                    r, g, b, 0f, 0f,
                    r, g, b, 0f, 0f,
                    r, g, b, 0f, 0f,
                    0f, 0f, 0f, 1f, 0f))
    return matrix
}

/**
 * Returns the annotation theme configuration read by [initializeThemes].
 */
fun getAnnotationThemeConfiguration(): AnnotationThemeConfiguration {
    if (annotationThemeConfiguration != null) {
        return annotationThemeConfiguration!!
    } else {
        throw PSPDFKitException("Make sure to call ConfigurationUtils#parseThemeConfigurations() before calling getAnnotationThemeConfiguration()")
    }
}

/**
 * Returns a themeable form element configuration that can be applied to the form elements in order to apply a standardized branding.
 */
fun getFormThemeConfiguration(): FormThemeConfiguration {
    if (formThemeConfiguration != null) {
        return formThemeConfiguration!!
    } else {
        throw PSPDFKitException("Make sure to call ConfigurationUtils#parseThemeConfigurations() before calling getFormSelectionThemeConfiguration()")
    }
}

/**
 * Figures out an appropriate foreground version of the given color based on the current theme. The returned color will attempt to have a minimum contrast of 7:1.
 *
 * @param context The context to determine the theme.
 * @param source  The color used source color for generating the legible color.
 * @return An appropriate readable version of the color based on the theme and the provided color.
 * @see ColorUtils
 */
fun getThemeReadableColor(context: Context, source: Int): Int {
    val theme = context.theme
    val ta = theme.obtainStyledAttributes(intArrayOf(android.R.attr.colorForeground, android.R.attr.colorForegroundInverse))
    // Black and white are the fallbacks when the theme does not define these attributes. The array
    // is recycled before the colors are used, since the values are already copied out.
    val minimumColor = ta.getColor(0, 0xFF000000.toInt())
    val maximumColor = ta.getColor(1, 0xFFFFFFFF.toInt())
    ta.recycle()

    val fullAlphaColor: Int = Color.argb(255, Color.red(source), Color.green(source), Color.blue(source))
    // min amount for black or white text (contrast 4.5:1 low, 7:1 high)
    val contrastingColor = pickContrastingColor(minimumColor, maximumColor, fullAlphaColor)
    val minimumAlpha = ColorUtils.calculateMinimumAlpha(contrastingColor, fullAlphaColor, 7.0f)
    return if (minimumAlpha >= 0) {
        ColorUtils.setAlphaComponent(contrastingColor, minimumAlpha)
    } else {
        contrastingColor
    }
}

fun getFormItemHighlightColor(): Int? {
    // Returns transparent, not null, when the license disallows form highlighting. A configured
    // color of 0 gives null, which leaves the render configuration default in place.
    if (!Modules.getLicenseChecker().isFormHighlightAllowed) return Color.TRANSPARENT

    getFormThemeConfiguration().let {
        return if (it.itemHighlightColor == 0) null else it.itemHighlightColor
    }
}

@UiThread
fun Context.setViewStateListener(listener: ViewStateRegistry.ViewStateListener) {
    getViewStateRegistry()?.listener = listener
}

/**
 * Replaces the view state listener of the registry and returns the previous one.
 * A null listener leaves the current listener in place.
 */
@UiThread
fun Context.replaceViewStateListener(listener: ViewStateRegistry.ViewStateListener?): ViewStateRegistry.ViewStateListener? {
    val registry = getViewStateRegistry()
    if (registry != null) {
        val previous = registry.listener
        // Returns the previous listener even when nothing is replaced.
        if (listener != null) {
            registry.listener = listener
        }
        return previous
    }
    // No activity means no registry, so nothing is set and null is returned.
    return null
}

fun View.setLayoutDirectionLtr() {
    layoutDirection = View.LAYOUT_DIRECTION_LTR
}

fun getMaxRenderDimension(deviceSizePixel: Int, configuredPixel: Int, targetBBoxPixel: Rect?): Int {
    // -1 means no configured size, and configured values of 30000 or more are ignored as well.
    // Otherwise the result never exceeds the device size.
    if (configuredPixel != -1 && configuredPixel < 30000) {
        return Math.min(deviceSizePixel, configuredPixel)
    }

    if (targetBBoxPixel != null) {
        val maxBBoxRenderDim = Math.max(targetBBoxPixel.width(), targetBBoxPixel.height())

        // If we have it configured to render a "largish" page we want to render it big, so we
        // will adapt our limit to whatever the device wants.
        if (maxBBoxRenderDim > 2048) {
            // A target box larger than 2048 on its longer side raises the limit to 4096. For a
            // device size of 3000 and a 2500 x 1000 box this gives 3000. A 1000 x 1000 box gives
            // 2048.
            return Math.min(4096, deviceSizePixel)
        }
    }

    return Math.min(2048, deviceSizePixel)
}

fun getMaxRenderSize(deviceSizePixel: Int, configuredPixel: Int, targetBBoxPixel: Rect?): Int {
    if (configuredPixel != -1 && configuredPixel < 30000) {
        return Math.min(deviceSizePixel, configuredPixel)
    }

    if (targetBBoxPixel != null && Math.max(targetBBoxPixel.width(), targetBBoxPixel.height()) > 2048) {
        return Math.min(4096, deviceSizePixel)
    }

    return Math.min(2048, deviceSizePixel)
}

fun Canvas.saveLayerCompat(
    left: Float,
    top: Float,
    right: Float,
    bottom: Float,
    paint: Paint?
) {
    // From API 21 the overload without flags is used. Older levels pass ALL_SAVE_FLAG. The save
    // count is not returned, so the caller should undo the layer with restore().
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
        this.saveLayer(left, top, right, bottom, paint)
    } else {
        @Suppress("DEPRECATION")
        this.saveLayer(
            left,
            top,
            right,
            bottom,
            paint,
            Canvas.ALL_SAVE_FLAG)
    }
}

/**
 * Dispatches the [MotionEvent] to an [View], adjusting the event to make it as if the event
 * happened on the coordinate space of that view. Since the description of [MotionEvents][MotionEvent] includes
 * the location, we need to subtract the left and top of the view to properly offset the event.
 * Most of the times the offset is probably zero, unless some other view is offsetting our origin.
 * This method can also be used with zero offset, in case you want to make sure an view can
 * handle touch events.
 *
 * Note that in case a view has no parent, the event will never be dispatched, and this method
 * will return false. You can use ViewGroup.addView() to fix this situation.
 */
@UiThread
fun View.dispatchTouchEventWithOffset(event: MotionEvent): Boolean {
    // Without a parent the event is not dispatched and false is returned.
    if (this.parent == null) {
        return false
    }

    // Make sure that we can receive events until we are done.
    if (event.actionMasked == MotionEvent.ACTION_DOWN) {
        // On ACTION_DOWN the parent is told not to intercept, so the rest of the gesture also
        // reaches this view.
        this.parent.requestDisallowInterceptTouchEvent(true)
    }

    val offsetX = -this.left.toFloat()
    val offsetY = -this.top.toFloat()
    event.offsetLocation(offsetX, offsetY)
    val result = this.dispatchTouchEvent(event)
    // The offset is undone after dispatch, so the caller's event keeps its original coordinates.
    event.offsetLocation(-offsetX, -offsetY)

    return result
}

/**
 * Adds an [OnGlobalLayoutListener][ViewTreeObserver.OnGlobalLayoutListener], wrapped in a
 * [GlobalLayoutListenerWrapper], to the view tree observer of the given view.
 *
 * @param onGlobalLayoutListener the callback that will run.
 */
fun View.addGlobalLayoutListener(onGlobalLayoutListener: ViewTreeObserver.OnGlobalLayoutListener) {
    val listener = GlobalLayoutListenerWrapper(this, onGlobalLayoutListener)
    viewTreeObserver.addOnGlobalLayoutListener(listener)
}

/**
 * Adds an [OnPreDrawListener][ViewTreeObserver.OnPreDrawListener], wrapped in a
 * [PreDrawListenerWrapper], to the view tree observer of the given view.
 *
 * @param onPreDrawListener the callback that will run.
 */
fun View.addPreDrawListener(onPreDrawListener: ViewTreeObserver.OnPreDrawListener) {
    val listener = PreDrawListenerWrapper(this, onPreDrawListener)
    viewTreeObserver.addOnPreDrawListener(listener)
}

/**
 * Cross-fades the background of this view from its current background (or a transparent one)
 * to the given drawable using a [TransitionDrawable].
 *
 * @param fallbackDrawable the drawable to fade to
 * @param duration         the duration in millis used by the [TransitionDrawable]
 */
fun View.crossFadeBackground(fallbackDrawable: Drawable, duration: Int) {
    // Without a current background, the fade starts from transparent.
    val backgroundColor = background ?: ColorDrawable(Color.TRANSPARENT)
    val drawable = TransitionDrawable(arrayOf(backgroundColor, fallbackDrawable))
    drawable.startTransition(duration)
    ViewCompat.setBackground(this, drawable)
}

/**
 * Creates a gradient from a translucent gray to transparent in the given orientation.
 */
fun createShadowDrawable(orientation: GradientDrawable.Orientation): GradientDrawable {
    return GradientDrawable(orientation, intArrayOf(Color.argb(70, 80, 80, 80), Color.TRANSPARENT))
}

/**
 * Sets the background of this view to a rectangle with the provided corner radii.
 *
 * @param radius        The corner radii to use for the background.
 * @param backgroundColor The color of the background.
 */
fun View.setRoundedBackground(backgroundColor: Int, vararg radius: Float) {
    val roundedBackground = GradientDrawable()
    roundedBackground.shape = GradientDrawable.RECTANGLE
    // GradientDrawable expects eight values here, an x and a y radius for each corner, starting
    // top-left and going clockwise.
    roundedBackground.cornerRadii = radius
    roundedBackground.setColor(backgroundColor)
    ViewCompat.setBackground(this, roundedBackground)
}

/**
 * Sets the background tint.
 *
 * @param backgroundColor The color of the background.
 */
fun View.setBackgroundTint(backgroundColor: Int) {
    ViewCompat.setBackground(this, tintDrawable(this.background, backgroundColor))
}

/**
 * Adds the edges of `offset` to the edges of `src`, modifying `src`.
 *
 * @param src    the region to modify
 * @param offset the values to offset the region with
 */
fun addOffset(src: RectF, offset: RectF) {
    src.left += offset.left
    src.top += offset.top
    src.right += offset.right
    src.bottom += offset.bottom
}

/**
 * Keeps the rectangle inside the bounds (top smaller than bottom). If it fits inside the bounds
 * in a dimension, it is moved back inside while keeping its size; otherwise it is centered
 * around the origin in that dimension. The given [RectF] will be modified.
 *
 * @param src         the RectF to align inside bounds
 * @param bounds      the bounds to be aligned inside of
 */
fun clampRectInside(src: RectF, bounds: RectF) {
    // If src fits into the bounds in X, move it inside, otherwise center it.
    val srcWidth = src.width()
    val boundsWidth = bounds.width()
    if (srcWidth <= boundsWidth) {
        // Make sure that the rect stays in bounds, while preserving its width.
        val srcLeft = src.left
        // The rect is shifted without being resized. With src -10..30 and bounds 0..100, src
        // becomes 0..40. With src 80..120, the right check moves it to 60..100.
        if (srcLeft < bounds.left) {
            src.left = bounds.left
            src.right += bounds.left - srcLeft
        }
        val srcRight = src.right
        if (srcRight > bounds.right) {
            src.right = bounds.right
            src.left -= srcRight - bounds.right
        }
    } else {
        // The rect is wider than the bounds, so it is placed from -halfWidth to halfWidth +
        // boundsWidth, independent of bounds.left. With src 120 wide and bounds 0..100, halfWidth
        // is 10 and src becomes -10..110.
        val halfWidth = (srcWidth - boundsWidth) * 0.5f
        src.left = -halfWidth
        src.right = halfWidth + boundsWidth
    }

    // If src fits into the bounds in Y, move it inside, otherwise center it.
    val srcHeight = src.height()
    val boundsHeight = bounds.height()
    if (srcHeight <= boundsHeight) {
        // Make sure that the rect stays in bounds, while preserving its height.
        val srcTop = src.top
        if (srcTop < bounds.top) {
            src.top = bounds.top
            src.bottom += bounds.top - srcTop
        }
        val srcBottom = src.bottom
        if (srcBottom > bounds.bottom) {
            src.bottom = bounds.bottom
            src.top -= srcBottom - bounds.bottom
        }
    } else {
        val halfHeight = (srcHeight - boundsHeight) * 0.5f
        src.top = -halfHeight
        src.bottom = halfHeight + boundsHeight
    }
}

/**
 * Keeps the rectangle inside the bounds, using PDF coordinates (top greater than bottom). If it fits
 * inside the bounds in a dimension, it is moved back inside while keeping its size; otherwise it is
 * centered around the origin in that dimension. The given [RectF] will be modified.
 *
 * @param src         the RectF to align inside bounds
 * @param bounds      the bounds to be aligned inside of
 */
fun fitRectInside(src: RectF, bounds: RectF) {
    // If src fits into the bounds in X, move it inside, otherwise center it.
    val srcWidth = src.width()
    val boundsWidth = bounds.width()
    if (srcWidth <= boundsWidth) {
        // Make sure that the rect stays in bounds, while preserving its width.
        val srcLeft = src.left
        if (srcLeft < bounds.left) {
            src.left = bounds.left
            src.right += bounds.left - srcLeft
        }
        val srcRight = src.right
        if (srcRight > bounds.right) {
            src.right = bounds.right
            src.left -= srcRight - bounds.right
        }
    } else {
        val halfWidth = (srcWidth - boundsWidth) * 0.5f
        src.left = -halfWidth
        src.right = halfWidth + boundsWidth
    }

    // If src fits into the bounds in Y, move it inside, otherwise center it.
    val srcHeight = src.top - src.bottom
    val boundsHeight = bounds.top - bounds.bottom
    // Heights are taken as top minus bottom because in PDF coordinates top is the larger value.
    // With bounds top 800 and bottom 0, src top 820 and bottom 720 becomes top 800 and bottom 700.
    if (srcHeight <= boundsHeight) {
        // Make sure that the rect stays in bounds, while preserving its height.
        if (src.top > bounds.top) {
            val overdrawY: Float = src.top - bounds.top
            src.top = bounds.top
            src.bottom -= overdrawY
        }
        if (src.bottom < bounds.bottom) {
            val overdrawY: Float = bounds.bottom - src.bottom
            src.bottom = bounds.bottom
            src.top += overdrawY
        }
    } else {
        // The rect is taller than the bounds, so it is placed from -halfHeight up to halfHeight +
        // boundsHeight, independent of bounds.bottom.
        val halfHeight = (srcHeight - boundsHeight) * 0.5f
        src.top = halfHeight + boundsHeight
        src.bottom = -halfHeight
    }
}

/**
 * Fits the rectangle `toBeFit` inside the `enclosingRect`, keeping its aspect ratio and centering it.
 * Both rectangles use PDF coordinates (top greater than bottom).
 *
 * @param forceFit if false, a rectangle that is already smaller than `enclosingRect` in both dimensions is returned unscaled.
 * @return a new rectangle with the fitted position and size.
 */
fun fitAspectRatio(enclosingRect: RectF, toBeFit: RectF, forceFit: Boolean): RectF {
    val toBeFitWidth = toBeFit.width()
    // RectF.height() is bottom minus top, which is negative for PDF rects, so it is negated to get
    // a positive height.
    val toBeFitHeight = -toBeFit.height()

    val enclosingWidth = enclosingRect.width()
    val enclosingHeight = -enclosingRect.height()

    if (!forceFit && toBeFitWidth < enclosingWidth && toBeFitHeight < enclosingHeight) {
        // Already smaller than the enclosing rect, no scaling needed.
        return RectF(toBeFit)
    }
    // The side with the relatively larger extent decides the scale. Enclosing 200 x 100 has ratio
    // 2, and toBeFit 50 x 50 has ratio 1. The heights are fitted, giving a factor of 100 / 50 = 2
    // and a result of 100 x 100.
    val targetScalingFactor =
            if (toBeFitWidth / toBeFitHeight >= enclosingWidth / enclosingHeight) {
                // 1. Case: Left/Right is fit
                enclosingWidth / toBeFitWidth
            } else {
                // 2. Case: Top/Bottom is fit
                enclosingHeight / toBeFitHeight
            }

    // We compute the size of the scaled rect and center it inside the enclosing rect
    val fitWidth = toBeFitWidth * targetScalingFactor
    val fitHeight = toBeFitHeight * targetScalingFactor

    val offsetLeft = (enclosingRect.left + ((enclosingWidth - fitWidth) / 2.0f))
    // negative is required since we have the origin of our coordinate system at top
    val offsetTop = enclosingRect.top - (enclosingHeight - fitHeight) / 2.0f

    // Continuing that example, offsetLeft is enclosing.left + 50 and offsetTop is enclosing.top.
    // The bottom is offsetTop - 100, so top stays greater than bottom.
    return RectF(offsetLeft, offsetTop, offsetLeft + fitWidth, offsetTop - fitHeight)
}

@SuppressLint("PrivateResource")
@Throws(InvalidThemeException::class)
fun Context.checkThemeConfiguration() {
    // Make sure we are not using an actionbar title.
    val styledAttributes = this.obtainStyledAttributes(R.styleable.AppCompatTheme)

    // Missing attributes default to a shown action bar and a shown title, so themes that do not
    // set them are rejected.
    val actionbar = styledAttributes.getBoolean(R.styleable.AppCompatTheme_windowActionBar, true)
    val notitle = styledAttributes.getBoolean(R.styleable.AppCompatTheme_windowNoTitle, false)
    if (actionbar || !notitle) {
        throw InvalidThemeException(
            "The theme used by the provided context does not disable the decor window action bar. " +
                "Please use a theme that sets 'windowActionBar' to false and 'windowNoTitle' to " +
                "true (e.g. Theme.AppCompat.NoActionBar) or define those values in your " +
                "custom theme and apply it to the context."
        )
    }

    // Make sure all theme properties are set.
    val hasAllSetValues = styledAttributes.hasValue(R.styleable.AppCompatTheme_colorPrimary) && styledAttributes.hasValue(R.styleable.AppCompatTheme_colorPrimaryDark) && styledAttributes.hasValue(R.styleable.AppCompatTheme_colorAccent)
    if (!hasAllSetValues) {
        throw InvalidThemeException(
            "The theme used by the provided context does not specify values for theme color " +
                "attributes. Please use a Theme.AppCompat.NoActionBar theme and define your " +
                "colors for the colorPrimary, colorPrimaryDark, and colorAccent attributes."
        )
    }

    styledAttributes.recycle()
}

fun getReadableColor(color: Int): Int {
    val fullAlphaColor: Int = Color.argb(255, Color.red(color), Color.green(color), Color.blue(color))
    return pickContrastingColor(0xFF000000.toInt(), 0xFFFFFFFF.toInt(), fullAlphaColor)
}

/**
 * Returns whichever of the two candidates has the higher contrast to the background; the second one on a tie.
 */
private fun pickContrastingColor(firstCandidate: Int, secondCandidate: Int, background: Int): Int {
    // The second candidate wins on a tie.
    return if (ColorUtils.calculateContrast(firstCandidate, background) > ColorUtils.calculateContrast(secondCandidate, background)) {
        firstCandidate
    } else {
        secondCandidate
    }
}

fun Int.getLightTint(): Int {
    // Lays the color at alpha 100 over white. Opaque red gives about 0xFFFF9B9B, because the green
    // and blue channels come out as 255 x (155 / 255), which is 155.
    val backingColor = ColorUtils.setAlphaComponent(this, 100)
    return ColorUtils.compositeColors(backingColor, 0xFFFFFFFF.toInt())
}

fun Int.lightenColor(factor: Float): Int {
    // Adds the factor to each channel on a 0..1 scale, capped at 1, and keeps alpha. A red of 128
    // with factor 0.2 becomes (0.502 + 0.2) x 255, which is 179.
    return Color.argb(
            Color.alpha(this),
            ((Math.min(Color.red(this) / 255.0f + factor, 1.0f) * 255.0f).toInt()),
            ((Math.min(Color.green(this) / 255.0f + factor, 1.0f) * 255.0f).toInt()),
            ((Math.min(Color.blue(this) / 255.0f + factor, 1.0f) * 255.0f).toInt()))
}

fun Int.adjustLightness(lightnessFactor: Float): Int {

    @Suppress("NAME_SHADOWING")
    val color: Int = if (this == Color.TRANSPARENT) Color.WHITE else this

    val hsl = DoubleArray(3)
    // The array holds L*, a* and b* from RGBToLAB, not HSL values. Index 0 is lightness, so a
    // factor of 0.5 halves L*. Transparent is treated as white, and LABToColor returns an opaque
    // color.
    ColorUtils.RGBToLAB(Color.red(color), Color.green(color), Color.blue(color), hsl)
    hsl[0] *= lightnessFactor
    return ColorUtils.LABToColor(hsl[0], hsl[1], hsl[2])
}

/**
 * Use color adjustments to construct the [ColorMatrix] and corresponding
 * [ColorMatrixColorFilter] that can be applied to [Paint] objects when rendering
 * with [Canvas.drawBitmap].
 * - If both [invertColors] and [grayscale] are true, then both color transforms
 * are combined.
 * - If both [invertColors] and [grayscale] are false, then this method returns null.
 *
 * @param grayscale if true, apply grayscale filter.
 * @param invertColors if true, apply color inversion filter.
 * @return the resulting color mode filter or null if both options are false.
 */
fun createColorModeFilter(grayscale: Boolean, invertColors: Boolean): ColorFilter? {
    return if (invertColors || grayscale) {
        // Translation values are on the 0..255 scale. Inverted gives 255 - c per channel. The
        // combined matrix gives 255 - (0.3 r + 0.59 g + 0.11 b), so white becomes black.
        ColorMatrixColorFilter(
            if (invertColors && grayscale) {
                // Combined grayscale and inverted.
                ColorMatrix(
                    floatArrayOf(
                        -0.3f, -0.59f, -0.11f, 0f, 255f,
                        -0.3f, -0.59f, -0.11f, 0f, 255f,
                        -0.3f, -0.59f, -0.11f, 0f, 255f,
                        0f, 0f, 0f, 1f, 0f))
            } else if (invertColors) {
                // Inverted.
                ColorMatrix(
                    floatArrayOf(
                        -1f, 0f, 0f, 0f, 255f,
                        0f, -1f, 0f, 0f, 255f,
                        0f, 0f, -1f, 0f, 255f,
                        0f, 0f, 0f, 1f, 0f
                    )
                )
            } else if (grayscale) {
                // Grayscale.
                createGrayscaleMatrix()
            } else {
                // Default.
                ColorMatrix()
            }
        )
    } else {
        null
    }
}

/**
 * @param paperColor the color to adjust
 * @param grayscale whether to show a grayscale version of the current document
 * @param invertColors whether to show an inverted version of the current document
 * @return the color to be used in the background of a document
 */
fun applyColorAdjustments(paperColor: Int, grayscale: Boolean, invertColors: Boolean): Int {
    var paperColor = paperColor
    // The color is inverted first and then grayed, the same order as the combined filter matrix,
    // so the paper matches the rendered page.
    if (invertColors) {
        paperColor = paperColor.invertColor()
    }
    if (grayscale) {
        val red = Color.red(paperColor)
        val green = Color.green(paperColor)
        val blue = Color.blue(paperColor)
        // The integer form of the 0.3 / 0.59 / 0.11 weights. The color (200, 100, 0) gives (6000 +
        // 5900 + 0) / 100 = 119.
        val gray = (red * 30 + green * 59 + blue * 11) / 100
        paperColor = Color.argb(Color.alpha(paperColor), gray, gray, gray)
    }
    return paperColor
}

/**
 *
 * Creates a temp pspdf file and returns its path.
 * The extension is added to the file (prefix with a dot is optional).
 *
 * @param fileExtension the extension for the temp file.
 * @return the path to the newly created temporary file or null if there's an error.
 */
fun Context.createTempFile(fileExtension: String): String? {
    val tempFile = try {
        // "pdf" and ".pdf" both produce the suffix ".pdf". The file lands in the cache directory,
        // which is created if needed.
        File.createTempFile("pspdf", ".${fileExtension.removePrefix(".")}", getCacheDirectory())
    } catch (e: IOException) {
        PdfLog.e("PSPDFKit", e, "Failed to create temporary file.")
        return null
    }
    return tempFile.absolutePath
}

/**
 * Gives the dialog window a rounded background in the given color, inset by the alert dialog inset.
 */
fun setDialogBackground(dialog: Dialog, backgroundColor: Int, cornerRadius: Float) {
    // Dialogs without a window keep their background.
    if (dialog.window == null) {
        return
    }
    val inset = dialog.context.resources.getDimensionPixelOffset(R.dimen.pspdf__alert_dialog_inset)
    val background = GradientDrawable()
    background.setColor(backgroundColor)
    background.shape = GradientDrawable.RECTANGLE
    background.setCornerRadius(cornerRadius)
    dialog.window?.setBackgroundDrawable(InsetDrawable(background, inset, inset, inset, inset))
}

fun getFileNameWithoutExtension(fileName: String): String {
    val fileNameWithoutPath = File(fileName).name
    // It's possible that there are multiple "." in a path and we only want to chop off the
    // extension but we also don't want to not show the filename if the name starts with "."
    // so we start chopping from at least index one.
    val dotIndex = fileNameWithoutPath.lastIndexOf('.')
    // "a.b.pdf" gives "a.b", "/x/doc.pdf" gives "doc", and ".hidden" stays ".hidden" because a dot
    // at index 0 is not treated as an extension.
    return if (dotIndex >= 1) {
        fileNameWithoutPath.substring(0, dotIndex)
    } else {
        fileNameWithoutPath
    }
}

/**
 * Returns the last path segment of the uri without its extension, or null if there is none.
 */
fun getFileNameFromUri(uri: Uri): String? {
    val lastPathSegment = uri.lastPathSegment
    var fileName: String? = null
    if (lastPathSegment != null && lastPathSegment.isNotEmpty()) {
        val nameWithoutExtension = getFileNameWithoutExtension(lastPathSegment)
        // A segment that would strip to nothing gives null rather than an empty name.
        if (nameWithoutExtension.isNotEmpty()) {
            fileName = nameWithoutExtension
        }
    }
    return fileName
}

/**
 * Loads a mutated copy of the drawable resource and tints it.
 *
 * @param context the context used to load the drawable
 * @param drawableId the drawable resource ID, 0 for none
 * @param tint the target tint to apply
 * @return the tinted `Drawable`, or null if there is none
 */
fun getTintedDrawable(context: Context, drawableId: Int, tint: Int): Drawable? {
    if (drawableId == 0) return null
    var drawable = AppCompatResources.getDrawable(context, drawableId) ?: return null
    // mutate() gives this drawable its own state, so tinting it does not change other drawables
    // loaded from the same resource.
    drawable = drawable.mutate()
    return tintDrawable(drawable, tint)
}

/**
 * Loads a mutated copy of the drawable resource, wrapped for tinting.
 */
fun getWrappedDrawable(context: Context, drawableId: Int): Drawable? {
    if (drawableId == 0) return null
    val drawable = AppCompatResources.getDrawable(context, drawableId) ?: return null
    return DrawableCompat.wrap(drawable.mutate())
}

fun tintDrawable(drawable: Drawable, tint: Int): Drawable {
    val wrappedDrawable = DrawableCompat.wrap(drawable)
    DrawableCompat.setTint(wrappedDrawable, tint)
    return wrappedDrawable
}

fun getFilePathFromUri(context: Context, fileUri: Uri): String? {
    // File
    if ("file".equals(fileUri.scheme, ignoreCase = true)) {
        // File URIs are returned as they are, without the storage permission check below.
        return fileUri.path
    }

    // Permission required for external storage access.
    if (PermissionChecker.checkSelfPermission(context, android.Manifest.permission.READ_EXTERNAL_STORAGE) != PermissionChecker.PERMISSION_GRANTED) {
        // Without the permission, the file path could not be read anyway, so the caller falls back
        // to the content URI.
        return null
    }

    // Storage Access Framework
    var path: String? = null
    if (DocumentsContract.isDocumentUri(context, fileUri)) {
        if ("com.android.externalstorage.documents" == fileUri.authority) {
            val docId = DocumentsContract.getDocumentId(fileUri)
            // Splits the document ID at each colon. "primary:Download/a.pdf" gives ["primary",
            // "Download/a.pdf"]. dropLastWhile removes trailing empty parts, so "primary:" gives a
            // single part and yields no path. A relative path that itself contains a colon gives
            // more than two parts and also yields no path.
            val split = docId.split(":".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
            if (split.size == 2 && "primary".equals(split[0], ignoreCase = true)) { // true only for "external primary storage"
                path = Environment.getExternalStorageDirectory().toString() + "/" + split[1]
            }
        }
        else if ("com.android.providers.downloads.documents" == fileUri.authority) {
            val split = DocumentsContract.getDocumentId(fileUri).split(":".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
            // "raw" scheme supported only
            if (split.size == 2 && "raw".equals(split[0], ignoreCase = true)) {
                // A "raw:" document ID carries an absolute path after the colon.
                path = split[1]
            } else {
                try {
                    // A document ID that is not a number makes parseLong throw
                    // NumberFormatException. That is a subclass of IllegalArgumentException, so it
                    // lands in the catch below, the same as a missing _data column.
                    path = queryDataColumn(context, ContentUris.withAppendedId(Uri.parse("content://downloads/public_downloads"),
                        java.lang.Long.parseLong(DocumentsContract.getDocumentId(fileUri))), null, null)
                }
                catch (ignore: IllegalArgumentException) {
                    path = null
                }
            }
        } else if ("com.android.providers.media.documents" == fileUri.authority) {
            val split = DocumentsContract.getDocumentId(fileUri).split(":".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
            val uri: Uri?
            uri = when (split[0]) {
                "image" -> {
                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI
                }
                "video" -> {
                    MediaStore.Video.Media.EXTERNAL_CONTENT_URI
                }
                "audio" -> {
                    MediaStore.Audio.Media.EXTERNAL_CONTENT_URI
                }
                else -> null
            }
            // The media ID after the colon is matched against the _id column of the chosen media
            // table.
            val selection = "_id=?"
            val selectionArgs = arrayOf(split[1])
            path = if (uri != null) {
                try {
                    queryDataColumn(context, uri, selection, selectionArgs)
                } catch (ignore: IllegalArgumentException) {
                    null
                }

            } else {
                null
            }

        }
    }

    // MediaStore (and general)
    if (path == null && "content".equals(fileUri.scheme, ignoreCase = true)) {
        try {
            path = queryDataColumn(context, fileUri, null, null)
        }
        catch (ignore: IllegalArgumentException) {
        }
    }
    // Only a path found by one of the branches above is checked for readability.
    if (path != null) {
        val file = File(path)
        // Check if file can be read.
        try {
            // The path is kept only if the first byte can be read and the file is writable. An
            // empty file returns -1 from read() and clears the path. If the file cannot be opened
            // or read, the whole method returns null instead of falling back.
            FileInputStream(file).use { inputStream -> if (inputStream.read() == -1 || !file.canWrite()) {
                    // The file is empty or can't be written, so don't use its path.
                    path = null
                }
            }
        } catch (e: IOException) {
            return null
        }

    }

    return path
}

@Throws(IOException::class)
fun openInputStream(context: Context, uri: Uri): InputStream {
    // Use the file path if possible.
    val filePathFromUri = getFilePathFromUri(context, uri)
    var stream: InputStream? = null
    // A path that cannot be opened falls back to the content resolver instead of failing.
    if (filePathFromUri != null) {
        try {
            stream = BufferedInputStream(FileInputStream(filePathFromUri))
        } catch (e: FileNotFoundException) {
            // Can happen when the file path does not exist.
            // We simply fall back to the default InputStream creation.
        }

    }
    if (stream == null) {
        stream = context.contentResolver.openInputStream(uri)
    }
    // The content resolver may return null, for example when its provider crashed. That case is
    // reported as an IOException.
    if (stream == null) {
        throw IOException("Could not open input stream for $uri")
    }
    return stream
}

@Throws(IOException::class)
fun copyStream(stream: InputStream, out: OutputStream): Long {
    var result: Long = 0
    val buffer = ByteArray(65535)
    // read() returns -1 only at the end of the stream. A read of 0 bytes keeps the loop going.
    var count: Int = stream.read(buffer)
    while (count >= 0) {
        out.write(buffer, 0, count)
        result += count.toLong()
        count = stream.read(buffer)
    }
    return result
}

@Throws(IOException::class)
fun copyDataProvider(dataProvider: DataProvider, out: OutputStream): Long {
    val size = dataProvider.size
    var written: Long = 0
    while (written < size) {
        // Reads at most 65535 bytes per step. For a size of 100000, the first step reads 65535
        // bytes at offset 0 and the second reads 34465 bytes at offset 65535.
        val currentBufferSize = Math.min(65535L, size - written).toInt()
        val buffer = dataProvider.read(currentBufferSize.toLong(), written)
        out.write(buffer, 0, currentBufferSize)
        // On the last step this moves written past size, which ends the loop. The returned value
        // is the provider size, not this counter.
        written += 65535
    }
    return size
}

/**
 * Removes : \ / * " ? | < > and the apostrophe. "a:b?.pdf" becomes "ab.pdf".
 */
fun sanitizeFileName(fileName: String): String {
    // Remove characters that are not allowed in file names.
    return fileName.replace("[:\\\\/*\"?|<>']".toRegex(), "")
}

/**
 * Returns the given path inside the "pspdfkit/" directory.
 */
fun getPspdfkitPath(path: String): String {
    return "pspdfkit/$path"
}

@Throws(IOException::class)
fun extractAssetDirectory(context: Context, source: String, targetDirectoryName: String): File {
    val files = context.assets.list(source)!!
    // Also fails when the source is a file rather than a directory, because listing a file asset
    // gives an empty array.
    if (files.isEmpty()) {
        throw FileNotFoundException(String.format("Source assets directory \"%s\" must not be empty.", source))
    }

    // Create the target and info files directory.
    val targetDirectory = File(context.filesDir, targetDirectoryName)
    // The result of mkdirs is not checked. If the directory cannot be created, the error surfaces
    // when the version file is opened.
    targetDirectory.mkdirs()

    val versionFile = File(targetDirectory, "version")
    var existingVersion: Int? = null

    // Read the existing version, if any.
    if(versionFile.exists()) {
        RandomAccessFile(versionFile, "r").use { file ->
            // readInt reads four bytes big-endian. A version file shorter than four bytes makes it
            // throw an EOFException, which propagates as an IOException.
            existingVersion = file.readInt()
        }
    }

    // Update the version with the target version.
    if (existingVersion == null || 109259 != existingVersion) {
        val file = RandomAccessFile(versionFile, "rw")
        file.writeInt(109259)
        file.close()
        if (existingVersion == null) {
            existingVersion = 109259
        }
    }

    for (fileName in files) {
        val targetFile = File(source, fileName)
        val outputFile = File(targetDirectory, fileName)
        // Copies an asset when it is missing on disk or when the stored version differed from the
        // constant at the start of this call.
        if (!outputFile.exists() || existingVersion != 109259) {
            val inputStream = context.assets.open(targetFile.path)
            inputStream.use { inStream ->
                FileOutputStream(outputFile).use { outStream -> copyStream(inStream, outStream) }
            }
        }
    }
    return targetDirectory
}

@Throws(IOException::class)
fun InputStream.readAllBytes(): ByteArray {
    // The buffer starts at 100 KiB and grows as needed. The stream is read to its end but not
    // closed.
    val stream = ByteArrayOutputStream(100 * 1024)
    val buffer = ByteArray(65535)
    var bytesRead = read(buffer)
    while (bytesRead >= 0) {
        stream.write(buffer, 0, bytesRead)
        bytesRead = read(buffer)
    }
    return stream.toByteArray()
}

/** Whether the event's screen point lies inside the view's bounds on screen. */
fun isEventInsideView(view: View, event: MotionEvent): Boolean {
    val location = IntArray(2)
    view.getLocationOnScreen(location)
    val x = event.rawX - location[0]
    val y = event.rawY - location[1]
    return x >= 0 && y >= 0 && x < view.width && y < view.height
}

/** Whether the event's point lies on the part of the view that is shown. */
fun isEventOnVisibleArea(view: View, event: MotionEvent): Boolean {
    val visible = Rect()
    if (!view.getGlobalVisibleRect(visible)) return false
    return visible.contains(event.rawX.toInt(), event.rawY.toInt())
}

fun View.isPointInsideView(event: MotionEvent): Boolean {
    val x = event.x
    val y = event.y
    // Compares the event position against this view's frame in its parent's coordinates, so the
    // event must be expressed in the parent's space. Left and top are inclusive, right and bottom
    // exclusive.
    return x >= left && x < right && y >= top && y < bottom
}

fun dpToPx(context: Context, dp: Int): Int {
    val px = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp.toFloat(), context.resources.displayMetrics)
    // The result is truncated. At density 1.5, 3dp gives 4.5 and returns 4.
    return px.toInt()
}

fun dpToPx(context: Context, dp: Float): Float {
    val px = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.resources.displayMetrics)
    return px
}

fun RectF.centerRect(): PointF {
    return PointF(centerX(), centerY())
}

fun isBeyondTouchSlop(context: Context, x1: Int, y1: Int, x2: Int, y2: Int): Boolean {
    val square1 = Math.pow((y2 - y1).toDouble(), 2.0)
    val square2 = Math.pow((x2 - x1).toDouble(), 2.0)
    val touchSlop = ViewConfiguration.get(context).scaledTouchSlop
    // Uses the straight-line distance, compared strictly. A move from (0, 0) to (3, 4) is 5, so it
    // exceeds only a slop below 5.
    return Math.sqrt(square1 + square2) > touchSlop
}

/**
 * Resizes the annotation to fit its text, following the resizing settings of its configuration,
 * and repositions the callout points for callout annotations.
 */
fun FreeTextAnnotation.updateFollowingConfiguration(
        annotationConfigurationRegistry: AnnotationConfigurationRegistry,
        pageSize: Size,
        paint: TextPaint?
) {
    val configuration: AnnotationTextResizingConfiguration? =
            annotationConfigurationRegistry.get(type, FreeTextAnnotationConfiguration::class.java)

    var widthScaleMode = ScaleMode.FIXED
    var heightScaleMode = ScaleMode.FIXED
    // Callouts always scale in both directions, whatever the configuration says. Other intents
    // stay fixed unless the configuration enables resizing.
    if (intent == FreeTextAnnotation.FreeTextAnnotationIntent.FREE_TEXT_CALLOUT) {
        // Callouts always scale in both directions.
        widthScaleMode = ScaleMode.SCALE
        heightScaleMode = ScaleMode.SCALE
    } else if (configuration != null) {
        if (configuration.isHorizontalResizingEnabled) {
            widthScaleMode = ScaleMode.SCALE
        }
        if (configuration.isVerticalResizingEnabled) {
            heightScaleMode = ScaleMode.SCALE
        }
    }

    resizeAnnotationToFitText(pageSize, widthScaleMode, heightScaleMode, paint)
    // The callout points are placed after resizing, because they depend on the new bounding box.
    if (intent == FreeTextAnnotation.FreeTextAnnotationIntent.FREE_TEXT_CALLOUT) {
        positionCallOutPoints()
    }
}

/**
 * Places the knee point (and the half-way point, if there is one) of the callout line in the
 * middle of the side of the text box that faces the end point:
 *
 * 12  1  2
 * 11     3
 * 10 9 8 7
 */
fun FreeTextAnnotation.positionCallOutPoints() {
    val existingCalloutPoints = callOutPoints
    if (existingCalloutPoints.isEmpty()) {
        return
    }

    val totalSize = boundingBox
    val textPadding = textInsets
    // Calculate the bounds of the text only
    val contentBoundingBox = RectF(totalSize.left + textPadding.left, totalSize.top - textPadding.top, totalSize.right - textPadding.right, totalSize.bottom + textPadding.bottom)

    // Calculate the connection points
    val contentCenter = contentBoundingBox.centerRect()
    val endPoint = existingCalloutPoints[0]
    val halfWayPoint: PointF?
    val kneePoint: PointF
    // The callout list holds the end point first and the knee point last. With three points, the
    // half-way point sits between them. Any other count than two or three is not handled by this
    // split.
    if (existingCalloutPoints.size == 3) {
        halfWayPoint = existingCalloutPoints[1]
        kneePoint = existingCalloutPoints[2]
    } else {
        halfWayPoint = null
        kneePoint = existingCalloutPoints[1]
    }

    //Calculate the angle between the center of the box position and the end point of the line
    val angle = Math.toDegrees(Math.atan2((endPoint.y - contentCenter.y).toDouble(), (endPoint.x - contentCenter.x).toDouble()))

    // Normalize the angle between 0 - 360 degrees
    val finalAngle = (angle + 360) % 360
    // Check the quadrant of the angle and position the knee point and the half-way point as such
    // At each side of the text bounding box we perpendicularly terminate the line
    if (finalAngle > 45 && finalAngle <= 135) {
        // The angle runs counterclockwise from the positive x axis, and PDF y grows upward. An end
        // point between 45 and 135 degrees therefore lies above the text, and the knee goes to the
        // middle of the top edge. atan2 returns -180..180, so adding 360 modulo 360 maps -90 to
        // 270, which is the bottom edge.
        kneePoint.set(contentCenter.x, contentBoundingBox.top)
        halfWayPoint?.set(kneePoint.x, kneePoint.y - ((kneePoint.y - endPoint.y) / 2))
    } else if (finalAngle > 135 && finalAngle <= 225) {
        kneePoint.set(contentBoundingBox.left, contentCenter.y)
        halfWayPoint?.set(kneePoint.x - ((kneePoint.x - endPoint.x) / 2), kneePoint.y)
    } else if (finalAngle > 225 && finalAngle <= 315) {
        kneePoint.set(contentCenter.x, contentBoundingBox.bottom)
        halfWayPoint?.set(kneePoint.x, kneePoint.y - ((kneePoint.y - endPoint.y) / 2))
    } else {
        kneePoint.set(contentBoundingBox.right, contentCenter.y)
        halfWayPoint?.set(kneePoint.x - ((kneePoint.x - endPoint.x) / 2), kneePoint.y)
    }

    //We calculate a padding so that the line doesn't overlap the text bounding box
    //The padding is 15 plus 1.5 times the border width
    val padding = 15 + borderWidth * 1.5f
    // The end point should not overlap the box in any direction
    var topInset = Math.max(endPoint.y + padding - contentBoundingBox.top, 0f)
    // Each inset is how far the end point, plus padding, lies beyond that edge of the text box, or
    // zero. With a border width of 2 the padding is 15 + 3 = 18. An end point 10 above the text
    // top gives a top inset of 28, so the box grows to enclose the end point.
    var leftInset = Math.max(contentBoundingBox.left - (endPoint.x - padding), 0f)
    var bottomInset = Math.max(contentBoundingBox.bottom - (endPoint.y - padding), 0f)
    var rightInset = Math.max(endPoint.x + padding - contentBoundingBox.right, 0f)

    // These insets replace the previous text insets rather than adding to them, so the text stays
    // where it was inside the grown box.
    val inset = EdgeInsets(topInset, leftInset, bottomInset, rightInset)

    // Create the final bounding box by growing the text bounds by the insets
    contentBoundingBox.bottom -= inset.bottom
    contentBoundingBox.top += inset.top
    contentBoundingBox.left -= inset.left
    contentBoundingBox.right += inset.right

    // The callout points are assigned back after their knee and half-way points were changed with
    // set().
    boundingBox = contentBoundingBox
    // Set the insets we calculated above
    textInsets = inset
    // Set the callout points
    callOutPoints = existingCalloutPoints
}

fun closeQuietly(closeable: Closeable?) {
    if (closeable != null) {
        try {
            // Catches every Throwable, so a failing close never reaches the caller.
            closeable.close()
        } catch (ignored: Throwable) {
        }
    }
}

fun <T> List<T>?.getOrNull(index: Int): T? {
    if (this == null) {
        return null
    }

    // A null list or an index at or past the end gives null instead of throwing.
    if (this.size <= index) {
        return null
    }

    return this[index]
}

fun <T> asArrayList(list: List<T>?): ArrayList<T>? {
    if (list == null) {
        return null
    }
    // An ArrayList input is returned as the same instance, so later changes to the result also
    // change the argument. Other lists are copied.
    if (list is ArrayList<T>) {
        return list
    }
    return ArrayList(list)
}

fun <T> asHashSet(set: Set<T>?): HashSet<T>? {
    if (set == null) {
        return null
    }
    if (set is HashSet<T>) {
        return set
    }
    return HashSet(set)
}

fun <K, V> asHashMap(map: Map<K, V>?): HashMap<K, V>? {
    if (map == null) {
        return null
    }
    if (map is HashMap<K, V>) {
        return map
    }
    return HashMap(map)
}

fun <T> singleItemArrayList(item: T?): ArrayList<T>? {
    // A null item gives null, not an empty list.
    if (item == null) {
        return null
    }
    val list = ArrayList<T>(1)
    list.add(item)
    return list
}

fun toIntegerList(values: IntArray?): List<Int>? {
    if (values == null) {
        return null
    }
    val list = ArrayList<Int>(values.size)
    for (value in values) {
        list.add(value)
    }
    return list
}

fun <T> nonNullList(list: List<T>?): List<T> {
    return list ?: Collections.emptyList()
}

fun <K, V> unmodifiableMapOf(vararg pairs: KeyValuePair<K, V>): Map<K, V> {
    val map = HashMap<K, V>(pairs.size)
    for (pair in pairs) {
        // With duplicate keys, the last pair wins.
        map[pair.key] = pair.value
    }
    return Collections.unmodifiableMap(map)
}

/**
 * Returns the padding around the text of the annotation: half the border width plus the border padding.
 */
fun FreeTextAnnotation.getPadding(): Float {
    val borderWidth = borderWidth
    // A border width of 2 gives 1 + 3 = 4. A border width of 0 still gives 1.5, because the border
    // padding uses at least 1.
    return borderWidth / 2 + Math.max(borderWidth, 1.0f) * 1.5f
}

/**
 * Returns twice the sum of half the border width, the border padding and the given inset.
 */
fun getTotalPadding(borderWidth: Float, inset: Float): Float {
    val borderPadding = Math.max(borderWidth, 1.0f) * 1.5f
    // With a border width of 2 and an inset of 5 this is (1 + 3 + 5) x 2 = 18.
    return (borderWidth / 2 + borderPadding + inset) * 2
}

fun getDocumentSourceSize(source: DocumentSource): Long {
    return if (source.isFileSource) File(source.fileUri.path).length() else source.dataProvider.size
}

/**
 * Returns true if both strings are empty (or null) or if they are equal.
 */
fun equalsOrBothEmpty(first: String?, second: String?): Boolean {
    // Null and "" count as equal here.
    return TextUtils.isEmpty(first) && TextUtils.isEmpty(second) || first != null && first == second
}

fun transformPath(source: Path, destination: Path, matrix: Matrix) {
    // The source path is left unchanged, and only the destination is transformed.
    destination.set(source)
    destination.transform(matrix)
}

// Query the _data column of the given content URI.
fun queryDataColumn(context: Context, uri: Uri, selection: String?, selectionArgs: Array<String>?): String? {
    val MEDIA_DATA = "_data"
    val projection = arrayOf(MEDIA_DATA)
    val cursor = context.contentResolver.query(uri, projection, selection, selectionArgs, null)
    cursor?.use { cursor ->
        if (cursor.moveToFirst()) {
            // Only the first row is read. A missing _data column makes this throw
            // IllegalArgumentException, which the callers above catch.
            val index = cursor.getColumnIndexOrThrow(MEDIA_DATA)
            return cursor.getString(index)
        }
    }
    return null
}

fun <T : Enum<T>> EnumSet<T>.setEnumFlag(flag: T, add: Boolean) {
    when {
        add -> when {
            this.contains(flag) -> return // Nothing to do.
            else -> add(flag)
        }
        else -> when {
            !this.contains(flag) -> return // Nothing to do.
            else -> remove(flag)
        }
    }
}

/**
 * The side of a new free text box that holds one line of text at the given size inside a border of the given width.
 */
fun computeAnnotationSize(borderWidth: Float, textSize: Float): Float = textSize + 2 * borderWidth

/**
 * Creates a rectangle of the given size centered on the given point, in PDF coordinates (top greater than bottom).
 */
fun createCenteredBox(centerX: Float, centerY: Float, width: Float, height: Float): RectF {
    // A center of (100, 100) with size 40 x 20 gives left 80, top 110, right 120 and bottom 90.
    return RectF(centerX - width / 2, centerY + height / 2, centerX + width / 2, centerY - height / 2)
}

fun FreeTextAnnotation.resizeAnnotationToFitText(
        pageSize: Size,
        horizontalScaleMode: ScaleMode,
        verticalScaleMode: ScaleMode,
        paint: TextPaint?
) {

    if (horizontalScaleMode == ScaleMode.FIXED && verticalScaleMode == ScaleMode.FIXED) {
        return
    }

    val textInsets = textInsets
    val oldBoundingBox = boundingBox

    val borderWidth = borderWidth
    val borderPadding = Math.max(borderWidth, 1.0f) * 1.5f
    // The width the text may wrap to, after removing the text insets, the border padding on both
    // sides and the border. A fixed box wraps inside its current width. A scalable box may wrap
    // across the whole page width.
    val availableWidth = if (horizontalScaleMode == ScaleMode.FIXED) {
        // The text has to fit into the current width.
        oldBoundingBox.width() - textInsets.left - textInsets.right - 2 * borderPadding - borderWidth
    } else {
        // The text may take the whole page width.
        pageSize.width - textInsets.left - textInsets.right - 2 * borderPadding - 2 * borderWidth
    }

    val contentSize = measureContentsSize(this, availableWidth, paint)

    // Calculate the new content size.
    var requiredWidth = contentSize.width
    var requiredHeight = contentSize.height
    when (horizontalScaleMode) {
        ScaleMode.FIXED -> requiredWidth = oldBoundingBox.width()
        ScaleMode.EXPAND -> requiredWidth = Math.max(requiredWidth, oldBoundingBox.width())
        ScaleMode.SCALE -> {
        }
    }
    requiredWidth = Math.min(pageSize.width, requiredWidth)

    when (verticalScaleMode) {
        ScaleMode.FIXED -> requiredHeight = Math.abs(oldBoundingBox.height())
        ScaleMode.EXPAND -> requiredHeight = Math.max(requiredHeight, Math.abs(oldBoundingBox.height()))
        ScaleMode.SCALE -> {
        }
    }
    requiredHeight = Math.min(pageSize.height, requiredHeight)

    if (this.intent == FreeTextAnnotation.FreeTextAnnotationIntent.FREE_TEXT_CALLOUT) {
        val potentialNewRight = oldBoundingBox.left + requiredWidth
        // For callouts the top edge is kept. If growing to the right would pass the page width,
        // the box keeps its right edge and grows to the left instead.
        val newBoundingBox = if (potentialNewRight > pageSize.width) {
            RectF(oldBoundingBox.right - requiredWidth, oldBoundingBox.top, oldBoundingBox.right, oldBoundingBox.top - requiredHeight)
        } else {
            // We resize the annotation to fit the text from left to right at the same bounding box y and top position
            RectF(oldBoundingBox.left, oldBoundingBox.top, oldBoundingBox.left + requiredWidth, oldBoundingBox.top - requiredHeight)
        }
        boundingBox = newBoundingBox
        return
    }

    // Resize the annotation and rotate it to its current rotation matrix.
    internal.setContentSize(RectF(0f, 0f, requiredWidth, requiredHeight), false)
    // The content size is set unrotated, then the bounding box is recomputed for the annotation's
    // rotation. The size read below is therefore the rotated extent.
    adjustBoundsForRotation()

    val newBoundingBox = boundingBox

    val bottom: Float
    val top: Float
    val left: Float
    val right: Float

    // Keep the box inside the page width.
    if (oldBoundingBox.left + newBoundingBox.width() > pageSize.width) {
        left = oldBoundingBox.right - newBoundingBox.width()
        right = oldBoundingBox.right
    } else {
        left = oldBoundingBox.left
        right = oldBoundingBox.left + newBoundingBox.width()
    }

    // Below the page bottom means y < 0 in PDF coordinates. In that case the box is moved up to
    // sit on the page bottom.
    if (oldBoundingBox.top - Math.abs(newBoundingBox.height()) < 0) {
        top = Math.abs(newBoundingBox.height())
        bottom = 0f
    } else {
        top = oldBoundingBox.top
        // newBoundingBox.height() is negative for a PDF rect, so adding it puts the bottom below
        // the top.
        bottom = top + newBoundingBox.height()
    }

    val adjustedBBox = RectF(left, top, right, bottom)

    // Only the left page edge is enforced here. A box pushed to negative x by the right-edge rule
    // above is shifted back to start at 0.
    if (adjustedBBox.left < 0) {
        val dx = -adjustedBBox.left
        adjustedBBox.left += dx
        adjustedBBox.right += dx
    }

    boundingBox = adjustedBBox
}

fun measureContentsSize(annotation: FreeTextAnnotation, availableWidth: Float, paint: TextPaint?): Size {
    val textInsets = annotation.textInsets
    val borderWidth = annotation.borderWidth
    val borderPadding = Math.max(borderWidth, 1.0f) * 1.5f


    val textPaint = if (paint != null) {
        paint
    } else {
        // Only used when no paint is passed. A font name that the system font manager does not
        // know falls back to the default annotation font. With no font name, the paint's default
        // typeface is kept.
        TextPaint().apply {
            val fontName = annotation.fontName
            if (fontName != null) {
                val fontManager = Modules.getSystemFontManager()
                val systemFont = fontManager.getFontByName(fontName)
                if (systemFont != null) {
                    typeface = systemFont.defaultTypeface
                } else {
                    typeface = PresentationUtils.getDefaultAnnotationFont().defaultTypeface
                }
            }
            textSize = annotation.textSize
            isAntiAlias = true
        }
    }


    // The layout width must be positive, hence the minimum of 1 below. Before API 28 StaticLayout
    // is used. From API 28 a DynamicLayout with matching settings is built, with null contents
    // treated as an empty string.
    val layout = if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
        @Suppress("DEPRECATION")
        StaticLayout(annotation.contents, textPaint, Math.max(1, availableWidth.toInt()), Layout.Alignment.ALIGN_NORMAL, 1.0f, 0.0f, false)
    } else {
        DynamicLayout.Builder
            .obtain(annotation.contents ?: "", textPaint, Math.max(1, availableWidth.toInt()))
            .setAlignment(Layout.Alignment.ALIGN_NORMAL)
            .setTextDirection(TextDirectionHeuristics.LTR)
            .setLineSpacing(0f, 1.0f)
            .setIncludePad(false)
            .setUseLineSpacingFromFallbacks(true)
            .setBreakStrategy(Layout.BREAK_STRATEGY_SIMPLE)
            .setHyphenationFrequency(Layout.HYPHENATION_FREQUENCY_NORMAL)
            .setJustificationMode(Layout.JUSTIFICATION_MODE_NONE)
            .setEllipsize(null)
            .build()
    }
    // Height spans from the top of the first line to the bottom of the last line, so an empty text
    // still measures one line.
    var contentHeight = (layout.getLineBottom(layout.lineCount - 1) - layout.getLineTop(0)).toFloat()

    // Width is that of the widest laid-out line, not the wrap width. Short text therefore yields a
    // narrow box.
    var contentWidth = layout.getLineRight(0) - layout.getLineLeft(0)
    for (row in 1 until layout.lineCount) {
        contentWidth = Math.max(contentWidth, layout.getLineRight(row) - layout.getLineLeft(row))
    }

    // Accounting for padding in both directions
    contentWidth += textInsets.left + textInsets.right + 2 * borderPadding
    contentHeight += textInsets.top + textInsets.bottom + 2 * borderPadding
    // Account for the border padding inset
    contentWidth += 2 * borderWidth
    contentHeight += borderWidth

    return Size(contentWidth, contentHeight)
}

/**
 * Returns the excluded annotation types of the configuration, adding redaction annotations
 * when the license does not allow redaction.
 */
fun PdfConfiguration.getAllExcludedAnnotationTypes(): EnumSet<AnnotationType> {
    val allExcludedAnnotationTypes = ArrayList<AnnotationType>(
        excludedAnnotationTypes
    )
    // Exclude annotations that we cannot view with the current license.
    if (!Modules.getLicenseChecker().canRedact()) {
        allExcludedAnnotationTypes.add(AnnotationType.REDACT)
    }

    // EnumSet.copyOf throws IllegalArgumentException for an empty collection that is not an
    // EnumSet, so the empty case is built with noneOf.
    if (allExcludedAnnotationTypes.isEmpty()) {
        return EnumSet.noneOf(AnnotationType::class.java)
    }
    return EnumSet.copyOf(allExcludedAnnotationTypes)
}

/**
 * Create a new [PageRenderConfiguration] based on the provided [PdfConfiguration] and the [document]
 * that will be rendered.
 *
 * @param document the document that will be rendered, or null
 * @return [PageRenderConfiguration]
 */

fun PdfConfiguration.createPageRenderConfiguration(document: PdfDocument?): PageRenderConfiguration {
    // Both form colors become transparent when form features are not enabled for this
    // configuration and document.
    val builder = PageRenderConfiguration.Builder()
        .paperColor(this.backgroundColor)
        .formHighlightColor(if (!Modules.getLicenseChecker().isFormFeatureEnabled(this, document)) Color.TRANSPARENT else getFormThemeConfiguration().highlightColor)
        .formRequiredFieldBorderColor(if (!Modules.getLicenseChecker().isFormFeatureEnabled(this, document)) Color.TRANSPARENT else getFormThemeConfiguration().requiredFieldBorderColor)
        .toGrayscale(this.isToGrayscale)
        .invertColors(this.isInvertColors)

    val formItemHighlightColor = getFormItemHighlightColor()

    // Null means no item highlight color was configured, so the builder keeps its own value.
    if (formItemHighlightColor != null) {
        builder.formItemHighlightColor(formItemHighlightColor)
    }

    return builder.build()
}

val Context?.activityFromContext: Activity?
    get() {
        var context: Context? = this
        // Walks down the chain of wrapped contexts. Activity is itself a ContextWrapper, so it is
        // checked inside the loop. The walk ends with null once a base context is reached that is
        // neither a wrapper nor an activity, for example the application context.
        while (context is ContextWrapper) {
            if (context is Activity) {
                return context
            }
            context = context.baseContext
        }
        return null
    }

fun Context?.getFragmentManager(): FragmentManager? {
    return activityFromContext.let {
        // Null when there is no activity or when the activity is not a FragmentActivity.
        if (it is FragmentActivity) it.supportFragmentManager else null
    }
}

private var espressoDetected: AtomicBoolean? = null

/**
 * Tells whether the Espresso test framework is present.
 */
@Synchronized
fun isEspressoPresent(): Boolean {
    // The class lookup happens once, and the result is cached for later calls. The method is
    // synchronized so that only one caller performs the lookup.
    if (espressoDetected == null) {
        var isPresent = true
        try {
            Class.forName("androidx.test.espresso.Espresso")
            isPresent = true
        } catch (exc: ClassNotFoundException) {
            isPresent = false
        }
        espressoDetected = AtomicBoolean(isPresent)
    }
    return espressoDetected!!.get()
}

fun postToView(view: View, action: Runnable) {
    view.post(action)
}

fun getCenter(rect: RectF): PointF {
    return PointF(rect.centerX(), rect.centerY())
}

fun runWhenLaidOut(view: View, action: Runnable) {
    if (ViewCompat.isLaidOut(view)) {
        action.run()
    } else {
        view.addGlobalLayoutListener(ViewTreeObserver.OnGlobalLayoutListener { action.run() })
    }
}
