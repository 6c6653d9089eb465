/*
 * Jackson binding of one component to a single notice string.
 */
package com.prirero.android.attributions.data

import com.fasterxml.jackson.annotation.JsonProperty

/**
 * The key componentVersionSummary fills components, which has no default.
 */
data class ComponentNoticeText(
        @JsonProperty("componentVersionSummary") val components: Component,
        @JsonProperty("noticeText") val noticeText: String = "",
        @JsonProperty("componentProjectName") val componentProjectName: String = ""
                              )
