// Stand-in for ExoPlayer 2 (not served here): the members the app calls; playback goes to android.media.MediaPlayer.
package com.google.android.exoplayer2.source.hls;

import android.net.Uri;

import com.google.android.exoplayer2.upstream.DataSource;

public final class HlsMediaSource extends com.google.android.exoplayer2.source.MediaSource {
    private HlsMediaSource(Uri uri, DataSource.Factory dataSourceFactory) {
        super(uri, dataSourceFactory);
    }

    public static final class Factory {
        private final DataSource.Factory dataSourceFactory;

        public Factory(DataSource.Factory dataSourceFactory) {
            this.dataSourceFactory = dataSourceFactory;
        }

        public HlsMediaSource createMediaSource(Uri uri) {
            // MediaPlayer gets the URI as is; the real one parses the HLS playlist itself.
            return new HlsMediaSource(uri, dataSourceFactory);
        }
    }
}
