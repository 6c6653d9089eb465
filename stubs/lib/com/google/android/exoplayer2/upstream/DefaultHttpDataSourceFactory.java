// Stand-in for ExoPlayer 2 (not served here): the members the app calls; playback goes to android.media.MediaPlayer.
package com.google.android.exoplayer2.upstream;

import java.util.HashMap;
import java.util.Map;

public class DefaultHttpDataSourceFactory implements DataSource.Factory {
    private final String userAgent;
    private final Map<String, String> defaultRequestProperties = new HashMap<>();

    public DefaultHttpDataSourceFactory(String userAgent) {
        this.userAgent = userAgent;
    }

    public Map<String, String> getDefaultRequestProperties() {
        return defaultRequestProperties;
    }

    @Override
    public DataSource createDataSource() {
        Map<String, String> headers = new HashMap<>(defaultRequestProperties);
        headers.put("User-Agent", userAgent);
        // Yields only a header copy. ExoPlayer yields an HTTP-reading DefaultHttpDataSource.
        return () -> headers;
    }
}
