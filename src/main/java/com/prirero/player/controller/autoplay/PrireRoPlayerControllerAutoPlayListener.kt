/*
 * Starts the first playable view holder among the items visible in a RecyclerView whenever
 * scrolling comes to rest, and stops the holder that played before. setupWith registers the scroll
 * listener and runs one pass at once. Later passes run on each idle scroll state. Each pass in
 * bindOrCleanViewHolder reads the visible range from a LinearLayoutManager or a single-span
 * StaggeredGridLayoutManager, and does nothing for any other layout or while the main controller
 * is in picture-in-picture mode. When no visible item can play, the main controller is released.
 */
package com.prirero.player.controller.autoplay

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import com.prirero.player.controller.PrireRoPlayerControllerRepository
import java.lang.ref.WeakReference

class PrireRoPlayerControllerAutoPlayListener {

  /**
   * Reused buffer for the staggered layout's per-span positions, created on the first single-span
   * pass, so it only ever holds one slot.
   */
  private var array: IntArray? = null

  /**
   * Held weakly so this listener never keeps a recycled holder alive; compare through get(), which
   * turns null once the holder is collected.
   */
  private var currentViewHolder: WeakReference<AutoPlayableViewHolder?> = WeakReference(null)

  private val scrollListener: RecyclerView.OnScrollListener =
    object : RecyclerView.OnScrollListener() {
      override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
        super.onScrollStateChanged(recyclerView, newState)

        if (newState == RecyclerView.SCROLL_STATE_IDLE) {
          this@PrireRoPlayerControllerAutoPlayListener.bindOrCleanViewHolder(recyclerView)
        }
      }
    }

  /**
   * Passes are skipped in picture-in-picture mode, so scrolling the list cannot stop, swap or
   * release the player shown there.
   */
  private fun controllerAvailable(): Boolean =
    !PrireRoPlayerControllerRepository.mainController().pipMode

  fun bindOrCleanViewHolder(recyclerView: RecyclerView) {
    if (!controllerAvailable()) {
      return
    }

    val layoutManager = recyclerView.layoutManager ?: return
    val firstVisibleItemsPosition: Int
    val lastVisibleItemPosition: Int

    when (layoutManager) {
      is LinearLayoutManager -> {
        firstVisibleItemsPosition = layoutManager.findFirstVisibleItemPosition()
        lastVisibleItemPosition = layoutManager.findLastVisibleItemPosition()
      }
      is StaggeredGridLayoutManager -> {
        if (layoutManager.spanCount == 1) {
          // With spanCount 1, each find call fills the one-slot array, e.g. [4], and firstOrNull
          // takes that position.
          val intArray = array ?: IntArray(layoutManager.spanCount).also { array = it }
          firstVisibleItemsPosition = layoutManager.findFirstVisibleItemPositions(intArray).firstOrNull() ?: RecyclerView.NO_POSITION
          lastVisibleItemPosition = layoutManager.findLastVisibleItemPositions(intArray).firstOrNull() ?: RecyclerView.NO_POSITION
        }
        else {
          firstVisibleItemsPosition = RecyclerView.NO_POSITION
          lastVisibleItemPosition = RecyclerView.NO_POSITION
        }
      }
      else -> {
        firstVisibleItemsPosition = RecyclerView.NO_POSITION
        lastVisibleItemPosition = RecyclerView.NO_POSITION
      }
    }

    // NO_POSITION is -1, so this fails for an empty list, an unsupported layout manager or a
    // multi-span grid, and the current holder is left untouched.
    if (firstVisibleItemsPosition >= 0 && lastVisibleItemPosition >= 0 && lastVisibleItemPosition >= firstVisibleItemsPosition) {

      //bind viewHolder
      val viewHolder: AutoPlayableViewHolder? = if (firstVisibleItemsPosition <= lastVisibleItemPosition) {
        var result: AutoPlayableViewHolder? = null
        // Adapter order decides: the topmost visible playable holder wins; positions with no
        // laid-out holder yield null and fail the type check.
        for (i in firstVisibleItemsPosition..lastVisibleItemPosition) {
          val tmpViewHolder = recyclerView.findViewHolderForAdapterPosition(i)
          if (tmpViewHolder is AutoPlayableViewHolder && tmpViewHolder.isPlayable()) {
            result = tmpViewHolder
            break
          }
        }
        result
      }
      else null

      // On a change the old holder is stopped before the new one starts, so two holders never play
      // at once.
      if (currentViewHolder.get() != viewHolder) {
        currentViewHolder.get()
          ?.stop()
        currentViewHolder = WeakReference(viewHolder)
        val currentViewHolder = currentViewHolder.get()
        if (currentViewHolder != null) {
          currentViewHolder.start()
        }
        else {
          // No visible playable item: the shared controller is released rather than left holding
          // the last media.
          PrireRoPlayerControllerRepository.mainController()
            .release()
        }
      }
      else if (currentViewHolder.get() == viewHolder) {
        // Same holder as before but stopped, e.g. after onDestroyView, so it is restarted.
        if (viewHolder?.isStopped() == true) {
          currentViewHolder.get()
            ?.start()
        }
      }
    }
  }

  /**
   * Stops playback but keeps the reference; a later pass that finds the same holder restarts it
   * through the isStopped branch.
   */
  fun onDestroyView() {
    currentViewHolder.get()
      ?.stop()
  }

  fun setupWith(recyclerView: RecyclerView) {
    recyclerView.addOnScrollListener(scrollListener)
    // Covers items already visible before any scroll happens.
    bindOrCleanViewHolder(recyclerView)
  }
}
