/*
 * A Glide Key for one url: the disk cache digest is fed the url's bytes, and equals and hashCode
 * compare the url, so the same url maps to the same cache entry.
 */
package com.prirero.android.utils.cache;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.Key;

import java.security.MessageDigest;

/**
 * The disk cache key of a cached url: the url itself.
 */
public class UrlCacheKey implements Key {

    private final String url;

    public UrlCacheKey(String url) {
        this.url = url;
    }

    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
        // Key.CHARSET fixes the encoding, so the same url always yields the same digest bytes.
        messageDigest.update(url.getBytes(CHARSET));
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof UrlCacheKey && url.equals(((UrlCacheKey) o).url);
    }

    @Override
    public int hashCode() {
        return url.hashCode();
    }

    @NonNull
    @Override
    public String toString() {
        return url;
    }
}
