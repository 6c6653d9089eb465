package com.prirero.android.pushtoken

import android.content.Context
import android.preference.PreferenceManager
import java.util.UUID

/**
 * The token under which this installation receives push notifications. It is made once and kept
 * in the preferences. No push service can be had in this build, so the token is not registered
 * with one; pushes are handled by the services.gcm strategies when delivered.
 */
object PushTokenManager {
    private const val PREF_PUSH_TOKEN = "push_token"

    fun createPushToken(context: Context): String {
        val prefs = PreferenceManager.getDefaultSharedPreferences(context)
        return prefs.getString(PREF_PUSH_TOKEN, null) ?: UUID.randomUUID().toString().also {
            prefs.edit().putString(PREF_PUSH_TOKEN, it).apply()
        }
    }

}
