/*
 * Holds a single clap count as the reaction total.
 */
package com.prirero.android.ui.virtualsessions.model

import androidx.annotation.Keep

@Keep
data class Reactions(

    val claps: Int

)
