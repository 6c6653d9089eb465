package com.couchbase.lite.support;

import okhttp3.OkHttpClient;

/**
 * Stand-in for Couchbase Lite 1.x's support.HttpClientFactory: hands the replicators the HTTP client
 * they send their requests with (the app's NetworkHelper.PrireRoHttpClientFactory implements it).
 */
public interface HttpClientFactory {
    OkHttpClient getOkHttpClient();
}
