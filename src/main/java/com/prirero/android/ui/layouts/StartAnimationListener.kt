package com.prirero.android.ui.layouts

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.AnimatorSet
import android.widget.ImageView

/**
 * Counts a clap icon's animation (show, peak, hide) in the view's running animations while it
 * runs, and removes the icon from the view when it ends.
 */
class StartAnimationListener(
    private val view: ClappingView,
    private val show: AnimatorSet,
    private val peak: AnimatorSet,
    private val hide: AnimatorSet,
    private val delay: Long,
    private val imageView: ImageView
) : AnimatorListenerAdapter() {

    override fun onAnimationStart(animation: Animator) {
        view.animationsRunning.incrementAndGet()
    }

    override fun onAnimationEnd(animation: Animator) {
        view.animationsRunning.decrementAndGet()
        view.removeView(imageView)
    }
}
