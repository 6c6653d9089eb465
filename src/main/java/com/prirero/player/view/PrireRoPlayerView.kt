/*
 * Wraps an ExoPlayer PlayerView in a ConstraintLayout and ties it to a PrireRoPlayerController.
 * Assigning controller moves this view's listener registration from the old controller to the new
 * one and shows the new controller's exoPlayer. Control visibility changes and fullscreen clicks
 * are passed on to PrireRoPlayerViewListener. On each first rendered frame, the playback controls
 * are removed for live content and put back for other content. Visibility set on this view is
 * copied to the inner PlayerView.
 */
package com.prirero.player.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.ImageButton
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.google.android.exoplayer2.ui.PlayerControlView
import com.google.android.exoplayer2.ui.PlayerView
import com.prirero.player.R
import com.prirero.player.controller.PrireRoPlayerController
import com.prirero.player.controller.PrireRoPlayerControllerListener

class PrireRoPlayerView @JvmOverloads constructor(
  context: Context,
  attrs: AttributeSet? = null,
  defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr), PrireRoPlayerControllerListener {

  private val playerView: PlayerView
  /**
   * Null when the controller layout has no controls_container; then all views looked up from it
   * are null too, and live switching does nothing.
   */
  private val controlsContainer: ConstraintLayout?

  private val playButton: ImageButton?
  private val pauseButton: ImageButton?

  private val positionText: TextView?
  private val durationText: TextView?
  private val progress: View?

  var controller: PrireRoPlayerController? = null
    set(value) {
      // The old controller drops this listener before the field changes, so it stops calling back;
      // a null value also detaches the player.
      field?.removeListener(this)
      field = value
      playerView.player = value?.exoPlayer
      field?.addListener(this)
    }

  var listener: PrireRoPlayerViewListener? = null
  /**
   * No own state: reads and writes PlayerView's useController.
   */
  var showControls: Boolean
    get() = playerView.useController
    set(value) {
      playerView.useController = value
    }

  init {
    // Gets this view's attrs and defStyleAttr, so XML attributes given here also configure the
    // inner player view.
    playerView = PlayerView(context, attrs, defStyleAttr)
    // Full width, content height, constrained to both top and bottom of the parent, so it sits
    // vertically centred.
    addView(playerView, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT).apply {
      bottomToBottom = LayoutParams.PARENT_ID
      topToTop = LayoutParams.PARENT_ID
    })

    playerView.setControllerVisibilityListener(PlayerControlView.VisibilityListener { visibility ->
      listener?.onControlsVisibilityChange(visibility == View.VISIBLE)
    })

    // If the layout lacks this button, no click handler is set and the listener is never told of
    // fullscreen clicks.
    playerView.findViewById<ImageButton?>(R.id.controls_fullscreen_button)
      ?.setOnClickListener { listener?.onFullScreenButtonClick() }
    controlsContainer = playerView.findViewById(R.id.controls_container)

    playButton = controlsContainer?.findViewById(R.id.exo_play)
    pauseButton = controlsContainer?.findViewById(R.id.exo_pause)

    positionText = controlsContainer?.findViewById(R.id.exo_position)
    durationText = controlsContainer?.findViewById(R.id.exo_duration)
    progress = controlsContainer?.findViewById(R.id.exo_progress)

    // Lets this view take clicks and focus, including in touch mode.
    isClickable = true
    isFocusable = true
    isFocusableInTouchMode = true
  }

  override fun onRenderedFirstFrame() {
    super.onRenderedFirstFrame()
    // For live content the play/pause, time and progress views are removed; they come back (with
    // their layout params) when non-live content renders later in this view.
    when {
      // A null controller compares as not live, so the controls are restored.
      controller?.isLive == true -> {
        controlsContainer?.removeView(playButton)
        controlsContainer?.removeView(pauseButton)
        controlsContainer?.removeView(positionText)
        controlsContainer?.removeView(progress)
        controlsContainer?.removeView(durationText)
      }
      else -> listOf(playButton, pauseButton, positionText, progress, durationText)
        .filter { it != null && it.parent == null }.forEach { controlsContainer?.addView(it) }
    }
  }

  override fun onLoadingChanged(isLoading: Boolean) {
    super.onLoadingChanged(isLoading)
  }

  override fun setVisibility(visibility: Int) {
    super.setVisibility(visibility)
    // Keeps the inner PlayerView's own visibility the same as this view's.
    playerView.visibility = visibility
  }
}
