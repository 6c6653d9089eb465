package com.prirero.android.branding.manager

import android.content.Context
import com.prirero.android.PrireRoApplication

/**
 * The branding an activation runs under: the app's own, or another one typed in universal login
 * (a "rebranding"), kept across starts.
 */
class BrandingManagerImpl private constructor() {

    private val prefs = PrireRoApplication.getInstance().getSharedPreferences("branding.manager", Context.MODE_PRIVATE)

    /** The branding code typed in universal login; "" when the app's own branding is used. */
    var rebranding: String
        get() = prefs.getString(KEY_REBRANDING, "") ?: ""
        set(value) = prefs.edit().putString(KEY_REBRANDING, value).apply()

    val isRebrandingActivation: Boolean
        get() = rebranding.isNotEmpty()

    companion object {
        private const val KEY_REBRANDING = "rebranding"
        private val INSTANCE by lazy { BrandingManagerImpl() }

        @JvmStatic
        fun getInstance(): BrandingManagerImpl = INSTANCE
    }
}
