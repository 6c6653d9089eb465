/*
 * Extends InvitationResponse with the account_name field from JSON, empty when missing.
 */
package com.prirero.android.activation.data

import com.fasterxml.jackson.annotation.JsonProperty
import com.prirero.android.models.InvitationResponse

data class TplInvitationResponse(@JsonProperty("account_name") val accountName: String = "") : InvitationResponse()
