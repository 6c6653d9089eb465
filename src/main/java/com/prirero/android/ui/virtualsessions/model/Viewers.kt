/*
 * Groups an optional length, a count that defaults to 0 and a participant list that defaults to
 * empty.
 */
package com.prirero.android.ui.virtualsessions.model

import androidx.annotation.Keep

@Keep
data class Viewers(

    val length: Int?,
    val count: Int = 0,
    val participants: List<Participant> = ArrayList()

)
