/*
 * One choice in the list: its id becomes the input value and its title is shown.
 */
package com.prirero.android.models.block.common.select.data

import com.fasterxml.jackson.annotation.JsonProperty

data class SelectableContent(
    @JsonProperty("id") val id: String = "",
    @JsonProperty("icon_url") val iconUrl: String = "",
    @JsonProperty("title") val title: String = ""
)
