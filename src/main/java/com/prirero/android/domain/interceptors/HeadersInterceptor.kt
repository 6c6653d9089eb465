package com.prirero.android.domain.interceptors

import com.prirero.android.PrireRoApplication
import com.prirero.android.helpers.NetworkHelper
import okhttp3.Interceptor
import okhttp3.Response

/**
 * Adds to each node API call the JSON headers, the app's user agent and the active event's
 * server auth headers.
 */
class HeadersInterceptor : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
        val app = PrireRoApplication.getInstance()
        val builder = chain.request().newBuilder()
            .header("Accept", "application/json")
            .header("User-Agent", app.userAgent)
        NetworkHelper.getServerAuthHeaders(app.activeEvent).forEach { (name, value) -> builder.header(name, value) }
        return chain.proceed(builder.build())
    }
}
