/*
 * Shows the questions for one live stream, taken from a view model that belongs to the parent
 * fragment. newInstance puts the stream id in the arguments, and onCreate reads it back.
 * onViewCreated binds the layout and sets up the list before it starts observing. Each update of
 * the question list toggles between the list and an empty-state message.
 */
package com.prirero.android.ui.virtualsessions.qna

import android.os.Bundle
import android.view.View
import androidx.core.content.ContextCompat
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.DividerItemDecoration
import com.prirero.android.R
import com.prirero.android.PrireRoApplication
import com.prirero.android.databinding.FragmentQnaBinding
import com.prirero.android.helpers.TrHelper
import com.prirero.android.helpers.visibleOrGone
import com.prirero.android.ui.virtualsessions.VirtualSessionViewModel

class QnaFragment : Fragment(R.layout.fragment_qna) {

    companion object {
        const val LIVE_STREAM_ID_KEY = "QnaFragment.LIVE_STREAM_ID_KEY"

        fun newInstance(liveStreamId: String): QnaFragment {
            return QnaFragment().apply {
                arguments = bundleOf(LIVE_STREAM_ID_KEY to liveStreamId)
            }
        }
    }

    private lateinit var binding: FragmentQnaBinding
    /**
     * Scoping the view model to the parent fragment means this fragment shares one instance with
     * the parent and its siblings. requireParentFragment throws if this fragment is not nested in
     * another fragment.
     */
    private val viewModel by viewModels<VirtualSessionViewModel>({ requireParentFragment() })
    private val adapter by lazy { QuestionsAdapter() }
    private lateinit var liveStreamId: String

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A saved id wins over the arguments. If neither bundle holds the key, orEmpty keeps the
        // field non-null so the lateinit is always set.
        liveStreamId = savedInstanceState?.getString(LIVE_STREAM_ID_KEY) ?: arguments?.getString(LIVE_STREAM_ID_KEY).orEmpty()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding = FragmentQnaBinding.bind(view)
        initUI()
        subscribeUI()
    }

    private fun initUI() {
        with(binding) {
            recyclerView.adapter = adapter
            // The !! throws if no event is active when the view is built.
            emptyView.text = TrHelper.instance.findBundledAndFormat("qna.empty", PrireRoApplication.getInstance().activeEvent!!.activatedPerson.fName)
            // The divider is added only when no decoration is attached, so running this again on
            // the same RecyclerView does not draw doubled lines. If the drawable cannot be loaded,
            // the default divider is kept.
            if (recyclerView.itemDecorationCount == 0) {
                val divider = DividerItemDecoration(requireContext(), DividerItemDecoration.VERTICAL).apply {
                    ContextCompat.getDrawable(requireContext(), R.drawable.divider_line_agenda)?.let {
                        setDrawable(it)
                    }
                }
                recyclerView.addItemDecoration(divider)
            }
        }
    }

    private fun subscribeUI() {
        // Observing with viewLifecycleOwner stops delivery once the view is destroyed, so the
        // block never touches a binding for a dead view.
        viewModel.questionsLiveData.observe(viewLifecycleOwner, Observer {
            with(binding) {
                recyclerView.visibleOrGone(it.isNotEmpty())
                emptyView.visibleOrGone(it.isEmpty())
            }
            // submitList diffs the new list against the current one and updates only the rows that
            // changed.
            adapter.submitList(it)
        })
    }
}
