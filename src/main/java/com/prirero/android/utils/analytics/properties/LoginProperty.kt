package com.prirero.android.utils.analytics.properties

import com.prirero.android.models.ActivationInfo

/**
 * The properties of a login attempt: how, for which branding, its outcome and error code.
 */
class LoginProperty(
    val activationType: ActivationInfo.Type,
    val brand: String?,
    val state: State,
    val errorCode: Int? = null
) {
    enum class State { Ok, Ko }

    fun toMap(): Map<String, Any?> = mapOf(
        "activation_type" to activationType.id,
        "branding" to brand,
        "state" to state.name.lowercase(),
        "error_code" to errorCode
    )
}
