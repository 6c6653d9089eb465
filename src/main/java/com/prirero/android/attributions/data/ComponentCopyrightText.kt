package com.prirero.android.attributions.data

import com.fasterxml.jackson.annotation.JsonProperty

/**
 * The key componentVersionSummary fills components, which has no default and must be given.
 */
data class ComponentCopyrightText(
        @JsonProperty("componentVersionSummary") val components: Component,
        @JsonProperty("copyrightTexts") val copyrightTexts: List<String> = listOf(),
        @JsonProperty("componentProjectName") val componentProjectName: String = ""
                                 )
