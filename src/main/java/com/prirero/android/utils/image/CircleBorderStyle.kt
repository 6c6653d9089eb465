package com.prirero.android.utils.image

import android.graphics.Color

/**
 * Style  configuration for image border.
 */
data class CircleBorderStyle(
        val strokeWidthInDp: Int = 2,
        val borderColor: Int = Color.BLACK
)
