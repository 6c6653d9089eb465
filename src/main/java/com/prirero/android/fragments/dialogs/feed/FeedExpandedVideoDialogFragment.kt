/*
 * Shows a full-screen, frameless dialog that plays the video whose URL is passed through
 * newInstance arguments. onCreateView reads the URL and binds the player view, the volume icons
 * and the progress bar. onStart starts looping playback, muted, and attaches the controller to the
 * view. onStop detaches and releases the controller, so playback restarts from onStart each time
 * the dialog becomes visible again. The progress bar is hidden once the first frame renders.
 */
package com.prirero.android.fragments.dialogs.feed

import android.app.Dialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.widget.ImageView
import android.widget.ProgressBar
import androidx.fragment.app.DialogFragment
import com.prirero.android.R
import com.prirero.player.controller.PrireRoPlayerController
import com.prirero.player.controller.PrireRoPlayerControllerListener
import com.prirero.player.controller.findMainController
import com.prirero.player.view.PrireRoPlayerView

class FeedExpandedVideoDialogFragment : DialogFragment() {

    /**
     * The controller is fetched once at construction and reused across every start/stop cycle, so
     * each release in onStop is followed by a fresh play in onStart.
     */
    private val controller: PrireRoPlayerController = findMainController()

    /**
     * These lateinit fields are assigned in onCreateView, which must run before initListeners and
     * onStart read them.
     */
    private lateinit var videoUrl: String
    private lateinit var playerView: PrireRoPlayerView
    private lateinit var volumeOn: ImageView
    private lateinit var volumeOff: ImageView
    private lateinit var progressBar: ProgressBar

    /**
     * This listener is added in initVideoPlayer and removed in releaseVideoPlayer, so it only
     * reacts while the dialog is started.
     */
    private val videoListener = object : PrireRoPlayerControllerListener {
        override fun onRenderedFirstFrame() {
            progressBar.visibility = View.GONE
        }
    }

    companion object {
        /**
         * newInstance writes under this key and onCreateView reads from it.
         */
        const val ARGS_VIDEO_URL = "videoUrl"

        @JvmStatic
        fun newInstance(
            videoUrl: String
        ): FeedExpandedVideoDialogFragment {
            return FeedExpandedVideoDialogFragment().apply {
                arguments = Bundle().apply {
                    putString(ARGS_VIDEO_URL, videoUrl)
                }
            }
        }
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The no-frame style, together with the MATCH_PARENT window layout in onCreateDialog,
        // makes the dialog cover the screen.
        setStyle(DialogFragment.STYLE_NO_FRAME, R.style.Theme_PrireRo_Fullscreen)
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.window?.setLayout(
            WindowManager.LayoutParams.MATCH_PARENT,
            WindowManager.LayoutParams.MATCH_PARENT
        )

        return dialog
    }


    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val view = inflater.inflate(R.layout.fragment_feed_video_fullscreen, container, true) as ViewGroup

        progressBar = view.findViewById(R.id.progressBar)

        // A missing arguments bundle or key falls back to a default instead of throwing.
        videoUrl = arguments?.getString(ARGS_VIDEO_URL) ?: ""

        playerView = view.findViewById(R.id.pvFullScreen)

        volumeOn = view.findViewById(R.id.volumeOn)
        volumeOff = view.findViewById(R.id.volumeOff)

        initListeners()

        return view
    }

    override fun onStart() {
        super.onStart()
        // play here pairs with release in onStop, so the player holds resources only while the
        // dialog is visible.
        initVideoPlayer()
    }

    override fun onStop() {
        super.onStop()
        releaseVideoPlayer()
    }

    private fun initListeners() {
        // volumeOn is visible while sound is on, so tapping it mutes. The two icons swap
        // visibility so that only one shows at a time.
        volumeOn.setOnClickListener {
            mute()
        }

        volumeOff.setOnClickListener {
            unMute()
        }
    }

    private fun initVideoPlayer() {
        controller.play(videoUrl)
        // Muting right after play makes playback always start silent and resets the icons to the
        // muted state.
        mute()
        controller.repeatMode = true
        controller.addListener(videoListener)
        // The view gets the controller only after it is configured and listened to.
        playerView.controller = controller
    }

    private fun mute() {
        controller.volume = 0f
        volumeOn.visibility = View.GONE
        volumeOff.visibility = View.VISIBLE
    }

    private fun unMute() {
        controller.volume = 1f
        volumeOn.visibility = View.VISIBLE
        volumeOff.visibility = View.GONE
    }

    /**
     * This reverses initVideoPlayer: the listener is removed and the view detached before the
     * controller is released.
     */
    private fun releaseVideoPlayer() {
        controller.removeListener(videoListener)
        playerView.controller = null
        controller.release()
    }
}
