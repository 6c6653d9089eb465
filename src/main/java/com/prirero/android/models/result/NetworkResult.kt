/*
 * Models a network call's state as Success with typed data, the shared Loading object, or Error
 * with its throwable and an optional HTTP code.
 */
package com.prirero.android.models.result

sealed class NetworkResult<out R> {
    data class Success<out T>(val data: T) : NetworkResult<T>()
    /**
     * Typed as Nothing, so this single instance fits any NetworkResult type.
     */
    object Loading : NetworkResult<Nothing>()
    data class Error(val exception: Throwable, val httpCode: Int? = null) : NetworkResult<Nothing>()

    override fun toString(): String {
        return when (this) {
            is Success<*> -> "Success[data=${this.data}]"
            is Error -> "Error[exception=${this.exception}, httpCode=$httpCode]"
            Loading -> "Loading"
        }
    }
}
