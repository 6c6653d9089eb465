/*
 * Jackson data holder for the whole license report, with four lists bound to the named JSON keys;
 * each list is empty when it is not supplied to the constructor.
 */
package com.prirero.android.attributions.data

import com.fasterxml.jackson.annotation.JsonProperty

data class BlackDuckLicenses(
        @JsonProperty("componentLicenses") val componentLicenses: List<ComponentLicense> = listOf(),
        @JsonProperty("licenseTexts") val licenseTexts: List<LicenseText> = listOf(),
        @JsonProperty("componentCopyrightTexts") val componentCopyrightTexts: List<ComponentCopyrightText> = listOf(),
        @JsonProperty("componentNoticeTexts") val componentNoticeTexts: List<ComponentNoticeText> = listOf()
                        )
