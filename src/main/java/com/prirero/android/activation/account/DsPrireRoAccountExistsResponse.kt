package com.prirero.android.activation.account

import com.fasterxml.jackson.annotation.JsonProperty

/**
 * Built without "exists", the account reads as not existing.
 */
data class DsPrireRoAccountExistsResponse(
        @JsonProperty("exists") val exists: Boolean = false
)
