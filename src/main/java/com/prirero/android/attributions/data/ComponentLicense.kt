/*
 * Jackson binding of a component to its list of licenses; component has no default and must be
 * given.
 */
package com.prirero.android.attributions.data

import com.fasterxml.jackson.annotation.JsonProperty

data class ComponentLicense (
        @JsonProperty("component") val component: Component,
        @JsonProperty("licenses") val licenses: List<License> = listOf()
                            )
