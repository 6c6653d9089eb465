/*
 * Pairs a UI error code with an i18n key.
 */
package com.prirero.android.eventlist.data

data class TPLError(val uiErrorCode:Int, val i18nKey: String)
