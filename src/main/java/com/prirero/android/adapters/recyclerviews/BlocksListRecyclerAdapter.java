/*
 * Shows a list of BlockInfo entries in a RecyclerView, with one holder type per block type and an
 * optional spinner row at the end. getItemViewType encodes a block's view type plus 1000 when its
 * card is elevated, and createView decodes that number back into a BlockType and an elevation
 * flag, so the two must change together. On bind, a new BlockCreator from the BlockInfo is given
 * the holder, set up, themed with navThemeDirectives and stored on the holder; on recycle it is
 * unregistered from changes. Bound positions whose block theme marks them as sticky headers are
 * recorded so getStickyHeader can return the nearest one at or above a position.
 */
package com.prirero.android.adapters.recyclerviews;

import android.graphics.PorterDuff;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.recyclerview.widget.RecyclerView;

import com.drew.lang.annotations.NotNull;
import com.fasterxml.jackson.databind.JsonNode;
import com.prirero.android.R;
import com.prirero.android.cardblock.CardBlockCreator;
import com.prirero.android.helpers.Themer;
import com.prirero.android.models.block.BlockCreator;
import com.prirero.android.models.block.BlockInfo;
import com.prirero.android.models.block.BlockType;
import com.prirero.android.utils.PrireRoLog;

import java.util.List;
import java.util.TreeMap;

import timber.log.Timber;

public class BlocksListRecyclerAdapter extends RecyclerView.Adapter<BlockCreator.BlockViewHolder> {
    public static final String INTENT_UPDATE_ADAPTER = "BlocksListRecyclerAdapter#UpdateAdapter";
    //Used to differentiate between loading view with other views
    public static final int LOADING_VIEW_ID = -100;

    /**
     * True while a null placeholder sits at the end of blocksList; getItemViewType and getList
     * depend on it.
     */
    private boolean isLoading = false;
    /**
     * Held by reference, so the placeholder that setLoading adds and removes also shows in the
     * caller's list.
     */
    private List<BlockInfo> blocksList;
    private JsonNode navThemeDirectives;

    //for stickyHeader
    public static final String UPDATE_ADAPTER_POSITION = "BlocksListRecyclerAdapter#UpdateAdapterPosition";
    /**
     * Maps an adapter position to the sticky-header block bound there; entries are only ever
     * added, in onBindViewHolder.
     */
    private TreeMap<Integer, BlockInfo> headers = new TreeMap<>();

    public BlocksListRecyclerAdapter(@NotNull List<BlockInfo> blocksList, JsonNode navThemeDirectives){
        this.blocksList = blocksList;
        this.navThemeDirectives = navThemeDirectives;
        // RecyclerView throws if stable ids are switched on once observers are registered, so this
        // is guarded.
        if(!hasObservers()) {
            setHasStableIds(true);
        }
    }

    public void bindView(BlockCreator.BlockViewHolder holder, int position) {
        if (holder instanceof LoadingViewHolder) {
            LoadingViewHolder loadingViewHolder = (LoadingViewHolder)holder;

            // The spinner row only gets its tint and returns before the list lookup, because its
            // slot holds null.
            loadingViewHolder.progressBar.getIndeterminateDrawable().setColorFilter(Themer.getColorPrimary(), PorterDuff.Mode.SRC_ATOP);
            return;
        }

        // A rebound card holder still contains the previous block's child views; clearing them
        // keeps the new block's views from stacking on old ones.
        if(holder instanceof CardBlockCreator.CardBlockViewHolder){
            ((CardBlockCreator.CardBlockViewHolder) holder).getBlockCardLayout().removeAllViews();
        }

        BlockInfo blockInfo = blocksList.get(position);

        BlockCreator newBlockCreator = blockInfo.getNewBlockCreator();
        // The creator receives the block data and holder before it builds the view, and the theme
        // directives before reload triggers are registered and theming is applied.
        BlockCreator blockCreator = newBlockCreator
            .withUpdatedBlockInfo(blockInfo)
            .withViewHolder(holder);

        blockCreator
            .setupBlockView()
            .withNavThemeDirectives(navThemeDirectives)
            .registerReloadTriggers()
            .themeBlockView();

        // Kept on the holder so onViewRecycled can unregister it.
        holder.setBlockCreator(blockCreator);
    }

    public BlockCreator.BlockViewHolder createView(ViewGroup parent, int viewType) {
        BlockCreator.BlockViewHolder vh;
        // Inflate the layout according to the view type
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());

        //Keep in sync with getItemViewType
        if (viewType == LOADING_VIEW_ID) {
            ViewGroup holderView = (ViewGroup) inflater.inflate(R.layout.loading_view, parent, false);
            vh = new LoadingViewHolder(holderView);
        } else {
            // Values above 1000 are read as elevated: 1005 gives an elevated card of view type 5.
            // This only round-trips while every BlockType view type is at most 1000.
            final boolean isElevated = viewType > 1000;
            if(isElevated) viewType = viewType - 1000;

            BlockType blockType = BlockType.fromViewType(viewType);
            vh = blockType.createBlockViewHolder(parent, isElevated);
        }

        return vh;
    }

    @Override
    public int getItemCount() {
        return blocksList.size();
    }

    @Override
    public long getItemId(int position) {
        // The id is the BlockInfo hash widened to long, or -1 for the null spinner slot; stable
        // ids rely on the same block hashing alike across updates.
        long id = -1;
        if (blocksList.get(position) != null) {
            id = blocksList.get(position).hashCode();
        }
        return id;
    }

    @Override
    public int getItemViewType(int position) {
        //Loading progress bar on the last
        if (isLoading && (position == (blocksList.size() - 1)))
            return LOADING_VIEW_ID;

        BlockType blockType = blocksList.get(position).getBlockType();

        //Elevated card has addition of 1000 offset
        int elevationOffset = isElevated(position) ? 1000 : 0;

        // For example, view type 3 on an elevated card gives 1003.
        return blockType.getViewType() + elevationOffset;
    }

    public List<BlockInfo> getList() {
        // Throws while loading so callers never receive the list with its null placeholder.
        if (isLoading)
            throw new RuntimeException("Cannot get list while loading");

        return blocksList;
    }

    public BlockInfo getStickyHeader(int position) {
        try {
            // floorKey gives the greatest recorded header position not above position: with
            // headers at 0 and 7, position 5 yields the block at 0 and position 9 the one at 7;
            // before any header the result is null.
            if (headers.floorKey(position) != null) {
                return headers.get(headers.floorKey(position));
            }
        } catch (Exception e) {
            Timber.e(e);
        }
        return null;
    }

    public boolean isElevated(int position) {
        BlockInfo blockInfo = blocksList.get(position);
        if (blockInfo == null)
            return false;

        // The block type supplies the default; a "card" entry in the block theme overrides it, and
        // any exception while reading the theme is logged and the default kept.
        boolean isElevated = blockInfo.getBlockType().isDefaultElevation();

        //Block theme can override the default elevation
        try {
            if(blockInfo.getEmbeddedBlockData().getBlockTheme().has("card")) {
                isElevated = blockInfo.getEmbeddedBlockData().getBlockTheme().get("card").asBoolean();
            }
        } catch (Exception e) {
            PrireRoLog.e(BlocksListRecyclerAdapter.class.getSimpleName(), e.toString());
        }
        return isElevated;
    }

    public boolean isStickyHeader(int position) {
        return isStickyHeader(blocksList.get(position));
    }

    public void setLoading(boolean loading) {
        if (loading) {
            // Add loading item in the last before bindViewHolder()
            isLoading = true;

            // The insert is notified at the new last index; calls must alternate, since turning
            // loading off removes the last element whatever it is.
            blocksList.add(null);
            notifyItemInserted(blocksList.size()-1);
        } else {
            // Remove loading item
            isLoading = false;
            blocksList.remove(blocksList.size()-1);
            // After removal the size equals the old last index: 11 entries become 10, and position
            // 10 is reported removed.
            notifyItemRemoved(blocksList.size());
        }
    }

    private boolean isStickyHeader(BlockInfo blockInfo) {
        try {
            if (blockInfo.getEmbeddedBlockData().getBlockTheme().has("sticky_header")) {
                // A value that can't be read as a boolean gives false, as does any exception,
                // which is logged.
                return blockInfo.getEmbeddedBlockData().getBlockTheme().path("sticky_header").asBoolean(false);
            }
        } catch (Exception e) {
            Timber.e(e);
        }

        return false;
    }

    @Override
    public void onBindViewHolder(BlockCreator.BlockViewHolder holder, int position) {
        bindView(holder, position);

        // update stickyHeader
        BlockInfo blockInfo = blocksList.get(position);
        // Headers are recorded at bind time, so only positions bound so far are known to
        // getStickyHeader.
        if (isStickyHeader(blockInfo)) {
            headers.put(position, blockInfo);
        }
    }

    @Override
    public BlockCreator.BlockViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createView(parent, viewType);
    }

    /**
     * Can be called many times when going in and out of view, use
     * this for doing logic performance optimizations like un-registering
     * delegates of observables etc.
     */
    @Override
    public void onViewRecycled(BlockCreator.BlockViewHolder holder) {
        super.onViewRecycled(holder);
        holder.onViewRecycled();
        // The null check covers spinner holders, which never get a creator.
        if (holder.getBlockCreator() != null) holder.getBlockCreator().unregisterFromChanges();
    }

    static class LoadingViewHolder extends BlockCreator.BlockViewHolder {
        public ProgressBar progressBar;

        public LoadingViewHolder(ViewGroup holderView) {
            super(holderView);
            progressBar = holderView.findViewById(R.id.progress);
        }
    }
}
