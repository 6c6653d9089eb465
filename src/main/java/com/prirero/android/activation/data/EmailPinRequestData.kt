/*
 * Bundles the entered PIN digits, a temporary token and form values; only pinDigits can be
 * reassigned.
 */
package com.prirero.android.activation.data

data class EmailPinRequestData(
    var pinDigits: String,
    val temporaryPinToken: String,
    val formValues: HashMap<String, String>
)
