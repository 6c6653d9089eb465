/*
 * Sign-up reply read from JSON; a missing "ok" reads as false.
 */
package com.prirero.android.activation.account

import com.fasterxml.jackson.annotation.JsonProperty

data class DsAccountLoginSignUpResponse(@JsonProperty("ok") val ok: Boolean = false)
