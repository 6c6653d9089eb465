/*
 * Parses url and fp_ext_id from JSON; either missing field becomes an empty string.
 */
package com.prirero.android.activation.data

import com.fasterxml.jackson.annotation.JsonProperty

data class DsPublicLoginExtraResponse(@JsonProperty("url") val url: String = "",
                                      @JsonProperty("fp_ext_id") val fpExtId: String = "")
