/*
 * Lays out a screen of content blocks in a RelativeLayout inside a sticky scroll view, either as
 * one column or as two balanced columns. setupViews rebuilds the screen from the stored BlockInfo
 * list. It reuses BlockCreators cached on the fragment, creates the missing ones, positions each
 * through placeView, and then replaces the fragment's list with the new set. Placement state (the
 * last view and summed height of each column, plus a pending group-below hint) lives in the view
 * holder and must be reset before each new placement pass. Visibility, theming and change
 * listening are forwarded to every creator.
 */
package com.prirero.android.ui.views;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.annimon.stream.Stream;
import com.emilsjolander.components.StickyScrollViewItems.StickyScrollView;
import com.fasterxml.jackson.databind.JsonNode;
import com.prirero.android.R;
import com.prirero.android.fragments.BlocksNavFragment;
import com.prirero.android.helpers.Themer;
import com.prirero.android.models.block.BlockCreator;
import com.prirero.android.models.block.BlockInfo;
import com.prirero.android.models.block.common.HintEditTextBlockCreator;
import com.prirero.android.models.navdoc.NavDoc;

import java.util.ArrayList;
import java.util.List;

import timber.log.Timber;

@SuppressWarnings({"ConstantConditions", "UnusedDeclaration"})
public class BlocksFragmentView extends NavFragmentView<NavDoc, BlocksNavFragment> {

    protected static final String TAG = "BlocksFragmentView";

    private BlocksViewHolder blocksViewHolder;
    private List<BlockInfo> blockInfos;
    // The layout mode used by the last placeView call; reSetupViews compares it with the current
    // app setting to decide whether to re-place blocks.
    private boolean isDualColumnHome;

    public BlocksFragmentView(BlocksNavFragment blocksNavFragment, NavDoc navDoc, View view) {
        super(blocksNavFragment, navDoc, view);
        this.blocksViewHolder = new BlocksViewHolder(getView());
        themeViews();
    }

    // Stacks the block under the left column's current bottom view, or pins it to the top while
    // that column is empty.
    private void addBelowLastLeftViewRule(RelativeLayout.LayoutParams layoutParams) {
        if (blocksViewHolder.lastLeftView != null) {
            layoutParams.addRule(RelativeLayout.BELOW, blocksViewHolder.lastLeftView.getId());
        } else {
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        }
    }

    // Same as the left variant, but tracks the right column.
    private void addBelowLastRightViewRule(RelativeLayout.LayoutParams layoutParams) {
        if (blocksViewHolder.lastRightView != null) {
            layoutParams.addRule(RelativeLayout.BELOW, blocksViewHolder.lastRightView.getId());
        } else {
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        }
    }

    // Spans both columns under whichever column is taller (the left one on a tie), then sets both
    // heights to that column's new total and makes the block the last view of both columns, so the
    // next block in either column goes beneath it. With left 3, right 1 and importance 2, it goes
    // below the left view and both heights become 5.
    private void addFullLengthBlock(RelativeLayout.LayoutParams layoutParams, ViewGroup newView, int importanceInUnits) {
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);

        int margin = (int) newView.getContext().getResources().getDimension(R.dimen.cardview_margin);

        layoutParams.leftMargin = layoutParams.rightMargin = margin;

        if (blocksViewHolder.leftColumnHeight >= blocksViewHolder.rightColumnHeight) {
            addBelowLastLeftViewRule(layoutParams);
            blocksViewHolder.leftColumnHeight += importanceInUnits;
            blocksViewHolder.rightColumnHeight = blocksViewHolder.leftColumnHeight;
        } else {
            addBelowLastRightViewRule(layoutParams);
            blocksViewHolder.rightColumnHeight += importanceInUnits;
            blocksViewHolder.leftColumnHeight = blocksViewHolder.rightColumnHeight;
        }

        blocksViewHolder.lastLeftView = newView;
        blocksViewHolder.lastRightView = newView;
    }

    // Half-width block left of the invisible middle divider, with half the card margin toward it;
    // only the left column's height and last view advance.
    private void addLeftBlock(RelativeLayout.LayoutParams layoutParams, ViewGroup newView, int importanceInUnits) {
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        layoutParams.addRule(RelativeLayout.LEFT_OF, blocksViewHolder.screenMiddleView.getId());

        int margin = (int) newView.getContext().getResources().getDimension(R.dimen.cardview_margin);
        layoutParams.rightMargin = margin / 2;

        addBelowLastLeftViewRule(layoutParams);

        blocksViewHolder.lastLeftView = newView;
        blocksViewHolder.leftColumnHeight += importanceInUnits;
    }

    // Mirror of addLeftBlock for the right column, anchored right of the middle divider.
    private void addRightBlock(RelativeLayout.LayoutParams layoutParams, ViewGroup newView, int importanceInUnits) {
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        layoutParams.addRule(RelativeLayout.RIGHT_OF, blocksViewHolder.screenMiddleView.getId());

        int margin = (int) newView.getContext().getResources().getDimension(R.dimen.cardview_margin);
        layoutParams.leftMargin = margin / 2;

        addBelowLastRightViewRule(layoutParams);

        blocksViewHolder.lastRightView = newView;
        blocksViewHolder.rightColumnHeight += importanceInUnits;
    }

    // Removes every positioning rule listed in HomePositionRules, so a re-placed block keeps none
    // from its last layout pass; margins are left as they were.
    private void cleanPositionRules(BlockCreator blockCreator) {
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) blockCreator.getBlockView().getLayoutParams();
        for (HomePositionRules rule : HomePositionRules.values()) {
            layoutParams.removeRule(rule.getRelativeLayoutRuleValue());
        }
    }

    // Takes focus and opens the keyboard only when exactly one HintEditText block exists; with
    // zero or several blocks, focus is left alone.
    private void focusOnHintEditTextEventually() {
        List<HintEditTextBlockCreator> list = Stream.of(getBlockCreators())
                .filter((blockCreator) -> blockCreator instanceof HintEditTextBlockCreator)
                .map((blockCreator) -> ((HintEditTextBlockCreator) blockCreator))
                .toList();

        if (list.size() == 1) {
            list.get(0).focusEditTextAndShowSoftKeyboard();
        }
    }

    private List<BlockCreator> getBlockCreators() {
        return getNavFragment().blockCreators;
    }

    // Chooses a slot from the layout mode, the block's width and the two column heights. In
    // one-column mode every block is full width. In two-column mode a pending group-below hint
    // wins: it puts the block in that column (or full width if FULL) and is then cleared. Equal
    // heights put FULL blocks across and any other width on the left. Otherwise a HALF block fills
    // the shorter column and any other width goes full width. With left 2 and right 1, a HALF
    // block goes right and the right height becomes 1 plus its multiplier.
    private void placeView(BlockCreator blockCreator) {
        ViewGroup newView = blockCreator.getBlockView();
        BlockInfo.UiInfo uiInfo = blockCreator.getUiInfo();
        BlockInfo.UiInfo.Width width = uiInfo.getWidth();
        int importanceInUnits = uiInfo.getHeight().getHeightMultiplier();
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) newView.getLayoutParams();

        // Recorded so that reSetupViews can detect a later change of mode.
        isDualColumnHome = mApp.isDualColumnHome();

        if (!isDualColumnHome) {
            addFullLengthBlock(layoutParams, newView, importanceInUnits);
        } else {
            if (blocksViewHolder.groupBelowPrevious != GroupBelowPrevious.NONE) {
                if (width == BlockInfo.UiInfo.Width.FULL) {
                    addFullLengthBlock(layoutParams, newView, importanceInUnits);
                } else if (blocksViewHolder.groupBelowPrevious == GroupBelowPrevious.LEFT) {
                    addLeftBlock(layoutParams, newView, importanceInUnits);
                } else {
                    addRightBlock(layoutParams, newView, importanceInUnits);
                }

                blocksViewHolder.groupBelowPrevious = GroupBelowPrevious.NONE;
            } else if (blocksViewHolder.leftColumnHeight == blocksViewHolder.rightColumnHeight) {
                if (width == BlockInfo.UiInfo.Width.FULL) {
                    addFullLengthBlock(layoutParams, newView, importanceInUnits);
                } else {
                    addLeftBlock(layoutParams, newView, importanceInUnits);
                }
            } else if (blocksViewHolder.leftColumnHeight > blocksViewHolder.rightColumnHeight) {
                if (width == BlockInfo.UiInfo.Width.HALF) {
                    addRightBlock(layoutParams, newView, importanceInUnits);
                } else {
                    addFullLengthBlock(layoutParams, newView, importanceInUnits);
                }
            } else if (blocksViewHolder.leftColumnHeight < blocksViewHolder.rightColumnHeight) {
                if (width == BlockInfo.UiInfo.Width.HALF) {
                    addLeftBlock(layoutParams, newView, importanceInUnits);
                } else {
                    addFullLengthBlock(layoutParams, newView, importanceInUnits);
                }
            }
        }

        // Headers, toggles and separators lose all four margins, and banner images lose their side
        // margins; these branches change the params object from getLayoutParams in place without
        // calling setLayoutParams.
        switch (blockCreator.getBlockInfo().getBlockType()) {
            case LIST_HEADER:
            case TOGGLE:
            case SEPARATOR:
                layoutParams.leftMargin = 0;
                layoutParams.rightMargin = 0;
                layoutParams.topMargin = 0;
                layoutParams.bottomMargin = 0;
                break;
            case BANNER_IMAGE:
                layoutParams.rightMargin = layoutParams.leftMargin = 0;
                break;
            default:
                newView.setLayoutParams(layoutParams);
                // When a block asks for the next block to sit directly under it, the hint records
                // its column: RIGHT if it is now the right column's last view, which holds for
                // full-width blocks too, otherwise LEFT.
                if (uiInfo.isNextBlockBelowRequired()) {
                    if (newView == blocksViewHolder.lastRightView) {
                        blocksViewHolder.groupBelowPrevious = GroupBelowPrevious.RIGHT;
                    } else {
                        blocksViewHolder.groupBelowPrevious = GroupBelowPrevious.LEFT;
                    }
                }
                break;
        }
    }

    // Empties the container, resets the placement state, then adds a fresh middle divider view;
    // addLeftBlock and addRightBlock anchor to it, so it must be in place before any half-width
    // block is positioned.
    private void reStartAddingBlocks() {
        blocksViewHolder.blocksContainer.removeAllViews();
        blocksViewHolder.scroll.notifyStickyAttributeChanged();

        clearBlocksPositionData();

        LayoutInflater inflater = getFragment().getActivity().getLayoutInflater();
        blocksViewHolder.screenMiddleView = inflater
                .inflate(R.layout.fragment_blocks_nav_middle_view, blocksViewHolder.blocksContainer, false);

        blocksViewHolder.blocksContainer.addView(blocksViewHolder.screenMiddleView);
    }

    // Resets both columns to empty and strips the position rules from each cached creator's view,
    // which must already carry RelativeLayout params.
    public void clearBlocksPositionData() {
        blocksViewHolder.lastLeftView = blocksViewHolder.lastRightView = null;
        blocksViewHolder.leftColumnHeight = blocksViewHolder.rightColumnHeight = 0;
        blocksViewHolder.groupBelowPrevious = GroupBelowPrevious.NONE;

        for (BlockCreator blockCreator : getBlockCreators()) {
            cleanPositionRules(blockCreator);
        }
    }

    public void clearCachedBlockCreators() {
        getBlockCreators().clear();
    }

    public List<BlockInfo> getBlockInfos() {
        return blockInfos;
    }

    // Linear search using isFromBlockInfo; returns the first match, or null when none matches.
    public BlockCreator getCachedBlockCreator(BlockInfo blockInfo) {
        for (BlockCreator blockCreator : getBlockCreators()) {
            if (blockCreator.isFromBlockInfo(blockInfo)) {
                return blockCreator;
            }
        }

        return null;
    }

    public void onHide() {
        for (BlockCreator blockCreator : getBlockCreators()) {
            blockCreator.onBlockHidden();
        }
    }

    public void onVisible() {
        for (BlockCreator blockCreator : getBlockCreators()) {
            blockCreator.onBlockVisible();
        }
    }

    // Every block is set up again, but blocks are re-placed only when the dual-column setting
    // differs from the one used for the last placement; the views stay in the container and only
    // their rules change.
    public void reSetupViews() {
        for (BlockCreator blockCreator : getBlockCreators()) {
            blockCreator.reSetupBlockView();
        }

        if (isDualColumnHome != mApp.isDualColumnHome()) {
            clearBlocksPositionData();

            for (BlockCreator blockCreator : getBlockCreators()) {
                placeView(blockCreator);
            }

            blocksViewHolder.scroll.notifyStickyAttributeChanged();
        }
    }

    @Override
    public void reThemeViews() {
        JsonNode themeDirectives = getNavThemeDirectives();
        for (BlockCreator blockCreator : getBlockCreators()) {
            blockCreator.withNavThemeDirectives(themeDirectives).reThemeBlockView();
        }

        themeViews();
    }

    // Detaches the views but leaves the cached creators and the placement counters untouched.
    public void removeAllBlocksFromScreen() {
        blocksViewHolder.blocksContainer.removeAllViews();
        blocksViewHolder.scroll.notifyStickyAttributeChanged();
    }

    public void setBlockCreators(List<BlockCreator> blockCreators) {
        getNavFragment().blockCreators = blockCreators;
    }

    public void setBlockInfos(List<BlockInfo> blockInfos) {
        this.blockInfos = blockInfos;
    }

    // Does nothing until setBlockInfos has supplied a list. View ids are 1-based positions in the
    // list, so the first block gets id 1.
    @Override
    public synchronized void setupViews() {
        List<BlockInfo> blockInfos = getBlockInfos();
        if (blockInfos == null) {
            return;
        }

        reStartAddingBlocks();

        List<BlockCreator> blockCreators = new ArrayList<>();
        JsonNode themeDirectives = getNavThemeDirectives();
        for (int i = 0; i < blockInfos.size(); i++) {
            BlockInfo blockInfo = blockInfos.get(i);
            int blockId = i + 1;

            // A reused creator keeps its existing view and only takes the new info and id; a new
            // one creates its view, applies the theme, registers reload triggers and adjusts its
            // height.
            BlockCreator blockCreator = getCachedBlockCreator(blockInfo);
            try {
                if (blockCreator == null) {
                    blockCreator = blockInfo.getNewBlockCreator()
                            .createNewBlockView(blocksViewHolder.blocksContainer, blockId)
                            .withNavThemeDirectives(themeDirectives)
                            .registerReloadTriggers()
                            .adjustViewHeight();
                } else {
                    blockCreator = blockCreator
                            .withUpdatedBlockInfo(blockInfo)
                            .withNewViewId(blockId);
                }

                BlockCreator lazyLoadBlockCreator = blockCreator;
                // Setup and theming run inside the callback passed to loadLazyBlockData, so when
                // they happen is up to the creator.
                blockCreator.loadLazyBlockData(() -> {
                    lazyLoadBlockCreator
                            .setupBlockView()
                            .themeBlockView();
                });

                placeView(blockCreator);

                // A reused view may still be attached to a parent; it is detached first because
                // addView throws IllegalStateException for a child that already has a parent.
                if (blockCreator.getBlockView().getParent() != null) {
                    ((ViewGroup) blockCreator.getBlockView().getParent()).removeView(blockCreator.getBlockView());
                }

                blocksViewHolder.blocksContainer.addView(blockCreator.getBlockView());

                blockCreators.add(blockCreator);

            } catch (Exception e) {
                // A block whose creation or placement throws is logged and left out of the new
                // list, while the remaining blocks still render.
                Timber.e(e, "Malformed block's data found for: " + blockInfo.getId());
            }
        }

        // Remove, then add
        getBlockCreators().removeAll(blockCreators);

        // Stop listening old ones
        for (BlockCreator blockCreator : getBlockCreators()) {
            // After removeAll, the list holds only creators that were not reused in this pass;
            // they stop listening before the list is replaced.
            blockCreator.unregisterFromChanges();
        }

        // Keep track of new ones
        getBlockCreators().clear();
        // The fragment's list now holds only the creators that rendered in this pass, in screen
        // order.
        getBlockCreators().addAll(blockCreators);

        // Eventually focus HintEditText
        focusOnHintEditTextEventually();
    }

    @Override
    public void themeViews() {
        super.themeViews();

        JsonNode themeDirectives = getNavThemeDirectives();

        // Both the container and the scroll view are themed from the "view" directive of the nav
        // theme.
        Themer.themeBackgroundView("view", blocksViewHolder.blocksContainer, themeDirectives);
        Themer.themeScrollView("view", blocksViewHolder.scroll, themeDirectives);
    }

    public void unregisterBlocksFromChanges() {
        for (BlockCreator blockCreator : getBlockCreators()) {
            blockCreator.unregisterFromChanges();
        }
    }

    @Override
    public BlocksViewHolder getViewHolder() {
        return blocksViewHolder;
    }

    // A pending hint set by a block that needs the next block directly beneath it; NONE means
    // normal height balancing.
    public enum GroupBelowPrevious {NONE, LEFT, RIGHT}

    // Every RelativeLayout rule the placement code can add, so that cleanPositionRules can remove
    // them all.
    public enum HomePositionRules {
        ALIGN_PARENT_LEFT(RelativeLayout.ALIGN_PARENT_LEFT),
        ALIGN_PARENT_RIGHT(RelativeLayout.ALIGN_PARENT_RIGHT),
        LEFT_OF(RelativeLayout.LEFT_OF),
        RIGHT_OF(RelativeLayout.RIGHT_OF),
        ALIGN_PARENT_TOP(RelativeLayout.ALIGN_PARENT_TOP),
        BELOW(RelativeLayout.BELOW);

        private final int relativeLayoutRuleValue;

        HomePositionRules(int relativeLayoutRuleValue) {
            this.relativeLayoutRuleValue = relativeLayoutRuleValue;
        }

        public int getRelativeLayoutRuleValue() {
            return relativeLayoutRuleValue;
        }
    }

    protected class BlocksViewHolder extends NavFragmentViewHolder {

        protected final StickyScrollView scroll;
        protected final RelativeLayout blocksContainer;
        /**
         * Placement state for the current pass; the heights are sums of height multipliers, not
         * pixels.
         */
        private GroupBelowPrevious groupBelowPrevious = GroupBelowPrevious.NONE;
        private View screenMiddleView;
        private ViewGroup lastLeftView, lastRightView;
        private int leftColumnHeight = 0, rightColumnHeight = 0;

        public BlocksViewHolder(View itemView) {
            super(itemView);

            scroll = (StickyScrollView) itemView.findViewById(R.id.scroller);
            blocksContainer = (RelativeLayout) itemView.findViewById(R.id.blocks_container);
        }
    }

}
