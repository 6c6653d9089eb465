/*
 * Holds the password strength score parsed from JSON, zero when absent.
 */
package com.prirero.android.activation.data

import com.fasterxml.jackson.annotation.JsonProperty

data class DsAccountLoginPasswordCheckResponse(@JsonProperty("score") var score: Int = 0)
