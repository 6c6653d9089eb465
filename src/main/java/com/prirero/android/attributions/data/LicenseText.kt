/*
 * Jackson binding of a named license text together with a list of components; every field defaults
 * to empty.
 */
package com.prirero.android.attributions.data

import com.fasterxml.jackson.annotation.JsonProperty

data class LicenseText(
        @JsonProperty("name") val name: String = "",
        @JsonProperty("text") val text: String = "",
        @JsonProperty("components") val components: List<Component> = listOf()
                      )
