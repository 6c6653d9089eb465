package com.prirero.android.helpers

import android.content.Context
import androidx.annotation.WorkerThread
import com.fasterxml.jackson.core.type.TypeReference
import com.prirero.android.PrireRoApplication
import com.prirero.android.api.RemoteUrlLoader
import com.prirero.android.branding.manager.BrandingManagerImpl
import com.prirero.android.models.ActivationInfo
import com.prirero.android.modules.BaseNetworkDataSource
import com.prirero.android.utils.ObjectMapperFactory
import timber.log.Timber
import java.io.IOException
import java.util.Locale

/**
 * The activation config: loaded from the directory service (its i18n cached for offline starts),
 * or, offline, the fallback config (email activation) with the cached i18n; and the branding's
 * texts of it.
 */
object ActivationHelper {
    private const val PREFS = "activation.config"
    private const val PREF_I18N = "activation.config.i18n"

    @Volatile
    private var i18n: Map<String, Any?> = emptyMap()

    private fun prefs() = PrireRoApplication.getInstance().getSharedPreferences(PREFS, Context.MODE_PRIVATE)

    /** The DS's config for this branding and scheme; the offline fallback when it can't be had. */
    @JvmStatic
    @WorkerThread
    fun loadActivationInfoWithCachedi18n(): ActivationInfo = try {
        val app = PrireRoApplication.getInstance()
        val brandingManager = BrandingManagerImpl.getInstance()
        val branding = if (brandingManager.isRebrandingActivation) brandingManager.rebranding else app.appBranding
        val query = mapOf("branding" to branding, "scheme" to app.appSchemeId)
        val loader = RemoteUrlLoader(BaseNetworkDataSource.API_ACTIVATION_INFO)
        loader.execute(loader.buildGetRequest(query)).use { response ->
            val body = response.body()
            if (!response.isSuccessful || body == null) throw IOException("HTTP ${response.code()}")
            val info = ObjectMapperFactory.getObjectMapper().readValue(body.bytes(), ActivationInfo::class.java)
            prefs().edit().putString(PREF_I18N, ObjectMapperFactory.getObjectMapper().writeValueAsString(info.i18n)).apply()
            i18n = info.i18n
            info
        }
    } catch (e: Throwable) {
        Timber.e(e)
        getLoginConfigurationFallbackWithCachedi18n()
    }

    /** Email activation only, with the i18n of the last config loaded. */
    @JvmStatic
    fun getLoginConfigurationFallbackWithCachedi18n(): ActivationInfo {
        i18n = try {
            ObjectMapperFactory.getObjectMapper().readValue(prefs().getString(PREF_I18N, null) ?: "{}",
                    object : TypeReference<Map<String, Any?>>() {})
        } catch (e: Throwable) {
            Timber.e(e)
            emptyMap()
        }
        return ActivationInfo(i18n = i18n, pages = listOf(ActivationInfo.ActivationType(type = ActivationInfo.Type.Standard.id)))
    }

    /** The branding's text for a key (device language, else English), else the app's; "" for none. */
    @JvmStatic
    fun translateBranding(key: String?): String {
        if (key.isNullOrEmpty()) return ""
        for (language in listOf(Locale.getDefault().language, TrHelper.ENGLISH)) {
            val text = (i18n[language] as? Map<*, *>)?.get(key)
            if (text is String) return text
        }
        return TrHelper.getInstance().find(key)
    }

    /** The branding's text for [key], or for [defaultKey] when the page names no key. */
    @JvmStatic
    fun translateBranding(key: String?, defaultKey: String): String =
        translateBranding(if (key.isNullOrEmpty()) defaultKey else key)
}
