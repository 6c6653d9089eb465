/*
 * Feed toolbar button lists bound from JSON. The footer_left key fills footerActions, and both
 * lists default to empty.
 */
package com.prirero.android.modules.feed.data

import com.fasterxml.jackson.annotation.JsonProperty
import com.prirero.android.models.AppScriptButton

data class FeedToolbarActions(@JsonProperty("footer_block") val footerBlock: List<AppScriptButton> = emptyList(),
                              @JsonProperty("footer_left") val footerActions: List<AppScriptButton> = emptyList()) {
}
