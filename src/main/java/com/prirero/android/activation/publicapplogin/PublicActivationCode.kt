package com.prirero.android.activation.publicapplogin

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty

/** The event code a public app activates with, from its activation config's public_app_url. */
@JsonIgnoreProperties(ignoreUnknown = true)
data class PublicActivationCode(@JsonProperty("code") val code: String = "")
