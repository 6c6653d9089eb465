/*
 * Holds one participant, keyed by a required pid, with optional picture, name and subtitle.
 */
package com.prirero.android.ui.virtualsessions.model

import androidx.annotation.Keep

@Keep
data class Participant(

    val pid: String,
    val picture: String?,
    val participant: String?,
    val subtitle: String?

)
