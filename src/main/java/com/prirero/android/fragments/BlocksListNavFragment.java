/*
 * Shows a list of blocks that grows page by page: refreshPage reads the nav doc's data source and
 * replaces every row, while loadMore reads the same source with page keys added by pageSource and
 * appends the rows. Both go through load, which clears the busy flag and the refresh spinner
 * before handing the parsed blocks to a callback, so only one load runs at a time. The blockInfos
 * list is held by the fragment and given to the adapter, and each change to it is followed by a
 * notify call on the adapter.
 */
package com.prirero.android.fragments;

import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.prirero.android.R;
import com.prirero.android.adapters.recyclerviews.BlocksListRecyclerAdapter;
import com.prirero.android.helpers.TrHelper;
import com.prirero.android.models.DataSource;
import com.prirero.android.models.block.BlockInfo;
import com.prirero.android.models.ds.SourceConsumer;
import com.prirero.android.models.ds.SourceLoader;
import com.prirero.android.models.navdoc.BlocksListNavDoc;
import com.prirero.android.ui.views.BlocksListFragmentView;
import com.prirero.android.utils.ObjectMapperFactory;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * A paging grid of blocks (navtype blocks_list_nav). The data source gives the first page; a
 * block's "next_page" reached at the end of the list asks for the next one (its keys, or "page",
 * added to the data source's params). Pull to refresh reads the first page again; a reload of the
 * data offers a "new blocks" button instead of moving the list under the reader.
 */
public class BlocksListNavFragment extends NavFragment<BlocksListNavDoc, BlocksListFragmentView> {

    /**
     * Kept on the fragment rather than the view, so a view created again for the same fragment
     * shows the same rows.
     */
    private final List<BlockInfo> blockInfos = new ArrayList<>();
    private BlocksListRecyclerAdapter adapter;
    /**
     * Guards refreshPage and loadMore alike, so a refresh asked for during a page load is dropped,
     * not queued; finish clears it on success and on error.
     */
    private boolean busy;
    /** The pages appended since the first page was read, so a page is appended once. */
    private final Set<Object> requestedPages = new HashSet<>();

    /** True while a page is being loaded. */
    public boolean isBusy() {
        return busy;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflateFragmentView(inflater, container, R.layout.fragment_blocks_list_nav);
        BlocksListFragmentView listView = new BlocksListFragmentView(this, getNavDoc(), rootView);
        setNavView(listView);

        adapter = new BlocksListRecyclerAdapter(blockInfos, getNavThemeDirectives());
        listView.setAdapter(adapter);

        View newBlocks = listView.getViewHolder().newBlocksTextView;
        newBlocks.setVisibility(View.GONE);
        listView.getViewHolder().newBlocksTextView.setText(TrHelper.getInstance().find("feed.new_blocks"));
        newBlocks.setOnClickListener(v -> {
            newBlocks.setVisibility(View.GONE);
            listView.setAppBarExpanded(true);
            listView.getViewHolder().recyclerView.scrollToPosition(0);
            refreshPage();
        });

        // With rows kept from an earlier view of this fragment, the saved scroll is restored
        // instead of reading the source again.
        if (blockInfos.isEmpty()) {
            trackDsLoadStart();
            refreshPage();
        } else {
            listView.loadScroll();
        }
        return rootView;
    }

    /** Reads the first page again, in place of all blocks shown. */
    public void refreshPage() {
        if (busy) {
            return;
        }
        busy = true;
        getNavView().getSwipeRefreshLayout().setRefreshing(true);
        load(getNavDoc().getDataSource(), rows -> {
            trackDsLoadFinished();
            // Forgetting the appended pages lets them be asked for again after the refresh;
            // without this, a next_page value seen before the refresh would be ignored by
            // loadMore.
            requestedPages.clear();
            blockInfos.clear();
            blockInfos.addAll(rows);
            adapter.notifyDataSetChanged();
        });
    }

    /** Appends the page after the last block. */
    public void loadMore(Object nextPage) {
        if (busy || requestedPages.contains(nextPage)) {
            return;
        }
        busy = true;
        adapter.setLoading(true);
        load(pageSource(nextPage), rows -> {
            // The page is marked only once its rows arrive, so a page that failed can be asked for
            // again. Example: with rows 0 to 19 shown, 10 new rows give start 20 and an insert of
            // positions 20 to 29.
            requestedPages.add(nextPage);
            adapter.setLoading(false);
            int start = blockInfos.size();
            blockInfos.addAll(rows);
            adapter.notifyItemRangeInserted(start, rows.size());
        });
    }

    @SuppressWarnings("unchecked")
    private DataSource pageSource(Object nextPage) {
        // The nav doc's data source goes through the object mapper and the page keys go into its
        // params: a Map such as {"cursor": "c2"} adds each of its entries, and any other value,
        // such as 3, becomes "page" = 3.
        DataSource source = ObjectMapperFactory.getObjectMapper().convertValue(getNavDoc().getDataSource(), DataSource.class);
        if (nextPage instanceof Map) {
            source.getParams().putAll((Map<String, Object>) nextPage);
        } else {
            source.getParams().put("page", nextPage);
        }
        return source;
    }

    private void load(DataSource dataSource, BlocksConsumer consumer) {
        SourceLoader.forDataSource(dataSource, getNavDoc().getId()).loadSource(new SourceConsumer() {
            @Override
            public void onSourceLoaded(List<Map<String, Object>> source) {
                // Busy is cleared before the rows are handed on; when the view is gone the rows
                // are dropped, but the next load is still allowed.
                finish();
                if (getNavView() != null) {
                    consumer.take(BlockInfo.listFromRows(source));
                }
            }

            @Override
            public void onError(Throwable throwable) {
                // The loading row is turned off here only when the last entry of the list is null.
                if (!blockInfos.isEmpty() && blockInfos.get(blockInfos.size() - 1) == null) {
                    adapter.setLoading(false);
                }
                finish();
                SourceConsumer.super.onError(throwable);
            }
        });
    }

    private void finish() {
        busy = false;
        if (getNavView() != null) {
            getNavView().getSwipeRefreshLayout().setRefreshing(false);
        }
    }

    @Override
    protected void onReloadTriggered() {
        if (getNavView() != null) {
            getNavView().getViewHolder().newBlocksTextView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (getNavView() != null) {
            getNavView().onConfigurationChanged(newConfig);
        }
    }

    @Override
    public void onPause() {
        if (getNavView() != null) {
            getNavView().saveScroll();
        }
        super.onPause();
    }

    @Override
    public void onDestroyView() {
        if (getNavView() != null) {
            getNavView().onDestroyView();
        }
        super.onDestroyView();
    }

    /**
     * Receives the parsed blocks of a successful load, and only while the view exists.
     */
    private interface BlocksConsumer {
        void take(List<BlockInfo> blocks);
    }
}
