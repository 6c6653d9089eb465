package com.prirero.android.legalrequirements.data

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty
import java.io.Serializable

/**
 * A policy the user accepts before activating: its check box label (a Mustache template with the
 * link label), the linked document (link, or inline text), and whether the user ticked it.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
class LegalRequirement : Serializable {
    @JvmField @JsonProperty("id") var id: String = ""
    @JvmField @JsonProperty("type") var type: String? = null
    @JvmField @JsonProperty("label") var label: String = ""
    @JvmField @JsonProperty("link_label") var linkLabel: String = ""
    @JvmField @JsonProperty("link") var link: String = ""
    @JvmField @JsonProperty("text") var text: String = ""
    @JvmField @JsonProperty("accepted") var isAccepted: Boolean = false
}
