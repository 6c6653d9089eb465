package com.prirero.android.dto

import com.fasterxml.jackson.annotation.JsonIgnore
import com.fasterxml.jackson.annotation.JsonProperty
import com.prirero.android.models.ActivationPlus
import java.io.Serializable

/**
 * The directory service's answer to "which node serves this event": the node URL and event, the
 * activation code it was found by, and whether the app's access was revoked. The activation adds
 * the user's answers (agreed blockers, participant field) before activating on the node.
 */
class NodeInfo : Serializable {
    @JsonProperty("node_url")
    var nodeUrl: String = ""

    @JsonProperty("eid")
    var eventId: String? = null

    @JsonProperty("activation_code")
    var activationCode: String? = null

    @JsonProperty("revoke_app_access")
    var isRevokeAppAccess: Boolean = false

    @JsonIgnore
    @get:JvmName("isBlockersAgreed")
    var blockersAgreed: Boolean = false

    @JsonIgnore
    var activationPlus: ActivationPlus = ActivationPlus(null, null)
}
