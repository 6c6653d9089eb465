package com.prirero.android.ui.virtualsessions.viewers

import androidx.recyclerview.widget.DiffUtil
import com.prirero.android.ui.virtualsessions.model.Participant

/**
 * Participants are the same item when their pids match, and unchanged when all their fields match.
 */
class ParticipantsDiffUtil : DiffUtil.ItemCallback<Participant>() {
    override fun areItemsTheSame(oldItem: Participant, newItem: Participant) = oldItem.pid == newItem.pid

    override fun areContentsTheSame(oldItem: Participant, newItem: Participant) = oldItem == newItem
}
