/*
 * Holds the email activation reply parsed by Jackson, with the status, token, account creation
 * flag and form fields. Parcelize lets it pass between Android components, and form maps field
 * keys to ActivationInfo.Field entries.
 */
package com.prirero.android.activation.data

import android.os.Parcelable

import com.fasterxml.jackson.annotation.JsonProperty
import com.prirero.android.models.ActivationInfo

import kotlinx.android.parcel.Parcelize

@Parcelize
data class DsEmailActivationResponse(
    @JsonProperty("status") val status: String = "",
    @JsonProperty("token") val token: String = "",
    @JsonProperty("create_account") val createAccount: Boolean = false,
    @JsonProperty("form") val form: HashMap<String, ActivationInfo.Field> = hashMapOf()
) : Parcelable
