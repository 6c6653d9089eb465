@file:JvmName("ViewHelper")

package com.prirero.android.helpers

import android.animation.ValueAnimator
import android.graphics.Color
import android.graphics.Rect
import android.util.TypedValue
import android.view.View
import android.view.ViewGroup
import android.view.ViewParent
import android.view.WindowInsets

//
// Animator functions
//

/**
 * Gets a value animator for this view's width.
 */
fun View.getWidthValueAnimator(
    vararg values: Int
): ValueAnimator = ValueAnimator.ofInt(*values).apply {
    // A new layoutParams size only takes effect on the next layout pass, hence requestLayout. The
    // view must already have layout params, from a parent or set explicitly.
    addUpdateListener {
        layoutParams.width = it.animatedValue as Int
        requestLayout()
    }
}

/**
 * Gets a value animator for this view's height.
 */
fun View.getHeightValueAnimator(
    vararg values: Int
): ValueAnimator = ValueAnimator.ofInt(*values).apply {
    addUpdateListener {
        layoutParams.height = it.animatedValue as Int
        requestLayout()
    }
}

/**
 * Gets a value animator for this view's x position.
 */
fun View.getXValueAnimator(
    vararg values: Float
): ValueAnimator = ValueAnimator.ofFloat(*values).apply {
    addUpdateListener {
        // Setting x adjusts translationX relative to the view's left edge, e.g. left 100 and x 150
        // give translationX 50.
        x = it.animatedValue as Float
        requestLayout()
    }
}

/**
 * Gets a value animator for this view's y position.
 */
fun View.getYValueAnimator(
    vararg values: Float
): ValueAnimator = ValueAnimator.ofFloat(*values).apply {
    addUpdateListener {
        y = it.animatedValue as Float
        requestLayout()
    }
}

/**
 * Gets a value animator for this view's scale x.
 */
fun View.getScaleXValueAnimator(
    vararg values: Float
): ValueAnimator = ValueAnimator.ofFloat(*values).apply {
    addUpdateListener {
        // Scaling happens around the pivot, which defaults to the view centre.
        scaleX = it.animatedValue as Float
        requestLayout()
    }
}

/**
 * Gets a value animator for this view's scale y.
 */
fun View.getScaleYValueAnimator(
    vararg values: Float
): ValueAnimator = ValueAnimator.ofFloat(*values).apply {
    addUpdateListener {
        scaleY = it.animatedValue as Float
        requestLayout()
    }
}

/**
 * Gets a value animator for this view's alpha.
 */
fun View.getAlphaValueAnimator(
    vararg values: Float
): ValueAnimator = ValueAnimator.ofFloat(*values).apply {
    addUpdateListener {
        alpha = it.animatedValue as Float
        requestLayout()
    }
}

//
// Visibility functions
//

fun View.visible() {
    visibility = View.VISIBLE
}

fun View.gone() {
    visibility = View.GONE
}

fun View.invisible() {
    visibility = View.INVISIBLE
}

fun View.visibleOrGone(visible: Boolean) {
    // GONE releases the view's layout space; INVISIBLE, used below, keeps it.
    if (visible) visible() else gone()
}

fun View.visibleOrInvisible(visible: Boolean) {
    if (visible) visible() else invisible()
}

//
// Inset functions
//

/**
 * A convenience method to set up the correct padding with a view.
 */
fun View.doOnApplyWindowInsets(
    f: (View, WindowInsets, InitialPadding) -> Unit
) {
    // Create a snapshot of the view's padding state
    val initialPadding = recordInitialPaddingForView(this)

    // Set an actual OnApplyWindowInsetsListener which proxies to the given
    // lambda, also passing in the original padding state
    setOnApplyWindowInsetsListener { v, insets ->
        f(v, insets, initialPadding)
        // Always return the insets, so that children can also use them
        insets
    }

    // request some insets
    requestApplyInsetsWhenAttached()
}

/**
 * Call [View.requestApplyInsets] in a safe away. If we're attached it calls it straight-away.
 * If not it sets an [View.OnAttachStateChangeListener] and waits to be attached before calling
 * [View.requestApplyInsets].
 */
fun View.requestApplyInsetsWhenAttached() {
    // Insets requested before the view is attached are not dispatched, so the request waits until
    // attachment.
    if (isAttachedToWindow) {
        // We're already attached, just request as normal
        requestApplyInsets()
    } else {
        // We're not attached to the hierarchy, add a listener to
        // request when we are
        addOnAttachStateChangeListener(object : View.OnAttachStateChangeListener {
            override fun onViewAttachedToWindow(v: View) {
                // Removing the listener first makes the request happen only on the first attach.
                v.removeOnAttachStateChangeListener(this)
                v.requestApplyInsets()
            }

            // Detaching before the first attach leaves the listener waiting.
            override fun onViewDetachedFromWindow(v: View) = Unit
        })
    }
}

/**
 * Captures the current padding of the given view.
 */
private fun recordInitialPaddingForView(view: View) = InitialPadding(
    view.paddingLeft,
    view.paddingTop,
    view.paddingRight,
    view.paddingBottom
)

//
// Functions for Java callers (static methods of ViewHelper)
//

/**
 * Adds a one-pixel line of the colour at the end of the group.
 */
fun addSeparatorLine(parent: ViewGroup, color: String) {
    val line = View(parent.context)
    line.setBackgroundColor(Color.parseColor(color))
    parent.addView(line, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1))
}

/**
 * Gives the view the platform's touch feedback as its background, bounded or borderless.
 */
fun setBackgroundSelector(view: View, borderless: Boolean) {
    val attribute = if (borderless) android.R.attr.selectableItemBackgroundBorderless else android.R.attr.selectableItemBackground
    val value = TypedValue()
    if (view.context.theme.resolveAttribute(attribute, value, true)) {
        view.setBackgroundResource(value.resourceId)
    }
}

/**
 * The share of the view's height that shows inside the parent, from 0 to 1.
 */
fun visibleAreaOffset(view: View, parent: ViewParent?): Double {
    if (view.height <= 0 || parent !is View || !view.isShown) return 0.0
    val visible = Rect()
    if (!view.getGlobalVisibleRect(visible)) return 0.0
    val parentRect = Rect()
    if (!parent.getGlobalVisibleRect(parentRect) || !visible.intersect(parentRect)) return 0.0
    return visible.height().toDouble() / view.height
}
