/*
 * Models one virtual session as parsed by Jackson, with the annotated properties mapped from
 * snake_case JSON keys. Every property except id, width and height has a default, either null or
 * false.
 */
package com.prirero.android.ui.virtualsessions.model

import com.fasterxml.jackson.annotation.JsonProperty

data class VirtualSession(
    val id: String,
    val url: String? = null,
    val expires: Long? = null,
    val width: Int,
    val height: Int,
    val clapping: Boolean = false,
    val qna: Boolean = false,
    @JsonProperty("who_is_watching") val whoIsWatching: Boolean = false,
    @JsonProperty("qna_anonymous_enabled") val anonymousEnabled: Boolean = false,
    @JsonProperty("start_time") val startTime: Long? = null,
    @JsonProperty("end_time") val endTime: Long? = null,
    @JsonProperty("is_live") val isLive: Boolean = false,
    @JsonProperty("is_finished") val isFinished: Boolean = false,
    @JsonProperty("analytic_params") val analyticParams: Map<String, Any>? = null,
    val cookies: Map<String, String>? = null
)
