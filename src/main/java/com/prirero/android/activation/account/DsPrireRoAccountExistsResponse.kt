package com.prirero.android.activation.account

import com.fasterxml.jackson.annotation.JsonCreator
import com.fasterxml.jackson.annotation.JsonProperty

/**
 * The DS's answer to "does this email have an account": an activation code to sync at once, an
 * account of the current brand, or none here (another brand's, or no account).
 * Built without "exists", the account reads as not existing.
 */
sealed class DsPrireRoAccountExistsResponse {
    data class ActivationCode(private val activationCode: String) : DsPrireRoAccountExistsResponse() {
        fun getActivationCode() = activationCode
    }

    object CurrentBrand : DsPrireRoAccountExistsResponse()
    object OtherBrand : DsPrireRoAccountExistsResponse()

    companion object {
        @JvmStatic
        @JsonCreator
        fun create(
                @JsonProperty("exists") exists: Boolean = false,
                @JsonProperty("activation_code") activationCode: String? = null
        ): DsPrireRoAccountExistsResponse = when {
            !activationCode.isNullOrEmpty() -> ActivationCode(activationCode)
            exists -> CurrentBrand
            else -> OtherBrand
        }
    }
}
