@file:JvmName("FrameworkUtils")
package com.pspdfkit.framework

import android.content.Context
import android.content.res.TypedArray
import android.graphics.Path
import android.graphics.PointF
import android.graphics.RectF
import android.net.Uri
import android.os.StrictMode
import android.util.Log
import android.util.TypedValue

import androidx.annotation.AnyRes
import androidx.annotation.AttrRes
import androidx.annotation.ColorInt
import androidx.annotation.ColorRes
import androidx.annotation.StyleRes
import androidx.annotation.StyleableRes
import androidx.annotation.UiThread
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager

import com.pspdfkit.R
import com.pspdfkit.document.DocumentSource
import com.pspdfkit.document.providers.DataProvider
import com.pspdfkit.exceptions.MissingDependencyException
import com.pspdfkit.framework.jni.NativeX509Certificate
import com.pspdfkit.framework.jni.NativeX509ParseOptions
import com.pspdfkit.utils.Size

import io.reactivex.disposables.Disposable
import io.reactivex.functions.Action

import java.io.Closeable
import java.security.cert.CertificateEncodingException
import java.security.cert.X509Certificate
import java.util.EnumSet
import java.util.Locale

import okhttp3.HttpUrl

import org.json.JSONArray

internal fun getOrdinalOrFallback(value: Enum<*>?, fallback: Enum<*>): Short = (value?.ordinal ?: fallback.ordinal).toShort()

internal fun getOrdinalAsShort(value: Enum<*>?): Short? = value?.ordinal?.toShort()

internal fun serializeInteger(value: Int?, builder: BitWriter): Int? {
    // A null value writes nothing and returns null.
    return value?.let {
        builder.align(4, 4)
        builder.putInt(value)
        builder.offset()
    }
}

internal fun serializeRect(r: RectF?, builder: BitWriter): Int? {
    return r?.let {
        // The write order is top, right, bottom, left. Changing it changes the serialized layout.
        builder.align(4, 16)
        builder.putFloat(r.top)
        builder.putFloat(r.right)
        builder.putFloat(r.bottom)
        builder.putFloat(r.left)
        builder.offset()
    }
}

/**
 * Creates an enum set from the given bit mask, where bit `i` stands for the enum constant with ordinal `i`.
 * Returns `null` if the resulting set is empty.
 */
internal fun <T: Enum<T>> enumSetFromBits(bits: Long, clazz: Class<T>, fallback: T?): EnumSet<T>? {
    val result = EnumSet.noneOf(clazz)
    for (i in clazz.enumConstants.indices) {
        // Bit i maps to the constant with ordinal i, e.g. bits 0b101 select ordinals 0 and 2.
        if ((bits and (1L shl i)) != 0L) {
            result.add(clazz.enumConstants[i])
        }
    }
    // The fallback is added only when no bit matched, so null is returned only when nothing
    // matched and fallback is null.
    if (fallback != null && result.isEmpty()) {
        result.add(fallback)
    }
    return if (result.isEmpty()) null else result
}

internal fun LongValue?.toInteger(): Int? {
    return this?.let {
        // Values outside Int range keep only the low 32 bits.
        it.value().toInt()
    }
}

/**
 * Converts this native rect into an equivalent [RectF].
 */
internal fun RectStruct?.toRectF(): RectF? {
    return this?.let {
        RectF(it.left(), it.top(), it.right(), it.bottom())
    }
}

internal fun checkNotEmpty(collection: Collection<*>?, message: String) {
    if (collection == null || collection.isEmpty()) {
        throw IllegalArgumentException(message)
    }
}
internal fun checkNotNull(value: Any?, message: String) {
    if (value == null) {
        // Throws NullPointerException, unlike requireNotNull, which throws
        // IllegalArgumentException.
        throw NullPointerException(message)
    }
}

internal fun requireNotNull(value: Any?, name: String) {
    requireNotNull(value, name, null)
}

/**
 * Checks that the passed argument is not null and throws an IAE if it is.
 */
internal fun requireNotNull(value: Any?, name: String, explanation: String?) {
    if (value == null) {
        var message = "Argument '" + name + "' may not be null."
        if (explanation != null) {
            message += " " + explanation
        }
        throw IllegalArgumentException(message)
    }
}

internal fun checkElementsNotNull(collection: Collection<*>, message: String) {
    for (element in collection) {
        if (element == null) {
            throw IllegalArgumentException(message)
        }
    }
}

internal fun checkState(condition: Boolean, errorMessage: String?) {
    if (!condition) {
        throw IllegalStateException(errorMessage)
    }
}

internal fun checkArrayNotEmpty(array: Array<*>?, message: String) {
    if (array == null || array.size == 0) {
        throw IllegalArgumentException(message)
    }
}

internal fun copyRects(rects: List<RectF>): List<RectF> {
    val result = ArrayList<RectF>(rects.size)
    for (rect in rects) {
        result.add(RectF(rect))
    }
    return result
}
internal fun floatsEqual(a: Float, b: Float): Boolean {
    return Math.abs(a - b) < 1e-8f
}

internal fun Float.clampToRange(min: Float, max: Float): Float {
    // When min > max, min wins: 5f.clampToRange(3f, 1f) is 3f.
    return Math.max(min, Math.min(this, max))
}

internal fun Int.clampToRange(min: Int, max: Int): Int {
    return Math.max(min, Math.min(this, max))
}

internal fun Float.isInRange(min: Float, max: Float, closed: Boolean): Boolean {
    return if (closed) {
        this >= min && this <= max
    } else {
        this > min && this < max
    }
}

internal fun distanceToRect(point: PointF, rect: RectF): Float {
    val dLeft = Math.abs(point.x - rect.left)
    val dRight = Math.abs(point.x - rect.right)
    val dLR: Float = Math.min(dLeft.toFloat(), dRight.toFloat())

    val dTop = Math.abs(point.y - rect.top)
    val dBot = Math.abs(point.y - rect.bottom)
    val dTB: Float = Math.min(dTop.toFloat(), dBot.toFloat())

    // Inside, this is the distance to the nearest edge. Outside, it is the distance to the nearest
    // edge or corner. Example: rect (0,0,10,10) and point (13,14) give dLR 3, dTB 4, result 5.
    return if (rect.contains(point.x, point.y)) {
        Math.min(dLR, dTB)
    } else {
        if (point.x > rect.right || point.x < rect.left) {
            // Here y runs downward, the reverse of the unionRects check, so top < bottom.
            if (point.y > rect.top && point.y < rect.bottom) {
                return dLR
            }
            return Math.sqrt((dTB*dTB + dLR*dLR).toDouble()).toFloat()
        }
        return dTB
    }
}

/**
 * Normalizes the given server url to the fixed scheme + host + port format: `"[http|https]:\/\/host:port"`.
 */
internal fun normalizeServerUrl(serverUrl: String): String {
    // HttpUrl.parse returns null for anything but http or https, which turns into this exception.
    val url = HttpUrl.parse(serverUrl) ?: throw IllegalArgumentException("Server url is not a valid HTTP/HTTPS url: $serverUrl")
    return HttpUrl.Builder()
            .scheme(url.scheme())
            .host(url.host())
            .port(url.port())
            .toString()
}

/**
 * Swaps the byte order in this byte array from big-endian to little-endian or vice-versa.
 */
internal fun ByteArray.swapByteOrder() {
    // Swaps adjacent byte pairs (16-bit units): [1,2,3,4] becomes [2,1,4,3]. With an odd size the
    // last byte stays in place, and sizes 0 and 1 do nothing.
    for (i in 0 until size - 1 step 2) {
        val tmp = this[i]
        this[i] = this[i + 1]
        this[i + 1] = tmp
    }
}

/**
 * Gets the union of multiple rects (the smallest rectangle encompassing the others).
 */
internal fun unionRects(rects: List<RectF>): RectF {
    if (rects.isEmpty()) {
        throw IllegalArgumentException("List of rects may not be empty.")
    }
    // The first rect is copied as is, even when empty, so a list of only empty rects returns a
    // copy of the first.
    val union = RectF(rects[0])
    for (i in 1 until rects.size) {
        val rect = rects[i]
        // Rects are non-empty if left < right and bottom < top.
        if (rect.left < rect.right && rect.bottom < rect.top) {
            if (!(union.left < union.right && union.bottom < union.top)) {
                union.left = rect.left
                union.top = rect.top
                union.right = rect.right
                union.bottom = rect.bottom
            } else {
                if (union.left > rect.left) {
                    union.left = rect.left
                }
                if (union.top < rect.top) {
                    union.top = rect.top
                }
                if (union.right < rect.right) {
                    union.right = rect.right
                }
                if (union.bottom > rect.bottom) {
                    union.bottom = rect.bottom
                }
            }
        }
    }
    return union
}

@StyleRes
internal fun getStyleResourceId(context: Context, @AttrRes attr: Int, @AnyRes defaultValue: Int): Int {
    // Read the id before recycle(). The TypedArray must not be used after it.
    val ta = context.theme.obtainStyledAttributes(intArrayOf(attr))
    val styleId = ta.getResourceId(0, defaultValue)
    ta.recycle()
    return styleId
}

/**
 *  Returns the squared distance between two points.
 */
internal fun squaredDistance(x1: Float, y1: Float, x2: Float, y2: Float): Float {
    val lengthSquareX = (x1 - x2) * (x1 - x2)
    val lengthSquareY = (y1 - y2) * (y1 - y2)

    // Kept squared so distances can be compared without a square root.
    return lengthSquareX + lengthSquareY
}

/**
 * Format using Locale.getDefault()
 */
internal fun format(s: String, vararg args: Any?): String = java.lang.String.format(Locale.getDefault(), s, *args)

/**
 * Resolves the matching color from either a [TypedArray] or the current activity's [Theme].
 * @param styledAttributes The [TypedArray] to retrieve the Color. Prefered over the theme attribute.
 * @param context A context to get the current theme or equivalent color.
 * @param attributeIndex The index of the attribute in the [TypedArray].
 * @param attributeId The id of the color attribute in the theme (such as R.attr.colorPrimary).
 * @param defaultColorId The default color to set if the specified attribute is not contained in the theme.
 */
internal fun getStyledColorWithTheme(styledAttributes: TypedArray, context: Context, @StyleableRes attributeIndex: Int, @AttrRes attributeId: Int, @ColorRes defaultColorId: Int): Int {
    // If the attribute's value is not declared in the style, fall back to the theme attribute or the default color
    return if (styledAttributes.hasValue(attributeIndex) && isColorType(styledAttributes, attributeIndex)) {
        styledAttributes.getColor(attributeIndex, 0)
    } else {
        val themeColorValue = TypedValue()
        // With resolveRefs true, references are followed, so data holds the final color value.
        val success = context.theme.resolveAttribute(attributeId, themeColorValue, true)
        if (success) {
            themeColorValue.data
        } else {
            ContextCompat.getColor(context, defaultColorId)
        }
    }
}

@ColorInt
internal fun getBackgroundColor(context: Context): Int =
        getThemeColorOrDefault(context, android.R.attr.colorBackground, R.color.pspdf__color_white)

/**
 * Retrieve the themed color from a specific attribute or the assigned default color.
 */
@ColorInt
internal fun getThemeColorOrDefault(context: Context, @AttrRes attributeId: Int, @ColorRes defaultColorId: Int): Int {
    val themeColorValue = TypedValue()
    val success = context.theme.resolveAttribute(attributeId, themeColorValue, true)
    return if (success) {
        themeColorValue.data
    } else {
        ContextCompat.getColor(context, defaultColorId)
    }
}


/**
 * Retrieve the themed color from a specific attribute.
 */
@ColorInt
internal fun getThemeColor(context: Context, @AttrRes attribute: Int): Int {
    val themeColorValue = TypedValue()
    // An unresolved attribute leaves the fresh TypedValue's data at 0, i.e. fully transparent.
    context.theme.resolveAttribute(attribute, themeColorValue, true)
    return themeColorValue.data
}

internal fun minOf(vararg a: Float): Float {
    // Returns Float.MAX_VALUE for no arguments. NaN is never chosen, because comparisons with it
    // are false.
    var result = Float.MAX_VALUE
    for (i in a) {
        if (i < result) {
            result = i
        }
    }
    return result
}

internal fun maxOf(vararg a: Float): Float {
    // Returns -Float.MAX_VALUE for no arguments. NaN is never chosen.
    var result = -Float.MAX_VALUE
    for (i in a) {
        if (i > result) {
            result = i
        }
    }
    return result
}

@ColorInt
internal fun getStyledColor(
        styledAttributes: TypedArray,
        context: Context,
        @StyleableRes attributeIndex: Int,
        @ColorRes defaultColorId: Int
): Int {
    return if (styledAttributes.hasValue(attributeIndex) && isColorType(styledAttributes, attributeIndex)) {
        styledAttributes.getColor(attributeIndex, 0)
    } else ContextCompat.getColor(context, defaultColorId)
}

/**
 * Returns the dimensions (width and height) of a rectangle after rotating it by the given angle.
 */
internal fun getRotatedBoundingSize(originalSize: Size, degrees: Float): Size {
    val radians = Math.toRadians(degrees.toDouble())
    // Example: 10x20 at 90 degrees gives 20x10, and 10x10 at 45 degrees gives about 14.14x14.14.
    return Size((Math.abs(originalSize.width * Math.cos(radians)) + Math.abs(originalSize.height * Math.sin(radians))).toFloat(), (Math.abs(originalSize.width * Math.sin(radians)) + Math.abs(originalSize.height * Math.cos(radians))).toFloat())
}

/**
 * Determines whether the given attribute points to a color.
 */
internal fun isColorType(styledAttributes: TypedArray, attributeIndex: Int): Boolean {
    val typedValue = TypedValue()
    return if (styledAttributes.getValue(attributeIndex, typedValue)) {
        // TYPE_STRING is accepted because TypedArray.getColor resolves a color state list file to
        // its default color.
        typedValue.type == TypedValue.TYPE_NULL || typedValue.type in TypedValue.TYPE_FIRST_INT..TypedValue.TYPE_LAST_INT || typedValue.type == TypedValue.TYPE_STRING
    } else false
}

/**
 * Returns a rounded rectangle path (RECT + (RX, RY) attributes of SVG).
 */
internal fun createRoundedRectPath(rect: RectF, rx: Float, ry: Float, path: Path?): Path {
    val left = rect.left
    val top = rect.top
    val right = rect.right
    val bottom = rect.bottom
    var rx = rx
    var ry = ry
    // Clamp the values according to SVG specifications.
    rx = rx.clampToRange(0f, (right - left) / 2)
    ry = ry.clampToRange(0f, (bottom - top) / 2)
    // A passed path is appended to, not reset.
    val result = path ?: Path()
    if (rx == 0f && ry == 0f) {
        result.moveTo(left, bottom)
        result.lineTo(left, top)
        result.lineTo(right, top)
        result.lineTo(right, bottom)
        result.close()
        return result
    }
    // Approximate circle arcs with Bezier curves.
    val kappa = 0.5522847f
    val ox = (1 - kappa) * rx
    val oy = (1 - kappa) * ry

    result.moveTo(left + rx, bottom)
    // 1st corner (bottom left)
    result.cubicTo(left + ox, bottom, left, bottom - oy, left, bottom - ry)
    result.lineTo(left, top + ry)

    // 2nd corner (top left)
    result.cubicTo(left, top + oy, left + ox, top, left + rx, top)
    result.lineTo(right - rx, top)

    // 3rd corner (top right)
    result.cubicTo(right - ox, top, right, top + oy, right, top + ry)
    result.lineTo(right, bottom - ry)

    // 4th corner (bottom right)
    result.cubicTo(right, bottom - oy, right - ox, bottom, right - rx, bottom)
    result.lineTo(left + rx, bottom)

    result.close()
    return result
}

/**
 * Returns true if the point lies inside the polygon.
 */
internal fun pointInPolygon(point: PointF, polygonPoints: List<PointF>): Boolean {
    // Shortcut: find bounding rectangle of the polygon and check whether
    // the point is inside the rectangle. If it isn't, it can't be inside
    // the polygon.

    var minX = polygonPoints[0].x.toDouble()
    var maxX = minX
    var minY = polygonPoints[0].y.toDouble()
    var maxY = minY

    var i = 1
    while (i < polygonPoints.size) {
        val pointi = polygonPoints[i]
        minX = Math.min(pointi.x.toDouble(), minX)
        maxX = Math.max(pointi.x.toDouble(), maxX)
        minY = Math.min(pointi.y.toDouble(), minY)
        maxY = Math.max(pointi.y.toDouble(), maxY)
        i++
    }

    if (point.x < minX || point.x > maxX || point.y < minY || point.y > maxY) {
        return false
    }

    // Ray casting: toggle for every polygon edge crossed by a horizontal ray to the right of the point.
    val size = polygonPoints.size
    var j = size - 1
    var inside = false
    i = 0
    while (i < size) {
        val pointi = polygonPoints[i]
        val pointj = polygonPoints[j]
        if (pointi.y > point.y != pointj.y > point.y &&
           point.x < (pointj.x - pointi.x) * (point.y - pointi.y) / (pointj.y - pointi.y) + pointi.x) {
            inside = !inside
        }
        // j trails i by one, and starts at the last vertex, so the closing edge from the last
        // point to the first is included.
        j = i++
    }

    return inside
}

/**
 * Returns the intersection point of the line through (x1, y1) and (x2, y2) with the line through
 * (x3, y3) and (x4, y4).
 */
internal fun lineIntersection(x1: Float, y1: Float, x2: Float, y2: Float, x3: Float, y3: Float, x4: Float, y4: Float): PointF {
    val intersection = PointF()
    val dx12 = x1 - x2
    val dy34 = y3 - y4
    val dy12 = y1 - y2
    val dx34 = x3 - x4
    // Parallel lines give a zero denominator, so both coordinates become Infinity or NaN. Example:
    // (0,0)-(2,2) and (0,2)-(2,0) give denominator -8 and intersection (1,1).
    val denominator = dx12 * dy34 - dy12 * dx34
    val cross12 = x1 * y2 - y1 * x2
    val cross34 = x3 * y4 - y3 * x4
    intersection.x = (dx34 * cross12 - dx12 * cross34) / denominator
    intersection.y = (cross12 * dy34 - dy12 * cross34) / denominator
    return intersection
}

/**
 * Validates that the given [Class] is available on the class path.
 *
 * @param dependencyName A human-readable name for the dependency. This will be provided in the
 *                         exception message when the class can not be found.
 * @param coordinates The Maven coordinates of the dependency.
 * @param className The name of the [Class] to validate. If the [Class] can not be found, a
 *                          [MissingDependencyException] will be thrown.
 * @throws MissingDependencyException When the [Class] could not be found.
 */
@Throws(MissingDependencyException::class)
internal fun checkDependency(dependencyName: String, coordinates: String, className: String) {
    try {
        // Class.forName also initializes the class. The original exception is kept as the cause.
        Class.forName(className)
    } catch (e: ClassNotFoundException) {
        throw MissingDependencyException(
                String.format(
                        "Missing %s dependency, make sure you have added '%s' to the dependencies in your build.gradle file. You can find the current list of dependencies, and also a tutorial on automated dependency integration in our online guides: https://docs.example/guides/android/current/getting-started/integrating/",
                        dependencyName, coordinates
                ), e
        )
    }
}

/**
 * Disposes this nullable disposable, if it's not null or disposed.
 *
 * @param action Optional action to invoke after the disposable was disposed. The action will only
 *               be executed, if the disposable was disposed.
 * @return Always `null`.
 */
@JvmOverloads
internal fun Disposable?.disposeAndRun(action: Action? = null): Disposable? {
    // The action runs only when this call disposed it, not for null or already-disposed values.
    if (this != null && !this.isDisposed) {
        this.dispose()

        action?.run()
    }
    // Returns null so callers can write `d = d.disposeAndRun()` to drop the reference.
    return null
}

@Throws(CertificateEncodingException::class)
internal fun X509Certificate.toNativeCertificate(allowCaCertificates: Boolean): NativeX509Certificate {
    val options = if (allowCaCertificates) {
        EnumSet.of(NativeX509ParseOptions.ALLOWCACERTIFICATES)
    } else {
        EnumSet.noneOf(NativeX509ParseOptions::class.java)
    }
    // The DER encoding is handed over, and a null result becomes an exception.
    return NativeX509Certificate.createFromRawCertificate(encoded, options)
            ?: throw CertificateEncodingException("Couldn't convert certificate!")
}

/**
 * Converts this collection to a [JSONArray].
 */
internal fun List<*>?.toJsonArray(): JSONArray? {
    if (this == null) {
        return null
    }

    val array = JSONArray()
    for (value in this) {
        array.put(value)
    }
    return array
}

/**
 * Returns the title of this document source, taken from its file uri or its data provider.
 */
internal fun DocumentSource.getTitle(): String? {
    // A file uri takes precedence over a data provider.
    return if (fileUri != null) {
        Utils.getFileName(fileUri)
    } else if (dataProvider != null) {
        dataProvider.title
    } else {
        null
    }
}

/**
 * Creates a document source for each uri, taking the matching entries of the optional lists.
 */
@JvmOverloads
internal fun urisToDocumentSources(uris: List<Uri>, passwords: List<String>? = null, contentSignatures: List<String>? = null): List<DocumentSource> {
    val result = ArrayList<DocumentSource>(uris.size)
    for (i in 0 until uris.size) {
        // Passwords and signatures are matched to uris by index.
        result.add(DocumentSource(uris[i], Utils.getOrNull(passwords, i), Utils.getOrNull(contentSignatures, i)))
    }
    return result
}

/**
 * Creates a document source for each data provider, taking the matching entries of the optional lists.
 */
@JvmOverloads
internal fun dataProvidersToDocumentSources(sources: List<DataProvider>, passwords: List<String>? = null, contentSignatures: List<String>? = null): List<DocumentSource> {
    val result = ArrayList<DocumentSource>(sources.size)
    for (i in 0 until sources.size) {
        result.add(DocumentSource(sources[i], Utils.getOrNull(passwords, i), Utils.getOrNull(contentSignatures, i)))
    }
    return result
}

/**
 * Exception-safe way of closing a [Closeable].
 */
internal fun Closeable?.close() {
    if (this != null) {
        try {
            // Members win over extensions in Kotlin, so this calls Closeable.close() and does not
            // recurse. Any Throwable from it is swallowed, Errors included.
            this.close()
        } catch (e: Throwable) {
            // Ignore
        }

    }
}

/**
 * Builds a standard log message from the given exception, format string and format args.
 *
 * @param exception An exception to log. This parameter can be null.
 * @param message A message to log. Can be null only if the exception is not null. Can be formatted.
 * @param formatArgs Optional message format arguments.
 * @return A log message for the given exception, format string and arguments. If the exception is
 *         null, only the message is used. Otherwise, the exception stack trace is appended to the
 *         message.
 */
internal fun buildLogMessage(exception: Throwable?, message: String?, vararg formatArgs: Any?): String {
    if (message != null) {
        // Formats only when args are given, so a message with a literal '%' and no args is left
        // untouched.
        var logMessage = if (formatArgs.isNotEmpty()) format(message, *formatArgs) else message

        if (exception != null) {
            logMessage += "\n" + Log.getStackTraceString(exception)
        }

        return logMessage
    } else {
        // Log.getStackTraceString returns an empty string when the exception is also null.
        return Log.getStackTraceString(exception)
    }
}

/**
 * Adds a fragment to this fragment manager.
 *
 * @param fragmentTag The fragment tag to attach the fragment with.
 * @param useCommitNow If true, use `FragmentTransaction.commitNowAllowingStateLoss`, otherwise use `FragmentTransaction.commitAllowingStateLoss`.
 * @return True if the fragment was not attached before and was added, false if it was already attached (and nothing was done).
 */
@UiThread
internal fun FragmentManager.addFragmentAllowingStateLoss(fragment: Fragment, fragmentTag: String, useCommitNow: Boolean): Boolean {
    FeatureSupport.ensureMainThread("addFragment() may only be called from the main thread.")
    // The isAdded check keeps the same fragment from being added twice, which the manager would
    // reject.
    if (!fragment.isAdded) {
        val transaction = this.beginTransaction().add(fragment, fragmentTag)
        if (useCommitNow) {
            // The AllowingStateLoss variants may run after the host saved its state, and the
            // commit is then lost on restore.
            transaction.commitNowAllowingStateLoss()
        } else {
            transaction.commitAllowingStateLoss()
        }
        return true
    }
    return false
}

/**
 * Adds a fragment to this fragment manager.
 *
 * @param fragmentTag The fragment tag to attach the fragment with.
 * @param useCommitNow If true, use `FragmentTransaction.commitNow`, otherwise use `FragmentTransaction.commit`.
 * @return True if the fragment was not attached before and was added, false if it was already attached (and nothing was done).
 */
@UiThread
internal fun FragmentManager.addFragment(fragment: Fragment, fragmentTag: String, useCommitNow: Boolean): Boolean {
    FeatureSupport.ensureMainThread("addFragment() may only be called from the main thread.")
    if (!fragment.isAdded) {
        val transaction = this.beginTransaction().add(fragment, fragmentTag)
        if (useCommitNow) {
            transaction.commitNow()
        } else {
            transaction.commit()
        }
        return true
    }
    return false
}

/**
 * Removes a fragment from this fragment manager.
 *
 * @param fragmentTag The tag of the fragment to remove.
 * @param useCommitNow If true, use `FragmentTransaction.commitNow`, otherwise use `FragmentTransaction.commit`.
 * @return True if the fragment was previously attached and was removed, false if it was not attached (and nothing was done).
 */
@UiThread
internal fun FragmentManager.removeFragment(fragmentTag: String, useCommitNow: Boolean): Boolean {
    FeatureSupport.ensureMainThread("removeFragment() may only be called from the main thread.")
    val fragment = findFragmentByTag(fragmentTag)
    if (fragment != null) {
        removeFragment(fragment, useCommitNow)
        return true
    }
    return false
}

/**
 * Removes a fragment from this fragment manager.
 *
 * @param fragment The fragment to remove.
 * @param useCommitNow If true, use `FragmentTransaction.commitNow`, otherwise use `FragmentTransaction.commit`.
 */
@UiThread
internal fun FragmentManager.removeFragment(fragment: Fragment, useCommitNow: Boolean): Boolean {
    FeatureSupport.ensureMainThread("removeFragment() may only be called from the main thread.")
    val transaction = this.beginTransaction().remove(fragment)
    if (useCommitNow) {
        transaction.commitNow()
    } else {
        transaction.commit()
    }
    // Always true, unlike the tag overload, which returns false when no fragment has that tag.
    return true
}

internal inline fun <T> runWithDiskReadsAllowed(action: () -> T): T {
    // allowThreadDiskReads returns the previous policy, which is put back after the action.
    val oldPolicy: StrictMode.ThreadPolicy = StrictMode.allowThreadDiskReads()
    try {
        return action()
    } finally {
        StrictMode.setThreadPolicy(oldPolicy)
    }
}

/**
 * Returns the corner points of a rectangle of the given size, rotated by the given angle around its center.
 */
internal fun cornerPointsOfRotated(size: Size, rotation: Float): List<PointF> {
    val angle = Math.toRadians(rotation.toDouble())
    val diagDist = Math.sqrt(Math.pow(size.width / 2.0, 2.0) + Math.pow(size.height / 2.0, 2.0))
    val referenceAngle = Math.atan2(size.height / 2.0, size.width / 2.0)
    // Corners are relative to the rectangle's center. Example: size 4x2 at rotation 0 gives
    // (-2,-1), (2,-1), (2,1), (-2,1).
    val firstPointTempX = Math.cos(angle - Math.PI + referenceAngle)*diagDist
    val firstPointTempY = Math.sin(angle - Math.PI + referenceAngle)*diagDist
    val secondPointTempX = Math.cos(angle - referenceAngle)*diagDist
    val secondPointTempY = Math.sin(angle - referenceAngle)*diagDist

    val leftPoint = PointF(firstPointTempX.toFloat(), firstPointTempY.toFloat())
    val rightPoint = PointF(secondPointTempX.toFloat(), secondPointTempY.toFloat())

    val outputCornerPoints = ArrayList<PointF>()
    outputCornerPoints.add(leftPoint)

    outputCornerPoints.add(rightPoint)

    // The opposite corners are the point reflections through the center, since a rectangle is
    // centrally symmetric.
    outputCornerPoints.add(PointF(-leftPoint.x, -leftPoint.y))

    outputCornerPoints.add(PointF(-rightPoint.x, -rightPoint.y))

    return outputCornerPoints
}

internal fun isParityMatch(pageIndex: Int, rtl: Boolean): Boolean = isParityMatchInverted(pageIndex, rtl, false)

internal fun isParityMatchInverted(pageIndex: Int, rtl: Boolean, invert: Boolean): Boolean {
    // Page 0 always matches before inversion. Otherwise even indices match for LTR and odd for
    // RTL. Example: LTR index 3 gives false, and RTL index 3 gives true.
    var sameAsVertical = pageIndex % 2 == (if (rtl) 1 else 0) || pageIndex == 0
    if (invert) {
        sameAsVertical = !sameAsVertical
    }
    return sameAsVertical
}

/**
 * Returns whether the page at the given index is an edge page of the displayed pages.
 */
internal fun isEdgePage(pageIndex: Int, rtl: Boolean, numberOfDisplayedPages: Int): Boolean {
    // Page 0 is an edge when RTL or when only one page is displayed. Otherwise only the last
    // displayed index with matching parity is.
    return if (pageIndex == 0 && rtl) {
        true
    } else if (pageIndex == 0 && numberOfDisplayedPages == 1) {
        true
    } else {
        pageIndex == numberOfDisplayedPages - 1 && pageIndex % 2 == (if (rtl) 1 else 0)
    }
}
