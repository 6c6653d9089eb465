/*
 * One contextual menu action: a label, a path and an untyped params map from the same-named JSON
 * keys, each defaulting to empty.
 */
package com.prirero.android.modules.feed.data

import com.fasterxml.jackson.annotation.JsonProperty

import java.util.HashMap

data class FeedContextualMenuAction(@JsonProperty("label") val label: String = "",
                                    @JsonProperty("params") val params: Map<String, Any> = HashMap(),
                                    @JsonProperty("path") val path: String = "") {
}
