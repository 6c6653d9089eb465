/*
 * A "pin_activation" event with the login's properties: activation type id, branding, state as
 * "ok" or "ko", and an optional error code.
 */
package com.prirero.android.utils.analytics.events

import com.prirero.android.models.ActivationInfo
import com.prirero.android.utils.analytics.properties.LoginProperty

class PinActivationEvent(
    activationType: ActivationInfo.Type,
    brand: String?,
    state: LoginProperty.State,
    errorCode: Int? = null
) : AnalyticEvent("pin_activation") {
    private val login = LoginProperty(activationType, brand, state, errorCode)
    override val properties get() = login.toMap()
}
