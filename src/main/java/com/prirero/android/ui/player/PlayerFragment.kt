/*
 * Plays a media URI in a full-screen player view driven by the shared main controller and, when a
 * live-stream id is given, shows viewer-count and clapping widgets fed by a session view model.
 * onViewCreated binds the layout, restores the id and URI, builds the view model only if an id
 * exists, then runs initViews and subscribe. onStart and onStop pair up: they start and stop
 * watching, attach and detach the controller, and hide and restore the system bars.
 * onSaveInstanceState writes the id and URI back so a recreated fragment resumes the same stream.
 */
package com.prirero.android.ui.player

import android.os.Bundle
import android.view.Menu
import android.view.View
import android.view.WindowManager
import androidx.core.os.bundleOf
import androidx.lifecycle.ViewModelProvider
import com.prirero.android.R
import com.prirero.android.databinding.FragmentPlayerBinding
import com.prirero.android.fragments.CoreFragment
import com.prirero.android.helpers.visibleOrGone
import com.prirero.android.ui.virtualsessions.VirtualSessionViewModel
import com.prirero.player.controller.findMainController

class PlayerFragment : CoreFragment(R.layout.fragment_player) {
    private lateinit var binding: FragmentPlayerBinding

    private var liveStreamId: String? = null
    private var uri: String? = null
    private var viewModel: VirtualSessionViewModel? = null

    /**
     * Sets the window fullscreen flag plus the decor flags below; showSystemUi undoes both by
     * clearing the flag and resetting visibility to 0.
     */
    private fun hideSystemUi() {
        activity?.let {
            it.window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
            // Immersive sticky fullscreen with hidden navigation
            it.window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY or
                    View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or
                    View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION or
                    View.SYSTEM_UI_FLAG_LAYOUT_STABLE or
                    View.SYSTEM_UI_FLAG_FULLSCREEN
        }
    }

    private fun initViews() {
        val controller = findMainController()
        binding.playerView.controller = controller
        // Playback controls are shown only when the controller is not live.
        binding.playerView.showControls = !controller.isLive
        // A null URI skips play, leaving the controller on whatever it already had.
        uri?.let { controller.play(it) }
        binding.toolbar.setNavigationOnClickListener { activity?.onBackPressed() }
        hideSystemUi()
    }

    private fun showSystemUi() {
        activity?.let {
            it.window.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
            it.window.decorView.systemUiVisibility = 0
        }
    }

    private fun subscribe() {
        viewModel?.sessionLiveData?.observe(viewLifecycleOwner) { session ->
            binding.whoIsWatchingTv.visibleOrGone(session.isLive && session.whoIsWatching)
            binding.clappingView.visibleOrGone(session.clapping)

            // Tracking starts on every emission where clapping is true; it is stopped only in
            // onDestroyView.
            if (session.clapping) {
                binding.clappingView.liveStreamId = session.id
                binding.clappingView.startTrackClaps()
            }
        }

        viewModel?.interactionsLiveData?.observe(viewLifecycleOwner) {
            // The count text changes only when viewers and its length are non-null; otherwise the
            // previous text stays.
            it.viewers?.length?.let { viewers -> binding.whoIsWatchingTv.text = viewers.toInt().toString() }
        }
    }

    //region Lifecycle

    override fun onDestroyView() {
        super.onDestroyView()

        // Called even if clapping never started, so stopTrackClaps must tolerate that.
        binding.clappingView.stopTrackClaps()
        binding.toolbar.setNavigationOnClickListener(null)
    }

    override fun onPrepareOptionsMenu(menu: Menu) {
        super.onPrepareOptionsMenu(menu)
        hideActionBar()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Only non-null values are written; a missing key makes onViewCreated fall back to the
        // arguments.
        liveStreamId?.let { outState.putString(LIVE_STREAM_ID_KEY, it) }
        uri?.let { outState.putString(URI_KEY, it) }
    }

    override fun onStart() {
        super.onStart()
        viewModel?.startWatching()
        // Reattaches the controller because onStop sets it to null.
        binding.playerView.controller = findMainController()
        hideSystemUi()
    }

    override fun onStop() {
        super.onStop()
        viewModel?.stopWatching()
        binding.playerView.controller = null
        showSystemUi()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding = FragmentPlayerBinding.bind(view)

        // Saved state wins over arguments, so a restored value replaces the one from newInstance.
        liveStreamId = savedInstanceState?.getString(LIVE_STREAM_ID_KEY) ?: arguments?.getString(LIVE_STREAM_ID_KEY)
        uri = savedInstanceState?.getString(URI_KEY) ?: arguments?.getString(URI_KEY)

        // With no id the view model stays null, so startWatching, stopWatching and every observer
        // in subscribe do nothing.
        liveStreamId?.let {
            viewModel = ViewModelProvider(this, VirtualSessionViewModel.Factory(it))[VirtualSessionViewModel::class.java]
        }

        // initViews needs binding and uri already set, so it must run after the lines above.
        initViews()
        subscribe()
    }

    //endregion

    companion object {
        /**
         * liveStreamId may be null; the bundle then holds a null for that key and getString
         * returns null.
         */
        fun newInstance(uri: String, liveStreamId: String?): PlayerFragment {
            return PlayerFragment().apply {
                arguments = bundleOf(URI_KEY to uri, LIVE_STREAM_ID_KEY to liveStreamId)
            }
        }

        const val LIVE_STREAM_ID_KEY = "com.prirero.android.ui.player.id"
        const val URI_KEY = "com.prirero.android.ui.player.uri"
    }
}
