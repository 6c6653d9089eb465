package com.prirero.android.ui.virtualsessions.qna

import androidx.recyclerview.widget.DiffUtil
import com.prirero.android.ui.virtualsessions.model.Question

/**
 * Questions are the same item when their ids match, and unchanged when all their fields match.
 */
class QuestionsDiffUtil : DiffUtil.ItemCallback<Question>() {
    override fun areItemsTheSame(oldItem: Question, newItem: Question) = oldItem.id == newItem.id

    override fun areContentsTheSame(oldItem: Question, newItem: Question) = oldItem == newItem
}
