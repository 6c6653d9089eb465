/*
 * Describes one question with its status and text, optional asker details, and a sent value that
 * defaults to 0 when not supplied.
 */
package com.prirero.android.ui.virtualsessions.model

import androidx.annotation.Keep

@Keep
data class Question(
    val id: String,
    val status: Status,
    val question: String,
    val participant: String?,
    val pid: String?,
    val picture: String?,
    val sent: Long = 0L
) {

    enum class Status {
        approved, highlighted
    }
}
