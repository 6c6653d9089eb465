/*
 * Shows a countdown to a virtual session's start, or a status message once that start has passed,
 * using three white text labels stacked in a packed vertical chain. Assigning session cancels any
 * pending tick and runs updateTime at once. updateTime picks the texts from the session's start
 * time and isFinished flag, then reposts itself every 250 ms for as long as session is non-null.
 */
package com.prirero.android.ui.layouts

import android.content.Context
import android.graphics.Typeface
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.core.content.ContextCompat
import androidx.core.view.ViewCompat
import com.prirero.android.R
import com.prirero.android.helpers.TrHelper
import com.prirero.android.helpers.gone
import com.prirero.android.helpers.visible
import com.prirero.android.ui.virtualsessions.model.VirtualSession
import com.prirero.player.extentions.dpToPx

class CountdownTimerView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {

    private val subtitleTv: TextView
    private val timerTv: TextView
    private val titleTv: TextView

    /**
     * The translated strings are looked up once, when the view is created, and kept in these
     * fields.
     */
    private val holdText = TrHelper.instance.find("live-stream.countdown.status_message")
    private val startInText = TrHelper.instance.find("live-stream.countdown.intro_message")
    private val startSoonText = TrHelper.instance.find("live-stream.countdown.countdown_ended")
    private val vodSoonText = TrHelper.instance.find("live-stream.countdown.replay_pending_message")

    var session: VirtualSession? = null
        set(value) {
            field = value

            // updateTime reposts itself, so this view's pending tick is removed first to keep a
            // single 250 ms loop. Setting null stops the loop. Before the view is attached, the
            // tick waits in the view's queue and starts on attach.
            removeCallbacks(tick)
            updateTime()
        }

    /**
     * Held as a single Runnable instance so that removeCallbacks in the session setter can cancel
     * the exact tick that updateTime posted.
     */
    private val tick = Runnable { updateTime() }

    init {
        setBackgroundResource(R.color.countdown_timer)

        // Each child reuses this layout's attrs and defStyleAttr. Its margins set 8 dp on the left
        // and right and keep the existing top and bottom values.
        subtitleTv = TextView(context, attrs, defStyleAttr).apply {
            id = ViewCompat.generateViewId()

            gravity = Gravity.CENTER
            setTextSize(TypedValue.COMPLEX_UNIT_SP, 12f)
            setTextColor(ContextCompat.getColor(context, android.R.color.white))

            layoutParams = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT)
                .apply {
                    setMargins(8.dpToPx, topMargin, 8.dpToPx, bottomMargin)
                }
        }

        timerTv = TextView(context, attrs, defStyleAttr).apply {
            id = ViewCompat.generateViewId()
            gravity = Gravity.CENTER
            setTextSize(TypedValue.COMPLEX_UNIT_SP, 32f)
            setTypeface(typeface, Typeface.BOLD)
            setTextColor(ContextCompat.getColor(context, android.R.color.white))

            layoutParams = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT)
                .apply {
                    setMargins(8.dpToPx, topMargin, 8.dpToPx, bottomMargin)
                }
        }

        titleTv = TextView(context, attrs, defStyleAttr).apply {
            id = ViewCompat.generateViewId()
            gravity = Gravity.CENTER
            setTextSize(TypedValue.COMPLEX_UNIT_SP, 16f)
            setTypeface(typeface, Typeface.BOLD)
            setTextColor(ContextCompat.getColor(context, android.R.color.white))

            layoutParams = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT)
                .apply {
                    setMargins(8.dpToPx, topMargin, 8.dpToPx, bottomMargin)
                }
        }

        addView(subtitleTv)
        addView(titleTv)
        addView(timerTv)

        // The chain runs title, subtitle, timer from top to bottom regardless of the addView
        // order, with 0 standing for the parent. The two 8 dp margins separate the subtitle from
        // the labels above and below it.
        val set = ConstraintSet().also { set ->
            set.clone(this)
            set.createVerticalChain(
                0, ConstraintSet.TOP,
                0, ConstraintSet.BOTTOM,
                intArrayOf(titleTv.id, subtitleTv.id, timerTv.id), null,
                ConstraintSet.CHAIN_PACKED
            )

            set.setMargin(titleTv.id, ConstraintSet.BOTTOM, 8.dpToPx)
            set.setMargin(timerTv.id, ConstraintSet.TOP, 8.dpToPx)
        }

        set.applyTo(this)
    }

    private fun updateTime() {
        // startTime is treated as seconds and scaled to milliseconds. A null startTime becomes 0,
        // which lies in the past, so the view goes straight to the started or finished text.
        session?.let { session ->
            val date = (session.startTime ?: 0L) * 1000

            val now = System.currentTimeMillis()

            if (now < date) {
                val diff = (date - now)

                // Example: a diff of 3,725,000 ms gives hrs 1, mins 2 and secs 5, shown as
                // 01:02:05. These fields are displayed only while less than one whole day remains.
                val hrs = diff / (60 * 60 * 1000) % 24
                val mins = diff / (60 * 1000) % 60
                val secs = diff / 1000 % 60

                // Whole days are truncated: a diff of 90,061,000 ms is 1 day, so the singular text
                // is used, and from 172,800,000 ms on the plural text is used.
                val daysLeft = (diff / (24 * 60 * 60 * 1000)).toInt()

                timerTv.text = when {
                     daysLeft == 1 -> TrHelper.instance.findBundledAndFormat("live-stream.countdown.day", daysLeft)
                     daysLeft > 1 -> TrHelper.instance.findBundledAndFormat("live-stream.countdown.days", daysLeft)
                     else -> String.format("%02d:%02d:%02d", hrs, mins, secs)
                }
                timerTv.visible()

                titleTv.text = holdText
                titleTv.visible()

                subtitleTv.text = startInText
                subtitleTv.visible()
            } else if (now > date && !session.isFinished) {
                timerTv.gone()
                titleTv.gone()

                subtitleTv.text = startSoonText
                subtitleTv.visible()
            } else {
                if (session.isFinished) {
                    timerTv.gone()
                    titleTv.gone()

                    subtitleTv.text = vodSoonText
                    subtitleTv.visible()
                } else {
                    timerTv.gone()
                    subtitleTv.gone()
                    titleTv.gone()
                }
            }

            // The tick is reposted on every run, including after the start, so the text also
            // changes when isFinished flips. It is not reposted once session is null.
            postDelayed(tick, UPDATE_DELAY)
        }
    }

    companion object {
        private const val FORMAT = "%02d:%02d:%02d"
        private const val UPDATE_DELAY = 250L
    }
}
