/*
 * Shows a session's participants as rows in a RecyclerView. The ListAdapter diffs each submitted
 * list with ParticipantsDiffUtil, so only changed rows are rebound. Each row shows the
 * participant's picture, name and subtitle, and passes clicks to the shared
 * VirtualSessionViewModel.
 */
package com.prirero.android.ui.virtualsessions.viewers

import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView

import com.prirero.android.R
import com.prirero.android.databinding.RowParticipantBinding
import com.prirero.android.helpers.TrHelper
import com.prirero.android.ui.virtualsessions.VirtualSessionViewModel
import com.prirero.android.ui.virtualsessions.model.Participant
import com.prirero.android.utils.image.ImageLoader

class ViewersAdapter (private val viewModel: VirtualSessionViewModel) :
    ListAdapter<Participant, ViewersAdapter.QuestionViewHolder>(ParticipantsDiffUtil()) {

    /**
     * The id is the hash of the participant's pid, so a participant keeps the same id after the
     * list is reordered.
     */
    override fun getItemId(position: Int): Long {
        return getItem(position).pid.hashCode().toLong()
    }

    override fun onBindViewHolder(holder: QuestionViewHolder, position: Int) {
        holder.bind(getItem(position))
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): QuestionViewHolder {
        val binding =
            RowParticipantBinding.bind(
                LayoutInflater.from(parent.context).inflate(
                    R.layout.row_participant, parent, false
                )
            )

        return QuestionViewHolder(binding)
    }


    inner class QuestionViewHolder(private val binding: RowParticipantBinding) :
        RecyclerView.ViewHolder(binding.root) {

        fun bind(participant: Participant) {
            binding.participantImage.let {
                ImageLoader.displayCircledImage(participant.picture, it)
            }

            // If the participant has no name, the bundled translation for "qna.input.anonymous" is
            // shown instead.
            binding.participantName.text = participant.participant
                ?: TrHelper.instance.findBundled("qna.input.anonymous")

            binding.subtitle.text = participant.subtitle

            // The listener is set again on every bind, so a recycled row opens the participant it
            // now shows, not the one it showed before.
            binding.root.setOnClickListener {
                viewModel.openPaxDetail(it, participant)
            }
        }

    }
}
