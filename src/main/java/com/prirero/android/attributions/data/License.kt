/*
 * Jackson binding that holds only a license name, empty by default.
 */
package com.prirero.android.attributions.data

import com.fasterxml.jackson.annotation.JsonProperty

data class License(
        @JsonProperty("name") val name: String = ""
                  )
