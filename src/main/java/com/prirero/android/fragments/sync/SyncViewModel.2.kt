package com.prirero.android.fragments.sync

/**
 * These values are the keys shared by the code that writes and reads each argument. Changing one
 * breaks that pairing.
 */
const val PENDING_EVENT_ARG = "pending_event_arg"
const val ACTIVATION_CODE_ARG = "activation_code_arg"
const val PAX_FIELD_VALUE_ARG = "pax_field_value_arg"
const val PAX_FIELD_LABEL_ARG = "pax_field_label_arg"

private const val MIN_POSSIBLE_CODE_LENGTH = 4
