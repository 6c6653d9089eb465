/*
 * Shows one live stream session, taking the nav doc and stream id from saved state or arguments
 * and building a view model keyed by that id. The session observer drives the screen: it toggles
 * the Q&A, clapping, tab and countdown views, fills the pager adapter, and calls play, which hands
 * the shared main controller to the player view. onStart and onStop bracket the view model's
 * watching. onStop also detaches the player, and if the stream is still playing and no full-screen
 * player was opened, it moves the stream into the activity's picture-in-picture player.
 */
package com.prirero.android.ui.virtualsessions

import android.annotation.SuppressLint
import android.net.Uri
import android.os.Bundle
import android.view.Menu
import android.view.View
import androidx.core.os.bundleOf
import androidx.fragment.app.viewModels
import androidx.lifecycle.Observer
import com.google.android.material.snackbar.Snackbar
import com.prirero.android.R
import com.prirero.android.PrireRoActivity
import com.prirero.android.databinding.FragmentVirtualSessionBinding
import com.prirero.android.fragments.CoreFragment
import com.prirero.android.helpers.DeviceHelper
import com.prirero.android.helpers.FragmentHelper
import com.prirero.android.helpers.TrHelper
import com.prirero.android.helpers.visibleOrGone
import com.prirero.android.helpers.visibleOrInvisible
import com.prirero.android.models.navdoc.WebViewNavDoc
import com.prirero.android.ui.player.PlayerFragment
import com.prirero.android.ui.virtualsessions.model.VirtualSession
import com.prirero.android.utils.image.ImageLoader
import com.prirero.player.controller.findMainController
import com.prirero.player.extentions.dpToPx
import com.prirero.player.view.PrireRoPlayerViewListener

class VirtualSessionNavFragment : CoreFragment(R.layout.fragment_virtual_session) {
    private lateinit var binding: FragmentVirtualSessionBinding

    /**
     * Stays null when the screen was opened by stream id only; it is then passed as null to the
     * adapter and to the picture-in-picture player.
     */
    private var navDoc: WebViewNavDoc? = null
    /**
     * Must be assigned in onCreate before the view model is first read, because the factory below
     * reads it; it is never left unset, falling back to an empty string.
     */
    private lateinit var liveStreamId: String

    /**
     * The factory lambda runs on first access, which happens in onViewCreated or onStart, both
     * after onCreate.
     */
    private val viewModel: VirtualSessionViewModel by viewModels {
        VirtualSessionViewModel.Factory(liveStreamId)
    }

    /**
     * Built from the child fragment manager, but attached to the pager only when the first session
     * arrives.
     */
    private val adapter: VirtualSessionFragmentAdapter by lazy {
        VirtualSessionFragmentAdapter(childFragmentManager)
    }

    /**
     * Reset to true on every onStart and cleared by the full-screen button, so leaving for the
     * full-screen player does not also open picture-in-picture.
     */
    private var shouldStartPip = true

    /**
     * Kept in a field so onStart can reattach the same listener after onStop clears it from the
     * player view.
     */
    private var playerViewListener: PrireRoPlayerViewListener? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setOwnToolbar(false)

        // Saved state takes precedence over arguments; a value of another type yields null through
        // the safe cast.
        navDoc = savedInstanceState?.getSerializable(NAV_DOC_KEY)
            as? WebViewNavDoc ?: arguments?.getSerializable(NAV_DOC_KEY) as? WebViewNavDoc

        // Lookup order is saved state, then arguments, then the nav doc's own id, then an empty
        // string.
        liveStreamId = savedInstanceState?.getString(LIVE_STREAM_ID_KEY)
            ?: arguments?.getString(LIVE_STREAM_ID_KEY)
                ?: navDoc?.liveStreamId ?: ""
    }

    override fun onPrepareOptionsMenu(menu: Menu) {
        super.onPrepareOptionsMenu(menu)
        hideActionBar()
    }

    /**
     * Unhooks the pager, tabs and listeners from views that are going away; the binding field
     * itself stays assigned until the next onViewCreated.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        binding.tabLayout.setupWithViewPager(null)
        binding.viewPager.adapter = null
        binding.textInput.onFocusChangeListener = null
        binding.buttonSendQuestion.setOnClickListener(null)
        binding.toolbar.setNavigationOnClickListener(null)
        binding.playerView.listener = null
    }

    override fun onResume() {
        super.onResume()
        // Reattaches the main controller that onStop removed from the player view, and tracks claps
        // again. The view model emits nothing new on return, so the observer would not do this.
        viewModel.sessionLiveData.value?.let { play(it); if (it.clapping) binding.clappingView.startTrackClaps() }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        navDoc?.let { outState.putSerializable(NAV_DOC_KEY, it) }
        outState.putString(LIVE_STREAM_ID_KEY, liveStreamId)
    }

    @SuppressLint("SourceLockedOrientationActivity")
    override fun onStart() {
        super.onStart()
        shouldStartPip = true
        viewModel.startWatching()
        // On the first start this is the listener setupViews already set; on later starts it
        // undoes the clearing done in onStop.
        binding.playerView.listener = playerViewListener
    }

    @SuppressLint("SourceLockedOrientationActivity")
    override fun onStop() {
        super.onStop()
        viewModel.stopWatching()
        binding.clappingView.stopTrackClaps()
        // stop listening when fragment is not visible
        binding.playerView.controller = null
        binding.playerView.listener = null

        // move video to pip player if it is still playing
        val controller = findMainController()
        val uri = controller.uri
        val session = viewModel.sessionLiveData.value

        // All four conditions must hold. For example, after the full-screen button was pressed,
        // shouldStartPip is false and no picture-in-picture opens even while the stream plays.
        val shouldOpenPip = uri != null && controller.isPlaying
            && session != null && shouldStartPip

        if (shouldOpenPip) {
            (requireActivity() as PrireRoActivity).startPip(
                videoUri = uri!!,
                id = session!!.id,
                width = session.width,
                height = session.height,
                analyticParams = session.analyticParams,
                navDoc = navDoc,
            )
        }
    }

    override fun onViewCreated(
        view: View,
        savedInstanceState: Bundle?,
    ) {
        super.onViewCreated(view, savedInstanceState)
        binding = FragmentVirtualSessionBinding.bind(view)
        setupViews()
        subscribe()
    }

    /**
     * Does nothing for sessions that are not live or have no url. Otherwise it closes any
     * picture-in-picture player at once, because this view now takes over the main controller.
     */
    private fun play(session: VirtualSession) {
        if (!session.isLive) return
        val url = session.url ?: return
        activity?.let { (it as PrireRoActivity).dismissPipWithAnimation(animate = false) }
        val controller = findMainController()
        when {
            // Playback is restarted only when the controller is idle or playing another uri; in
            // both cases the controller is then attached to this view.
            controller.isPlaying && controller.isPlayingUri(Uri.parse(url)) -> {
                /* If the same stream is already playing on the main controller,
                 * the stream playback should continue.
                 * */
            }
            else -> {
                controller.play(url, null, session.cookies)
            }
        }
        binding.playerView.controller = controller
    }

    private fun setupViews() {
        playerViewListener = object : PrireRoPlayerViewListener {

            // The toolbar shows and hides together with the player controls.
            override fun onControlsVisibilityChange(visible: Boolean) {
                binding.toolbar.visibleOrGone(visible)
            }

            override fun onFullScreenButtonClick() {
                super.onFullScreenButtonClick()
                val uri = findMainController().uri

                // Without a current uri there is nothing to hand to the full-screen player, so the
                // press is ignored.
                if (uri != null) {
                    shouldStartPip = false
                    FragmentHelper.addTopFragment(
                        PlayerFragment.newInstance(uri, liveStreamId),
                        "player_fragment",
                        true,
                    )
                }
            }
        }

        binding.playerView.listener = playerViewListener

        binding.playerView.showControls = true

        binding.tabLayout.setupWithViewPager(binding.viewPager)

        // Does nothing until a session has arrived. For example, with clapping on and the field
        // unfocused, the clapping view shows, the send button turns invisible but keeps its space,
        // and the anonymous box is hidden; focusing the field reverses the first two.
        binding.textInput.onFocusChangeListener = View.OnFocusChangeListener { _, hasFocus ->
            (viewModel.sessionLiveData.value)?.let {
                binding.clappingView.visibleOrGone(!hasFocus && it.clapping)
                binding.buttonSendQuestion.visibleOrInvisible(hasFocus || !it.clapping)
                binding.checkBoxAnonymous.visibleOrGone(hasFocus && it.anonymousEnabled)
            }
        }

        // Blank text is not sent, but the keyboard is still hidden and the field cleared.
        binding.buttonSendQuestion.setOnClickListener {
            val question = binding.textInput.text.toString()
            if (question.isNotBlank()) {
                viewModel.sendQuestion(question, binding.checkBoxAnonymous.isChecked)
            }
            DeviceHelper.forceHideKeyboard(activity, true)
            binding.textInput.text.clear()
        }

        binding.answeringNowText.text = TrHelper.instance.findBundled("qna.answering_now")
        binding.checkBoxAnonymous.text = TrHelper.getInstance().findBundled("qna.input.anonymous")
        binding.textInput.hint = TrHelper.getInstance().findBundled("qna.input.hint")

        binding.toolbar.setNavigationOnClickListener {
            DeviceHelper.hideKeyboard(activity, it)
            activity?.onBackPressed()
        }
        binding.viewPager.pageMargin = 8.dpToPx
    }

    private fun subscribe() {
        // Each emission rebuilds the whole screen state from the session, including restarting or
        // stopping clap tracking.
        viewModel.sessionLiveData.observe(
            viewLifecycleOwner,
            Observer {
                binding.textInput.visibleOrGone(it.qna)
                binding.clappingView.visibleOrGone(it.isLive && it.clapping)
                binding.whoIsWatchingTv.visibleOrGone(it.whoIsWatching)
                if (it.clapping) {
                    binding.clappingView.liveStreamId = it.id
                    binding.clappingView.startTrackClaps()
                } else {
                    binding.clappingView.stopTrackClaps()
                }
                binding.buttonSendQuestion.visibleOrInvisible(!it.clapping)
                binding.bottomBar.visibleOrGone(it.qna)
                // The adapter is attached only once and then reconfigured with every later
                // session.
                if (binding.viewPager.adapter == null) {
                    binding.viewPager.adapter = adapter
                }
                val nonNullAdapter = (binding.viewPager.adapter as VirtualSessionFragmentAdapter)
                nonNullAdapter.setupWith(navDoc, it)
                // Tabs are hidden when the adapter has zero or one page.
                binding.tabLayout.visibleOrGone(nonNullAdapter.count > 1)
                play(it)

                binding.countdownTimerView.session = it
                // The countdown shows only until the session goes live.
                binding.countdownTimerView.visibleOrGone(!it.isLive)
            },
        )

        viewModel.highlightedQuestion.observe(
            viewLifecycleOwner,
            Observer {
                // The card needs both a question and a live session.
                binding.highlightedQuestionCard.visibleOrGone(it != null && viewModel.sessionLiveData.value?.isLive == true)
                ImageLoader.displayCircledImage(it?.picture, binding.participantImage)
                // A missing participant is shown with the anonymous label.
                binding.participantName.text = it?.participant ?: TrHelper.instance.findBundled("qna.input.anonymous")
                binding.questionText.text = it?.question
            },
        )

        viewModel.questionPostedEvent.observe(
            viewLifecycleOwner,
            Observer<String> { text ->
                Snackbar.make(binding.textInput, text, Snackbar.LENGTH_SHORT).show()
            },
        )
        viewModel.interactionsLiveData.observe(
            viewLifecycleOwner,
            Observer {
                // The viewer length is preferred over the count. If both are missing, nothing is
                // shown.
                val value =
                    (
                        it.viewers?.length
                            ?: it.viewers?.count
                        )?.toString() ?: ""

                binding.whoIsWatchingTv.text = value
            },
        )
    }

    companion object {
        /**
         * The same key is used for both the arguments and the saved state.
         */
        const val LIVE_STREAM_ID_KEY = "VirtualSessionNavFragment.LIVE_STREAM_ID_KEY"
        private const val NAV_DOC_KEY = "nav_doc"

        @JvmStatic
        fun newInstance(navDoc: WebViewNavDoc) = VirtualSessionNavFragment().apply {
            arguments = bundleOf(
                LIVE_STREAM_ID_KEY to (navDoc.liveStreamId ?: ""),
                NAV_DOC_KEY to navDoc,
            )
        }

        @JvmStatic
        fun show(navDoc: WebViewNavDoc) {
            // The nav doc id serves as the fragment tag.
            FragmentHelper.addTopFragment(newInstance(navDoc), navDoc.id, true)
        }

        @JvmStatic
        fun show(liveStreamId: String) {
            FragmentHelper.addTopFragment(
                newInstance(liveStreamId),
                "liveStream-$liveStreamId",
                true,
            )
        }

        @JvmStatic
        fun newInstance(liveStreamId: String) = VirtualSessionNavFragment().apply {
            arguments = bundleOf(
                LIVE_STREAM_ID_KEY to liveStreamId,
            )
        }
    }
}
