/*
 * Wraps one ExoPlayer instance behind a small playback API. play() turns a URI string into a DASH,
 * HLS or progressive media source, optionally sending a cookie header built from an options map,
 * and prepares the player with it. Player callbacks for the first rendered frame and for loading
 * changes go to registered listeners; discontinuities and errors are only logged. The uri and
 * released fields are shared state: release() clears the uri and frees the player, and the next
 * play() builds a fresh player before preparing.
 */
package com.prirero.player.controller

import android.annotation.SuppressLint
import android.content.Context
import android.net.Uri
import android.util.Log
import android.widget.TextView
import com.google.android.exoplayer2.C
import com.google.android.exoplayer2.ExoPlaybackException
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.SimpleExoPlayer
import com.google.android.exoplayer2.source.MediaSource
import com.google.android.exoplayer2.source.ProgressiveMediaSource
import com.google.android.exoplayer2.source.dash.DashMediaSource
import com.google.android.exoplayer2.source.hls.HlsMediaSource
import com.google.android.exoplayer2.ui.DebugTextViewHelper
import com.google.android.exoplayer2.upstream.DataSource
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory
import com.google.android.exoplayer2.upstream.DefaultHttpDataSourceFactory
import com.google.android.exoplayer2.util.Util
import com.google.android.exoplayer2.video.VideoListener
import com.prirero.player.extentions.isPathPrefixMatch

@SuppressLint("UnsafeExperimentalUsageError")
class PrireRoPlayerController(private val context: Context) {

    companion object {
        const val EXT_TYPE_DASH = ".mpd"
        const val EXT_TYPE_HLS = ".m3u8"
        const val EXT_TYPE_MP4 = ".mp4"
    }

    /**
     * Parses the current uri, which is empty when nothing is playing, and leaves the comparison
     * with the given uri to isPathPrefixMatch.
     */
    fun isPlayingUri(uri: Uri): Boolean {
        val thisUri = Uri.parse(this.uri ?: "")
        return thisUri.isPathPrefixMatch(uri)
    }

    var uri: String? = null
        private set

    var released = false
        private set

    /**
     * play() swaps in a new instance after a release, so anything holding an earlier reference
     * keeps the released player.
     */
    internal var exoPlayer: SimpleExoPlayer = buildSimpleExoPlayer(context)
        private set

    @SuppressLint("StaticFieldLeak")
    private var debugTextViewHelper: DebugTextViewHelper? = null

    private val userAgent = Util.getUserAgent(context, "PrireRo")

    /**
     * Used whenever play() gets no options map.
     */
    private var defaultDataSourceFactory: DataSource.Factory = DefaultDataSourceFactory(context, userAgent)

    /**
     * Reads true for both ALL and ONE, but writing true always sets ONE, which repeats only the
     * current item.
     */
    var repeatMode
        get() = exoPlayer.repeatMode == Player.REPEAT_MODE_ALL || exoPlayer.repeatMode == Player.REPEAT_MODE_ONE
        set(value) {
            exoPlayer.repeatMode = if (value) Player.REPEAT_MODE_ONE else Player.REPEAT_MODE_OFF
        }

    private val listeners = ArrayList<PrireRoPlayerControllerListener>()

    var pipMode = false

    /**
     * Unmuting sets the volume to 1f, not to the earlier volume; a volume of 0f set through volume
     * also reads as muted.
     */
    var muted
        get() = exoPlayer.volume == 0f
        set(value) {
            exoPlayer.volume = if (value) 0f else 1f
        }

    var volume
        get() = exoPlayer.volume
        set(value) {
            exoPlayer.volume = value
        }

    // A stream counts as live when the window is dynamic or has no known duration
    val isLive
        get() = exoPlayer.isCurrentWindowDynamic || exoPlayer.duration == C.TIME_UNSET

    /**
     * Runs while exoPlayer is being initialised. The callbacks read listeners only when they fire,
     * so listeners added later still receive them.
     */
    private fun buildSimpleExoPlayer(context: Context): SimpleExoPlayer {
        return SimpleExoPlayer.Builder(context)
                .build().apply {
                    addVideoListener(object : VideoListener {
                        override fun onRenderedFirstFrame() {
                            listeners.forEach { it.onRenderedFirstFrame() }
                        }
                    })
                    addListener(object : Player.EventListener {
                        override fun onPositionDiscontinuity(reason: Int) {
                            Log.e("PrireRoCtrl_log_pos_dis", "Discontinuity: $reason")
                        }

                        override fun onPlayerError(error: ExoPlaybackException) {
                            Log.e("PrireRoCtrl_log_error", error.toString(), error)
                        }

                        override fun onLoadingChanged(isLoading: Boolean) {
                            listeners.forEach { it.onLoadingChanged(isLoading) }
                        }
                    })
                }
    }

    val isPlaying
        get() = exoPlayer.isPlaying

    val isLoading: Boolean
        get() {
            return exoPlayer.isLoading
        }

    fun addListener(listener: PrireRoPlayerControllerListener) {
        listeners.add(listener)
    }

    fun removeListener(listener: PrireRoPlayerControllerListener) {
        listeners.remove(listener)
    }

    /**
     * Joins each entry as "key=value; " and keeps the trailing separator, so {a=1, b=2} gives
     * "a=1; b=2; ". The HTTP factory is wrapped so that non-HTTP URIs can still load.
     */
    private fun createDataSourceWithCookies(cookies: Map<String, String>): DefaultDataSourceFactory {
        val cookie = StringBuilder()
        for ((key, value) in cookies) {
            cookie.append(key)
            cookie.append("=")
            cookie.append(value)
            cookie.append("; ")
        }

        val dataSourceFactory = DefaultHttpDataSourceFactory(userAgent)
        dataSourceFactory.defaultRequestProperties["cookie"] = cookie.toString()
        return DefaultDataSourceFactory(context, dataSourceFactory)
    }

    private fun createMediaSource(uri: Uri, options: Map<String, String>?): MediaSource {

        // Any non-null map, even an empty one, switches to the cookie factory.
        val dataSourceFactory = if (options == null) {
            defaultDataSourceFactory
        } else {
            createDataSourceWithCookies(options)
        }

        // The type is inferred from the URI, so ".../x.m3u8" gives TYPE_HLS and ".../x.mp4" falls
        // to TYPE_OTHER and plays progressively. Other types, such as Smooth Streaming, reach the
        // throw.
        val uriMediaType = Util.inferContentType(uri)
        val videoSource = when (uriMediaType) {
            C.TYPE_DASH -> DashMediaSource.Factory(dataSourceFactory)
                    .createMediaSource(uri)
            C.TYPE_HLS -> HlsMediaSource.Factory(dataSourceFactory)
                    .createMediaSource(uri)
            C.TYPE_OTHER -> ProgressiveMediaSource.Factory(dataSourceFactory)
                    .createMediaSource(uri)
            else -> {
                throw IllegalStateException("Unsupported type: $uriMediaType")
            }
        }
        return videoSource
    }

    fun pause() {
        exoPlayer.playWhenReady = false
    }

    fun resume() {
        exoPlayer.playWhenReady = true
    }

    @JvmOverloads
    fun play(uri: String, position: Long? = null, options: Map<String, String>? = null) {
        // With the same uri the source is not rebuilt, so options are ignored and only the seek
        // and resume run.
        if (this.uri != uri) {
            if (released) {
                exoPlayer = buildSimpleExoPlayer(context)
                released = false
            }
            this.uri = uri
            val srcUri = Uri.parse(uri)
            val videoSource = createMediaSource(srcUri, options)
            exoPlayer.run {
                if (position != null) {
                    // Seeking before prepare makes playback start at that position once the source
                    // is ready.
                    exoPlayer.seekTo(position)
                }
                playWhenReady = true
                prepare(videoSource)
            }
        } else {
            exoPlayer.run {
                if (position != null) {
                    exoPlayer.seekTo(position)
                }
                playWhenReady = true
            }
        }
    }

    fun setDebugViewHelper(textView: TextView) {
        // Stops the previous helper so that only one keeps updating a view; the new one is bound
        // to the current exoPlayer.
        debugTextViewHelper?.stop()
        debugTextViewHelper = DebugTextViewHelper(exoPlayer, textView)
        debugTextViewHelper!!.start()
    }

    private fun releaseInternal() {
        // Marks the player released first, so play() knows to build a new one before using it
        // again.
        released = true
        debugTextViewHelper?.stop()
        debugTextViewHelper = null
        exoPlayer.release()
    }

    fun release() {
        // With uri cleared, the next play() always prepares a new source, even for the uri that
        // was playing before.
        uri = null
        releaseInternal()
    }
}
