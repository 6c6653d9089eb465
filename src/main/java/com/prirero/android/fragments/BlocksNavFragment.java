package com.prirero.android.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.prirero.android.R;
import com.prirero.android.models.block.BlockCreator;
import com.prirero.android.models.block.BlockInfo;
import com.prirero.android.models.ds.SourceLoader;
import com.prirero.android.models.navdoc.NavDoc;
import com.prirero.android.ui.views.BlocksFragmentView;

import java.util.ArrayList;
import java.util.List;

/**
 * A screen of blocks (navtype blocks_nav): the rows of the nav document's data source are read as
 * blocks and laid out by BlocksFragmentView, in one column or two. A reload reads them again and
 * keeps the creators of blocks that stay.
 */
public class BlocksNavFragment extends NavFragment<NavDoc, BlocksFragmentView> {

    /** The creators of the blocks on screen, kept by the view across rebuilds. */
    public List<BlockCreator> blockCreators = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflateFragmentView(inflater, container, R.layout.fragment_blocks_nav);
        BlocksFragmentView blocksView = new BlocksFragmentView(this, getNavDoc(), rootView);
        setNavView(blocksView);

        if (blocksView.getBlockInfos() == null) {
            trackDsLoadStart();
            loadBlocks();
        }
        return blocksView.getView();
    }

    private void loadBlocks() {
        SourceLoader.forDataSource(getNavDoc().getDataSource(), getNavDoc().getId()).loadSource(this::showBlocks);
    }

    private void showBlocks(List<java.util.Map<String, Object>> rows) {
        trackDsLoadFinished();
        BlocksFragmentView blocksView = getNavView();
        if (blocksView == null || getActivity() == null) {
            return;
        }
        blocksView.setBlockInfos(BlockInfo.listFromRows(rows));
        blocksView.setupViews();
        blocksView.onVisible();
    }

    @Override
    protected void onReloadTriggered() {
        loadBlocks();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (getNavView() != null) {
            getNavView().onVisible();
        }
    }

    @Override
    public void onPause() {
        if (getNavView() != null) {
            getNavView().onHide();
        }
        super.onPause();
    }

    @Override
    public void onDestroyView() {
        if (getNavView() != null) {
            getNavView().unregisterBlocksFromChanges();
            getNavView().clearCachedBlockCreators();
        }
        super.onDestroyView();
    }
}
