/*
 * Shows a clap button and animates rising clap icons, for both local taps and clap totals that
 * arrive from the backend. Taps add to the shown total and to a pending count; a coroutine loop
 * hands that count to the repository every 10 seconds. The total is raised by an initial fetch, by
 * socket signals through handleSignal and by taps, and only rises when processClap gets a larger
 * value. Set liveStreamId before calling startTrackClaps, and call stopTrackClaps to send the last
 * batch. The atomic counters are shared by the click handler, the coroutines and the animations.
 */
package com.prirero.android.ui.layouts

import android.animation.AnimatorSet
import android.content.Context
import android.content.res.ColorStateList
import android.os.Handler
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.Toast
import androidx.core.content.ContextCompat
import androidx.core.view.ViewCompat
import com.fasterxml.jackson.core.type.TypeReference
import com.google.android.material.button.MaterialButton
import com.prirero.android.R
import com.prirero.android.domain.PrireRoRepository
import com.prirero.android.helpers.TrHelper
import com.prirero.android.helpers.getAlphaValueAnimator
import com.prirero.android.helpers.getScaleXValueAnimator
import com.prirero.android.helpers.getScaleYValueAnimator
import com.prirero.android.helpers.getYValueAnimator
import com.prirero.android.models.result.NetworkResult
import com.prirero.android.ui.virtualsessions.model.Interaction
import com.prirero.android.ui.virtualsessions.model.Reactions
import com.prirero.android.utils.ObjectMapperFactory
import com.prirero.android.utils.websockets.WebSocketManager
import com.prirero.player.extentions.dpToPx
import java.util.concurrent.atomic.AtomicInteger
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import timber.log.Timber

class ClappingView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null,
                                             defStyleAttr: Int = 0) : FrameLayout(context, attrs, defStyleAttr) {

    /** Reference for handling coroutines */
    private val job = SupervisorJob()
    /**
     * Main.immediate keeps launched work on the UI thread, which processClap needs because it adds
     * views. The SupervisorJob keeps one failed child from cancelling the rest of the scope.
     */
    private val scope = CoroutineScope(job + Dispatchers.Main.immediate)
    /**
     * Holds the latest iteration of the posting loop, so cancelling it stops the loop.
     */
    private var pendingUpdate: Job? = null

    /** Current live stream id associated with reactions */
    var liveStreamId: String? = null

    /** Listener for interaction signals received over sockets */
    private var webSocketListener: WebSocketManager.AppWebSocketListener? = null

    /** Handle reset counter timer logic */
    private var resetTimer: Handler? = null

    /** Holds size of animate image */
    private val imageSize = 30.dpToPx

    /** Number of rows the animating icons are spread over */
    private val rows = 3

    /** Total amount of animations running at once */
    internal val animationsRunning = AtomicInteger(0)

    /** Stores raw number of received claps */
    internal val claps = AtomicInteger(0)

    /** Stores remaining claps */
    internal val clapsRemaining = AtomicInteger(MAX_CLAPS)

    /** Stores pending claps not posted to backend*/
    internal val pendingClaps = AtomicInteger(0)

    /** Max parallel running image animations */
    private val maxAnimations = rows * 6

    /** Clap holding button */
    internal val button: MaterialButton

    init {
        val height = 48.dpToPx
        val inflater = LayoutInflater.from(context)
        button = inflater.inflate(R.layout.view_clapping_button, null, false) as MaterialButton
        button.id = ViewCompat.generateViewId()

        // The flag bits of BOTTOM and END don't overlap, so adding them gives the same value as
        // or-ing them.
        val params = LayoutParams(height, height, Gravity.BOTTOM + Gravity.END)
        button.layoutParams = params
        // The first matching state set wins: enabled uses lightGray, and the empty set matches
        // anything else, so a disabled button shows light_gray_half.
        val tintList = ColorStateList(
                arrayOf(
                        intArrayOf(android.R.attr.state_enabled),
                        intArrayOf()
                        ),
                intArrayOf(
                        ContextCompat.getColor(context, R.color.lightGray),
                        ContextCompat.getColor(context, R.color.light_gray_half)
                          )
                                     )
        button.backgroundTintList = tintList
        addView(button)

        button.setOnClickListener {
            // The first tap opens a 60 second window. When it ends, the allowance goes back to 20
            // and the button is enabled again. For example, 20 taps in 10 seconds disable the
            // button for the remaining 50 seconds.
            if (resetTimer == null) {
                val timerHandler = Handler()
                timerHandler.postDelayed({
                    resetTimer = null
                    clapsRemaining.set(MAX_CLAPS)
                    button.isEnabled = true
                }, CLAPS_THRESHOLD)
                resetTimer = timerHandler
            }
            // The pending count is for the backend, while processClap with total + 1 animates one
            // icon and raises the shown total.
            pendingClaps.incrementAndGet()
            processClap(claps.get() + 1)

            // Only the tap that brings the allowance exactly to zero disables the button and shows
            // the throttling toast.
            if (clapsRemaining.decrementAndGet() == 0) {
                button.isEnabled = false
                val toast = Toast.makeText(context, TrHelper.getInstance()
                    .findBundled("reactions.throttling.claps"), Toast.LENGTH_LONG)
                toast.show()
            }
        }
    }

    /**
     * Called before claps is updated, so clap is still the old total. Its remainder picks the
     * starting row, which rotates rows between bursts. Each icon starts 300 ms after the one
     * before. Once 18 animations are running, further icons are skipped without advancing the row.
     * Example: old total 4 and diff 3 give rows 1, 2, 0 with delays 0, 300 and 600 ms.
     */
    private fun animate(diff: Int) {
        val clap = claps.get()

        if (visibility == VISIBLE) {
            var row = clap % rows
            for (i in 0 until diff) {
                if (animationsRunning.get() < maxAnimations) {
                    val imageView = createImageView(row)
                    val delay = i * 300L
                    startAnimation(imageView, delay)
                    row = (row + 1) % rows
                }
            }
        }
    }

    /**
     * Splits the measured width into three columns counted from the end. Example: width 300 with
     * no right margin gives rowSize 100, so row 0 sits at x = 200 + imageSize/2 and row 2 at x =
     * imageSize/2. The icon sits just above the button and starts at scale 0, so it stays
     * invisible until the show phase.
     */
    private fun createImageView(animationRow: Int): ImageView {
        val width = measuredWidth
        val imageView = ImageView(context)
        imageView.id = ViewCompat.generateViewId()
        addView(imageView)

        imageView.setImageResource(R.drawable.ic_clap)
        val imageViewParams = LayoutParams(imageSize, imageSize)
        imageView.layoutParams = imageViewParams

        val rowSize = width / rows
        imageView.x = ( //Start from the end
                width
                    - ((button.layoutParams as? ViewGroup.MarginLayoutParams)?.rightMargin ?: 0)
                    - rowSize * (animationRow + 1)
                    + imageSize / 2//Added padding for start
                      ).toFloat()
        imageView.y = button.y - imageSize - ((button.layoutParams as? ViewGroup.MarginLayoutParams)?.bottomMargin ?: 0)
        imageView.scaleX = 0f
        imageView.scaleY = 0f
        return imageView
    }

    /**
     * Sets the total directly, so the existing claps are not animated. A missing id or a result
     * that is not Success changes nothing.
     */
    private fun fetchInitialClapNumber() {
        scope.launch {
            val liveStreamId = this@ClappingView.liveStreamId ?: return@launch
            val prireRoRepository = PrireRoRepository.getInstance()
            val result = prireRoRepository.getReactions(liveStreamId)
            if (result is NetworkResult.Success) {
                val data = result.data as Reactions?
                if (data != null) {
                    try {
                        claps.set(data.claps)
                    } catch (e: Exception) {
                        Timber.e(e)
                    }
                }
            }
        }
    }

    /**
     * Turns the raw socket map into an Interaction and passes its total to processClap. A missing
     * total becomes 0, which processClap ignores. Conversion errors are only logged.
     */
    internal fun handleSignal(signal: Map<Any, Any>?) {
        Timber.d("handle signal: $signal")
        scope.launch {
            if (signal != null) {
                try {
                    val objectMapper = ObjectMapperFactory.getObjectMapper()
                    val interaction: Interaction? = objectMapper.convertValue(
                            signal,
                            object : TypeReference<Interaction>() {})

                    if (interaction != null) {
                        val reactions = interaction.reactions
                        val claps = reactions?.claps ?: 0
                        processClap(claps)
                    }
                } catch (e: Exception) {
                    Timber.e(e)
                }
            }
        }
    }

    /**
     * Each iteration waits 10 seconds, sends the pending claps, then launches the next iteration
     * and stores it in pendingUpdate.
     */
    private fun postClapsRecursive() {
        pendingUpdate = scope.launch {
            delay(POST_THRESHOLD)
            sendPendingClaps()
            postClapsRecursive()
        }
    }

    /**
     * Only larger totals count, so stale or repeated values are ignored. Example: claps 10 and
     * newValue 13 animate 3 icons and store 13.
     */
    internal fun processClap(newValue: Int) {
        if (newValue > claps.get()) {
            animate(newValue - claps.get())
            claps.set(newValue)
        }
    }

    /**
     * The phases run in order: grow to 1.25 in 250 ms, settle to 1 in 50 ms, then shrink, fade and
     * move to y 0 in 1200 ms. That is 1.5 seconds after the start delay.
     */
    private fun startAnimation(imageView: ImageView, delay: Long = 0L) {
        val show = AnimatorSet().apply {
            playTogether(imageView.getScaleXValueAnimator(0f, 1.25f),
                    imageView.getScaleYValueAnimator(0f, 1.25f))
            duration = 250
        }
        val peak = AnimatorSet().apply {
            playTogether(imageView.getScaleXValueAnimator(1.25f, 1f),
                    imageView.getScaleYValueAnimator(1.25f, 1f))
            duration = 50
        }
        val hide = AnimatorSet().apply {
            playTogether(imageView.getScaleXValueAnimator(1f, 0f),
                    imageView.getScaleYValueAnimator(1f, 0f),
                    imageView.getYValueAnimator(imageView.y, 0f),
                    imageView.getAlphaValueAnimator(1f, 0f))
            duration = 1200
        }

        val anim = AnimatorSet()
        anim.playSequentially(show, peak, hide)
        anim.startDelay = delay
        anim.addListener(StartAnimationListener(this, show, peak, hide, delay, imageView))
        anim.start()
    }

    /**
     * getAndSet(0) takes the batch and clears it in one step, so taps made while the request runs
     * go into the next batch.
     */
    private suspend fun sendPendingClaps() {
        val liveStreamId = this.liveStreamId ?: return
        if (pendingClaps.get() == 0) return
        val prireRoRepository = PrireRoRepository.getInstance()
        prireRoRepository.sendReactions(liveStreamId, pendingClaps.getAndSet(0))
    }

    /**
     * Keeps the button in step with the container; animate also checks this visibility before
     * adding icons.
     */
    override fun setVisibility(visibility: Int) {
        super.setVisibility(visibility)
        button.visibility = visibility
    }

    /**
     * Removes any earlier listener first, so repeated calls don't subscribe twice. The posting
     * loop is cancelled before it restarts, so only one loop runs.
     */
    fun startTrackClaps() {
        val socketManager = WebSocketManager.getInstance()
        webSocketListener?.apply {
            socketManager.removeAppWebSocketListener(this)
        }

        val liveStreamId = this.liveStreamId
        if (liveStreamId == null) {
            Timber.e("No live stream id set")
            return
        }

        fetchInitialClapNumber()
        pendingUpdate?.cancel()
        postClapsRecursive()

        // Both strings embed the stream id, e.g. "liveStream/<id>/interactions".
        val subscriptionId = String.format(ID_SIGNAL_INTERACTIONS, liveStreamId)
        val subscriptionPath = String.format(SIGNAL_INTERACTIONS, liveStreamId)

        webSocketListener = ClapsSocketListener(liveStreamId, subscriptionId, subscriptionPath, this)

        // The listener was assigned on the line above, so the elvis branch only narrows the type.
        socketManager.addAppWebSocketListener(webSocketListener ?: throw IllegalStateException("webSocketListener"))
    }

    /**
     * Unsubscribes and stops the loop, then sends any claps still pending.
     */
    fun stopTrackClaps() {
        webSocketListener?.apply {
            WebSocketManager.getInstance()
                .removeAppWebSocketListener(this)
        }
        pendingUpdate?.cancel()
        scope.launch {
            sendPendingClaps()
        }
    }

    companion object {
        private const val SIGNAL_INTERACTIONS = "liveStream/%s/interactions"
        private const val ID_SIGNAL_INTERACTIONS = "cv_interactions_%s"
        private const val MAX_CLAPS = 20
        /**
         * Times are in milliseconds: a 60 second reset window and a 10 second posting interval.
         */
        private const val CLAPS_THRESHOLD = 60 * 1000L
        private const val POST_THRESHOLD = 10 * 1000L
    }
}
