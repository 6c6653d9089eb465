/*
 * Shows one page of session rows in an expandable list used as a flat list. The pager hands the
 * rows, search and filters to newInstance, and onCreateView fills a ModelAdapter with them and
 * applies any filter and search. A local broadcast receiver, registered for the view's lifetime,
 * applies later changes. The ModelAdapter does the filtering and reports back through
 * onFilteringFinished, which shows the placeholder when nothing matches, while RowsAdapter
 * presents the rows as groups without children.
 */
package com.prirero.android.fragments;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.DataSetObserver;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;

import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.prirero.android.adapters.listviews.FilteringFinishedListener;
import com.prirero.android.adapters.listviews.ModelAdapter;
import com.prirero.android.databinding.FragmentSessionsListBinding;
import com.prirero.android.helpers.TrHelper;
import com.prirero.android.models.FiltersDocument;
import com.prirero.android.models.navdoc.SessionsNavDoc;
import com.prirero.android.ui.inflaters.rowinfo.BaseRowInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * One page of a sessions screen: its rows, narrowed by the search and filters the pager
 * broadcasts (FILTER_RECEIVER, SEARCH_RECEIVER) to every page alive.
 */
public class SessionsListFragment extends Fragment implements FilteringFinishedListener {
    /**
     * FILTER_RECEIVER carries a FiltersDocument in the "filter" extra; SEARCH_RECEIVER carries a
     * string in the "search" extra.
     */
    public static final String FILTER_RECEIVER = "SessionsListFragment#filter";
    public static final String SEARCH_RECEIVER = "SessionsListFragment#search";

    private SessionsNavDoc navDoc;
    private List<BaseRowInfo> rows = new ArrayList<>();
    private String search;
    private FiltersDocument filtersDocument;
    private ModelAdapter adapter;
    private View placeholder;

    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Any action other than FILTER_RECEIVER is read as a search. The value is stored even
            // without an adapter, so a view created later starts from it.
            if (FILTER_RECEIVER.equals(intent.getAction())) {
                filtersDocument = (FiltersDocument) intent.getSerializableExtra("filter");
                if (adapter != null) adapter.filter(filtersDocument);
            } else {
                search = intent.getStringExtra("search");
                if (adapter != null) adapter.search(search);
            }
        }
    };

    public static SessionsListFragment newInstance(SessionsNavDoc navDoc, List<BaseRowInfo> rows, String search, FiltersDocument filtersDocument) {
        SessionsListFragment fragment = new SessionsListFragment();
        fragment.navDoc = navDoc;
        fragment.rows = rows;
        fragment.search = search;
        fragment.filtersDocument = filtersDocument;
        // The state lives in fields, not in arguments, so setRetainInstance(true) is what keeps it
        // when the activity is recreated.
        fragment.setRetainInstance(true);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        FragmentSessionsListBinding binding = FragmentSessionsListBinding.inflate(inflater, container, false);
        placeholder = binding.noDataPlaceholderLayout.getRoot();
        binding.noDataPlaceholderLayout.noDataTitle.setText(TrHelper.getInstance().find("list_nav.nothing_found"));
        binding.noDataPlaceholderLayout.noDataButton.setVisibility(View.GONE);
        // Without a nav doc no adapter is made: the list stays empty and broadcasts only update
        // the stored values.
        if (navDoc != null) {
            adapter = new ModelAdapter(getActivity(), navDoc);
            adapter.setFilteringFinishedListener(this);
            adapter.addAll(rows);
            // No indicator is drawn, since the groups never expand.
            binding.list.setGroupIndicator(null);
            binding.list.setAdapter(new RowsAdapter(adapter));
            // Filters go first, then the search, both on the rows just added.
            if (filtersDocument != null) adapter.filter(filtersDocument);
            if (search != null) adapter.search(search);
        }
        IntentFilter filter = new IntentFilter(FILTER_RECEIVER);
        filter.addAction(SEARCH_RECEIVER);
        // Registered here and unregistered in onDestroyView, so only pages that have a view react
        // to the broadcasts.
        LocalBroadcastManager.getInstance(requireContext()).registerReceiver(receiver, filter);
        return binding.getRoot();
    }

    @Override
    public void onDestroyView() {
        LocalBroadcastManager.getInstance(requireContext()).unregisterReceiver(receiver);
        super.onDestroyView();
    }

    @Override
    public void onFilteringFinished(FilterResult filterResult) {
        // The placeholder shows only for NOTHING_MATCH_FILTERS; any other result hides it.
        placeholder.setVisibility(filterResult == FilterResult.NOTHING_MATCH_FILTERS ? View.VISIBLE : View.GONE);
    }

    /** The rows shown as groups without children: a plain list in the expandable list. */
    private static class RowsAdapter extends BaseExpandableListAdapter {
        private final ModelAdapter rows;

        RowsAdapter(ModelAdapter rows) {
            this.rows = rows;
            // Forwards each change of the model adapter, such as a new filter or search result, so
            // the expandable list redraws.
            rows.registerDataSetObserver(new DataSetObserver() {
                @Override
                public void onChanged() {
                    notifyDataSetChanged();
                }
            });
        }

        @Override
        public int getGroupCount() {
            return rows.getCount();
        }

        @Override
        public int getChildrenCount(int groupPosition) {
            // No group has children, so the list never reaches the child methods below; they throw
            // if called.
            return 0;
        }

        @Override
        public BaseRowInfo getGroup(int groupPosition) {
            return rows.getItem(groupPosition);
        }

        @Override
        public Object getChild(int groupPosition, int childPosition) {
            throw new IndexOutOfBoundsException("A row has no children");
        }

        @Override
        public long getGroupId(int groupPosition) {
            return rows.getItemId(groupPosition);
        }

        @Override
        public long getChildId(int groupPosition, int childPosition) {
            throw new IndexOutOfBoundsException("A row has no children");
        }

        @Override
        public boolean hasStableIds() {
            return false;
        }

        @Override
        public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
            return rows.getView(groupPosition, convertView, parent);
        }

        @Override
        public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
            throw new IndexOutOfBoundsException("A row has no children");
        }

        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            return false;
        }
    }
}
