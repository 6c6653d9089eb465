/*
 * Holds the arguments of an AsCache.cacheUri call so the caching can run on an app-script worker;
 * voidCall forwards them to cacheFile, moving params from first position to last.
 */
package com.prirero.android.appscripts.core.context.cache;

import com.prirero.android.appscripts.core.jscallback.AsFunction;
import com.prirero.android.utils.concurrent.VoidCallable;

import java.util.Map;

final class CacheUriTask implements VoidCallable {
	private final AsCache cache;
	private final AsFunction successCallback;
	private final AsFunction errorCallback;
	private final Map params;

	CacheUriTask(AsCache cache, AsFunction successCallback, AsFunction errorCallback, Map params) {
		this.cache = cache;
		this.successCallback = successCallback;
		this.errorCallback = errorCallback;
		this.params = params;
	}

	@Override public final void voidCall() throws Exception {
		cache.cacheFile(successCallback, errorCallback, params);
	}

}
