package com.prirero.android.appscripts.core.context.cache.cacheresult

import com.prirero.android.functions.RxCache
import com.prirero.android.helpers.UrlCacher
import io.reactivex.Single

/**
 * A cache result backed by a Single: the scripts' cache entry under a key, or the data a cached
 * URI delivered.
 */
class RxCacheResult(private val cacheKey: String, @Transient private val value: Single<String>) : AsCacheResult() {

    override fun getKey(): String = cacheKey

    override fun getValueSingle(): Single<String> = value

    companion object {
        private const val serialVersionUID = 3307423810264127436L

        /** The entry stored under the key; reading a missing entry fails. */
        fun from(key: String): RxCacheResult =
            RxCacheResult(key, Single.defer { RxCache.Scripts.getCacheProvider(key).read() })

        /** The data of a cached URI, keyed as the URI is in the cache. */
        fun from(response: Single<String>, uri: String): RxCacheResult =
            RxCacheResult(UrlCacher.urlToCacheKey(uri), response)
    }
}
