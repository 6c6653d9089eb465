/*
 * Ties a list nav fragment to its views. setAdapter builds a ModelAdapter for the nav doc and
 * shows it in the RecyclerView through RowsAdapter. Search, header tags and the filters document
 * all go to that ModelAdapter, which reports to the fragment when filtering finishes. Each
 * narrowing call first hides the placeholder, and showNothingFoundPlaceholder and
 * showNothingMatchPlaceholder set it up again with the right message.
 */
package com.prirero.android.ui.views;

import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.prirero.android.R;
import com.prirero.android.adapters.listviews.ModelAdapter;
import com.prirero.android.fragments.FilterableNavFragment;
import com.prirero.android.fragments.ListNavFragment;
import com.prirero.android.helpers.Themer;
import com.prirero.android.models.FiltersDocument;
import com.prirero.android.models.navdoc.DecoratedNavDoc;
import com.prirero.android.models.navdoc.RenderableNavDoc;
import com.prirero.android.ui.inflaters.rowinfo.BaseRowInfo;

import java.util.LinkedList;

/**
 * The rows of a list screen in a RecyclerView, narrowed by search, header filter tags and the
 * filters document, with a placeholder when nothing is found or nothing matches.
 */
public class ListFragmentView extends NavFragmentView<DecoratedNavDoc, ListNavFragment> implements FilterableNavFragment.FilterableView {

    protected final ListViewHolder holder;
    /**
     * Null until setAdapter runs, which must come before setSearchTemplate, filter, onSearch,
     * headerFilterClicked and initHeaderFilters, since each of them calls it.
     */
    protected ModelAdapter adapter;

    public ListFragmentView(ListNavFragment fragment, DecoratedNavDoc navDoc, View view) {
        super(fragment, navDoc, view);
        holder = new ListViewHolder(view);
    }

    public ModelAdapter getAdapter() {
        return adapter;
    }

    public void setAdapter(RenderableNavDoc navDoc) {
        adapter = new ModelAdapter(navFragment.getActivity(), navDoc);
        adapter.setFilteringFinishedListener(navFragment);
        // A new layout manager and RowsAdapter are set on each call, so calling it again swaps in
        // the new rows.
        holder.recyclerView.setLayoutManager(new LinearLayoutManager(holder.recyclerView.getContext()));
        holder.recyclerView.setAdapter(new RowsAdapter(adapter));
    }

    public void setSearchTemplate(String searchTemplate) {
        adapter.setSearchTemplate(searchTemplate);
    }

    public void setOnRemoveFiltersButtonClickListener(View.OnClickListener listener) {
        holder.placeholderButton.setOnClickListener(listener);
    }

    @Override
    public void filter(FiltersDocument filtersDocument) {
        hideNoDataPlaceholder();
        adapter.filter(filtersDocument);
    }

    public void onSearch(String query) {
        hideNoDataPlaceholder();
        adapter.search(query);
    }

    public void headerFilterClicked(String header) {
        hideNoDataPlaceholder();
        // The translated "all" tag is passed to the adapter as null; any other tag goes by its
        // text.
        adapter.filterByHeader(header.equals(trHelper.find("filters.all")) ? null : header);
    }

    /** The header tags: "all", then each row's "header" text once, in row order. */
    public void initHeaderFilters() {
        // When the fragment wants no tags, it hides the tag bar and nothing is built.
        if (!navFragment.shouldShowHeaderFilters()) {
            navFragment.hideHeaderFilters();
            return;
        }
        LinkedList<String> headers = new LinkedList<>();
        headers.add(trHelper.find("filters.all"));
        for (BaseRowInfo row : adapter.getInitialValues()) {
            String header = adapter.render("header", row);
            // Null or empty headers and repeats are dropped and first-seen order is kept: rows
            // with headers B, A, B give "all", B, A.
            if (header != null && !header.isEmpty() && !headers.contains(header)) headers.add(header);
        }
        // Clears the tag views held in the layout before the fragment adds the new list.
        holder.headerFilterLayout.removeAllViews();
        navFragment.addHeaderFilters(headers);
        navFragment.showHeaderFilters();
    }

    public void showContent() {
        holder.recyclerView.setVisibility(View.VISIBLE);
    }

    public void showNothingFoundPlaceholder() {
        // Also hides the progress bar, since this message marks the end of loading; only the
        // nothing-match message offers the remove-filters button.
        hideProgressBar();
        showPlaceholder(trHelper.find("list_nav.nothing_found"), false);
    }

    public void showNothingMatchPlaceholder() {
        showPlaceholder(trHelper.find("filters.nothing_match"), true);
    }

    private void showPlaceholder(String title, boolean removeFiltersButton) {
        holder.placeholderTitle.setText(title);
        holder.placeholderButton.setText(trHelper.find("filters.remove"));
        // The button text is set either way; only its visibility differs between the two messages.
        holder.placeholderButton.setVisibility(removeFiltersButton ? View.VISIBLE : View.GONE);
        holder.placeholder.setVisibility(View.VISIBLE);
    }

    public void hideNoDataPlaceholder() {
        holder.placeholder.setVisibility(View.GONE);
    }

    @Override
    public void setupViews() {
        // The toolbar is set up first, then theming styles the toolbar and the background with the
        // nav's directives.
        setupToolBar();
        themeViews();
    }

    @Override
    protected void themeViews() {
        super.themeViews();
        themeToolBar();
        Themer.themeBackgroundView("view", getView(), getNavThemeDirectives());
    }

    @Override
    public ListViewHolder getViewHolder() {
        return holder;
    }

    public static class ListViewHolder extends NavFragmentViewHolder {
        public final RecyclerView recyclerView;
        public final ViewGroup headerFilterLayout;
        public final View placeholder;
        public final TextView placeholderTitle;
        public final Button placeholderButton;

        public ListViewHolder(View view) {
            super(view);
            recyclerView = view.findViewById(R.id.list);
            headerFilterLayout = view.findViewById(R.id.header_filter_layout);
            placeholder = view.findViewById(R.id.no_data_placeholder_layout);
            placeholderTitle = view.findViewById(R.id.no_data_title);
            placeholderButton = view.findViewById(R.id.no_data_button);
        }
    }

    /** Shows the rows of a ModelAdapter in a RecyclerView, following its changes. */
    public static class RowsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        /**
         * The ListView-style adapter that holds the data, filtering and row views; this adapter
         * only forwards to it.
         */
        private final ModelAdapter rows;

        public RowsAdapter(ModelAdapter rows) {
            this.rows = rows;
            // Every change the ModelAdapter announces redraws the whole list, since no item
            // positions are passed on.
            rows.registerDataSetObserver(new android.database.DataSetObserver() {
                @Override
                public void onChanged() {
                    notifyDataSetChanged();
                }
            });
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // Each holder is an empty full-width frame; the ModelAdapter makes the real row view
            // at bind time and it is placed inside this frame.
            FrameLayout frame = new FrameLayout(parent.getContext());
            frame.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            return new RecyclerView.ViewHolder(frame) { };
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            FrameLayout frame = (FrameLayout) holder.itemView;
            View old = frame.getChildCount() > 0 ? frame.getChildAt(0) : null;
            // The frame's current child is passed as the view to reuse, as in a ListView. The
            // frame's content is replaced only if getView returns a different view, so a reused
            // row is not removed and added again.
            View row = rows.getView(position, old, frame);
            if (row != old) {
                frame.removeAllViews();
                frame.addView(row);
            }
        }

        @Override
        public int getItemCount() {
            return rows.getCount();
        }
    }
}
