/*
 * Carries the password reset reply; ok stays false unless the JSON sets it.
 */
package com.prirero.android.activation.data

import com.fasterxml.jackson.annotation.JsonProperty

data class DsAccountLoginPasswordRecoveryResponse(@JsonProperty("ok") val ok: Boolean = false)
