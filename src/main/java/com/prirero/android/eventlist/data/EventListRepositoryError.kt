/*
 * An error code, its cause and an extra value for the receiver.
 */
package com.prirero.android.eventlist.data

data class EventListRepositoryError(
        val errorCode: Int,
        val throwable: Throwable?,
        val params: Any?
)
