/*
 * Lists the rows of a search screen in a RecyclerView and exposes its loading spinner. setAdapter
 * builds a ModelAdapter for the given document and wraps it in the list screen's RowsAdapter.
 * setupViews titles and themes the toolbar, then themes the background from the same nav
 * directives.
 */
package com.prirero.android.ui.views;

import android.view.View;
import android.widget.ProgressBar;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.prirero.android.R;
import com.prirero.android.adapters.listviews.ModelAdapter;
import com.prirero.android.fragments.SearchNavFragment;
import com.prirero.android.helpers.Themer;
import com.prirero.android.models.navdoc.RenderableNavDoc;

/**
 * The result rows of a search screen, with a spinner while a search runs.
 */
public class SearchFragmentView extends NavFragmentView<RenderableNavDoc, SearchNavFragment> {

    protected final SearchViewHolder holder;
    protected ModelAdapter adapter;

    public SearchFragmentView(SearchNavFragment fragment, RenderableNavDoc navDoc, View view) {
        super(fragment, navDoc, view);
        holder = new SearchViewHolder(view);
    }

    public ModelAdapter getAdapter() {
        return adapter;
    }

    public void setAdapter(RenderableNavDoc navDoc) {
        // Each call builds a new adapter and replaces the previous one, along with the layout
        // manager.
        adapter = new ModelAdapter(navFragment.getActivity(), navDoc);
        holder.recyclerView.setLayoutManager(new LinearLayoutManager(holder.recyclerView.getContext()));
        // The ModelAdapter is not set directly; RowsAdapter wraps it for the RecyclerView.
        holder.recyclerView.setAdapter(new ListFragmentView.RowsAdapter(adapter));
    }

    @Override
    public void setupViews() {
        setupToolBar();
        themeViews();
    }

    @Override
    protected void themeViews() {
        super.themeViews();
        themeToolBar();
        // The background is themed from the same directives as the toolbar, under the "view" key.
        Themer.themeBackgroundView("view", getView(), getNavThemeDirectives());
    }

    @Override
    public SearchViewHolder getViewHolder() {
        return holder;
    }

    public static class SearchViewHolder extends NavFragmentViewHolder {
        public final RecyclerView recyclerView;
        /**
         * The spinner is only reachable through getSpinner.
         */
        private final ProgressBar spinner;

        public SearchViewHolder(View view) {
            super(view);
            recyclerView = view.findViewById(R.id.list);
            spinner = view.findViewById(R.id.loading_progressBar);
        }

        public ProgressBar getSpinner() {
            return spinner;
        }
    }
}
