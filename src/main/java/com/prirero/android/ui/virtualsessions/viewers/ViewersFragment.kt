/*
 * Shows the list of session viewers inside a parent fragment. It shares that parent's
 * VirtualSessionViewModel, whose participantsLiveData drives the list. In onViewCreated the
 * binding is set first, then the adapter and divider are attached, and only then is the LiveData
 * observed. The observer needs the adapter to exist already, because LiveData can deliver its
 * current value as soon as observation starts.
 */
package com.prirero.android.ui.virtualsessions.viewers

import android.os.Bundle
import android.view.View

import androidx.core.content.ContextCompat
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.DividerItemDecoration

import com.prirero.android.R
import com.prirero.android.databinding.FragmentQnaBinding
import com.prirero.android.helpers.visibleOrGone
import com.prirero.android.ui.virtualsessions.VirtualSessionViewModel

class ViewersFragment : Fragment(R.layout.fragment_watchers) {
    companion object {
        const val LIVE_STREAM_ID_KEY = "QnaFragment.LIVE_STREAM_ID_KEY"

        fun newInstance(liveStreamId: String): ViewersFragment {
            return ViewersFragment().apply {
                arguments = bundleOf(LIVE_STREAM_ID_KEY to liveStreamId)
            }
        }
    }
    /**
     * The ViewModel is scoped to the parent fragment, so this fragment must be added as a child
     * fragment; otherwise requireParentFragment throws.
     */
    private val viewModel: VirtualSessionViewModel by viewModels(ownerProducer = { requireParentFragment() })

    //state
    private lateinit var liveStreamId: String
    private lateinit var binding: FragmentQnaBinding

    private lateinit var adapter: ViewersAdapter

    private fun initUI() {
        // The fragment can outlive its view, for example on the back stack, so one adapter is
        // reused when the view is created again.
        if (!::adapter.isInitialized) {
            adapter = ViewersAdapter(viewModel)
        }
        binding.recyclerView.adapter = adapter
        // This check stops a second divider from being added if initUI runs again on the same
        // view.
        if (binding.recyclerView.itemDecorationCount == 0) {
            binding.recyclerView.addItemDecoration(
                DividerItemDecoration(
                    requireContext(),
                    DividerItemDecoration.VERTICAL
                ).apply {
                    // If the drawable cannot be loaded, the divider's default drawable is kept.
                    ContextCompat.getDrawable(requireContext(), R.drawable.divider_line_agenda)
                        ?.let { this.setDrawable(it) }
                })
        }
    }

    private fun subscribeUI() {
        // Observing with viewLifecycleOwner removes the observer when the view is destroyed, so a
        // stale binding is never touched.
        viewModel.participantsLiveData.observe(viewLifecycleOwner, Observer { participants ->
            binding.recyclerView.visibleOrGone(participants.isNotEmpty())
            binding.emptyView.visibleOrGone(participants.isEmpty())
            adapter.submitList(participants)
        })
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The id is read from saved state first, then from the arguments set by newInstance, and
        // is empty if neither has it.
        liveStreamId =
            savedInstanceState?.getString(LIVE_STREAM_ID_KEY)
                ?: arguments?.getString(LIVE_STREAM_ID_KEY)
                        ?: ""
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding = FragmentQnaBinding.bind(view)
        initUI()
        subscribeUI()
    }
}
