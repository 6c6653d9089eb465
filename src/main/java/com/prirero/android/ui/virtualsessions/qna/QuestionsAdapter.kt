/*
 * Turns a list of questions into rows with an avatar, a name, the question text and a formatted
 * send time. QuestionsDiffUtil decides which rows change when a new list is submitted. Each view
 * holder reads the adapter's shared date formatter.
 */
package com.prirero.android.ui.virtualsessions.qna

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.prirero.android.R
import com.prirero.android.databinding.RowQnaBinding
import com.prirero.android.helpers.TrHelper
import com.prirero.android.ui.virtualsessions.model.Question
import com.prirero.android.utils.image.ImageLoader
import java.text.DateFormat
import java.util.Date

class QuestionsAdapter : ListAdapter<Question, QuestionsAdapter.QuestionViewHolder>(QuestionsDiffUtil()) {

    /**
     * The formatter is created once with the default locale and reused for every row.
     */
    private val dateFormatter: DateFormat = DateFormat.getDateTimeInstance()

    /**
     * The item id is the string id's hashCode widened to a Long, so equal ids always give equal
     * item ids.
     */
    override fun getItemId(position: Int): Long {
        return getItem(position).id.hashCode().toLong()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): QuestionViewHolder {
        // Inflating with attachToRoot false leaves attaching the row to the RecyclerView itself.
        val binding = RowQnaBinding.bind(
            LayoutInflater.from(parent.context).inflate(R.layout.row_qna, parent, false)
        )
        return QuestionViewHolder(binding)
    }

    override fun onBindViewHolder(holder: QuestionViewHolder, position: Int) {
        holder.bind(getItem(position))
    }

    /**
     * The holder is inner so it can use the adapter's dateFormatter.
     */
    inner class QuestionViewHolder(private val binding: RowQnaBinding) : RecyclerView.ViewHolder(binding.root) {
        fun bind(question: Question) {
            with(binding) {
                ImageLoader.displayCircledImage(question.picture, participantImage)
                // A null participant shows the translated anonymous label instead.
                participantName.text = question.participant ?: TrHelper.instance.findBundled("qna.input.anonymous")
                questionText.text = question.question
                // sent is in seconds
                val date = Date(question.sent * 1000)
                // For example, sent = 90 becomes 90000 ms after the epoch before it is formatted.
                questionTime.text = dateFormatter.format(date)
            }
        }
    }
}
