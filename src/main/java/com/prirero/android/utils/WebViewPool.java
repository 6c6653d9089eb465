package com.prirero.android.utils;

import android.webkit.CookieManager;
import android.webkit.WebStorage;

/**
 * The web content the app's WebViews share: flush drops their stored web data and writes the
 * cookies out, so the next page loads afresh.
 */
public class WebViewPool {
    private static final WebViewPool INSTANCE = new WebViewPool();

    public static WebViewPool getInstance() {
        return INSTANCE;
    }

    public void flush() {
        WebStorage.getInstance().deleteAllData();
        CookieManager.getInstance().flush();
    }
}
