/*
 * Pairs optional viewer data and reaction data, either of which may be absent.
 */
package com.prirero.android.ui.virtualsessions.model

import androidx.annotation.Keep

@Keep
data class Interaction(

    val viewers: Viewers?,
    val reactions: Reactions?

)
