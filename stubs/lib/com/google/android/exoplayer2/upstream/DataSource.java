// Stand-in for ExoPlayer 2 (not served here): the members the app calls; playback goes to android.media.MediaPlayer.
// A data source here is the set of request headers that MediaPlayer sends with the media request.
package com.google.android.exoplayer2.upstream;

import java.util.Map;

public interface DataSource {
    Map<String, String> getRequestHeaders();

    interface Factory {
        DataSource createDataSource();
    }
}
