/*
 * Name-and-version pair bound by Jackson and nested as the component entry in the other classes.
 */
package com.prirero.android.attributions.data

import com.fasterxml.jackson.annotation.JsonProperty

data class Component(
        @JsonProperty("projectName") val projectName: String = "",
        @JsonProperty("versionName") val versionName: String = ""
                    )
