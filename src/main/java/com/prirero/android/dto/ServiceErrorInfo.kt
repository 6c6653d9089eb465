package com.prirero.android.dto

import com.fasterxml.jackson.annotation.JsonProperty

/**
 * An error body of the directory service: its own error code and text.
 */
data class ServiceErrorInfo(
    @JsonProperty("error_code") val errorCode: Int? = null,
    @JsonProperty("error_text") val errorText: String? = null
)
