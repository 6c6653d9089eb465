package com.prirero.player.extentions

import android.content.res.Resources

/**
 * This many dp in pixels, at the screen's density.
 */
val Int.dpToPx: Int
    get() = (this * Resources.getSystem().displayMetrics.density).toInt()
