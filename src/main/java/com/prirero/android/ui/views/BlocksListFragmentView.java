/*
 * Builds and runs the scrolling block list screen for a nav fragment. The constructor finds the
 * widgets through BlocksListViewHolder and picks a column count from the orientation and the
 * device type. It then sets up a vertical staggered grid with padding, pull-to-refresh, and an
 * optional parallax header image. setAdapter attaches the adapter, the autoplay listener and a
 * scroll listener that asks the fragment for the next page when the last item appears, then adds
 * the header, margin and divider decorations. saveScroll and loadScroll carry a scroll position
 * between calls, onConfigurationChanged recomputes columns and padding, and onDestroyView detaches
 * what the other methods registered.
 */
package com.prirero.android.ui.views;

import android.content.res.Configuration;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.Display;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.prirero.android.R;
import com.prirero.android.adapters.decoration.CardMarginDecoration;
import com.prirero.android.adapters.decoration.DividerDecoration;
import com.prirero.android.adapters.decoration.PaddingDecoration;
import com.prirero.android.adapters.decoration.StickyHeaderDecoration;
import com.prirero.android.adapters.recyclerviews.BlocksListRecyclerAdapter;
import com.prirero.player.controller.autoplay.PrireRoPlayerControllerAutoPlayListener;
import com.prirero.android.fragments.BlocksListNavFragment;
import com.prirero.android.helpers.DeviceHelper;
import com.prirero.android.helpers.NetworkHelper;
import com.prirero.android.helpers.Themer;
import com.prirero.android.models.block.BlockInfo;
import com.prirero.android.models.navdoc.BlocksListNavDoc;
import com.prirero.android.utils.image.ImageLoader;

import java.util.List;

import javax.annotation.Nullable;

import timber.log.Timber;

public class BlocksListFragmentView extends NavFragmentView<BlocksListNavDoc, BlocksListNavFragment> {

    protected static final String TAG = "BlocksListFragmentView";

    private StaggeredGridLayoutManager layoutManager;
    /**
     * Filled by saveScroll with one position per span; it starts as a single zero, so calling
     * loadScroll before any save scrolls to position 0.
     */
    private int[] scrollPositions = new int[1];
    private BlocksListViewHolder viewHolder;
    /**
     * Kept so onDestroyView can remove the listener given to setAppBarOffsetListener.
     */
    @Nullable
    private AppBarLayout.OnOffsetChangedListener listener;
    /**
     * The pending layout listener from updateRecyclerViewPadding, kept so a later call or
     * onDestroyView can unregister it before it fires.
     */
    @Nullable
    private ViewTreeObserver.OnGlobalLayoutListener paddingLayoutListener;
    private final PrireRoPlayerControllerAutoPlayListener autoPlayListener = new PrireRoPlayerControllerAutoPlayListener();


    public BlocksListFragmentView(BlocksListNavFragment navFragment, BlocksListNavDoc navDoc, View v) {
        super(navFragment, navDoc, v);

        viewHolder = new BlocksListViewHolder(getView());

        // Portrait always uses the portrait count, and landscape uses the landscape count only on
        // tablets, so a phone keeps its portrait column count after rotation.
        // onConfigurationChanged repeats the same rule.
        int columns;
        if (getNavFragment().getResources().getConfiguration().orientation != Configuration.ORIENTATION_LANDSCAPE) {
            columns = getNavDoc().getPortraitColumnCount();
        } else {
            columns = mApp.isTablet() ? getNavDoc().getLandscapeColumnCount() : getNavDoc().getPortraitColumnCount();
        }

        layoutManager = new StaggeredGridLayoutManager(columns, StaggeredGridLayoutManager.VERTICAL);
        viewHolder.recyclerView.setLayoutManager(layoutManager);
        // The NavDoc gives list padding in density-independent units; it is converted to pixels
        // and truncated to int for the decoration.
        float hPad = DeviceHelper.fromDensity(navDoc.getListPadding().getHorizontal());
        float vPad = DeviceHelper.fromDensity(navDoc.getListPadding().getVertical());
        viewHolder.recyclerView.addItemDecoration(new PaddingDecoration((int) hPad, (int) vPad));

        RecyclerView.ItemAnimator animator = viewHolder.recyclerView.getItemAnimator();
        // A zero change duration makes item updates swap content in place without the default
        // change animation.
        animator.setChangeDuration(0);

        if(navDoc.isPullToRefreshEnabled()) {
            // A refresh starts only when the device is online; otherwise the spinner is stopped at
            // once, because no page load would ever clear it.
            viewHolder.swipeRefreshLayout.setOnRefreshListener(() -> {
                if(NetworkHelper.isOnline()) {
                    getNavFragment().refreshPage();
                } else {
                    viewHolder.swipeRefreshLayout.setRefreshing(false);
                }
            });
        } else {
            viewHolder.swipeRefreshLayout.setEnabled(false);
        }
        // themes pull to refresh indicator
        viewHolder.swipeRefreshLayout.setColorSchemeColors(Themer.getColorPrimary());

        // With no parallax header in the NavDoc, the collapsing layout keeps the visibility set by
        // the layout file. With a header but an empty image URL, it is hidden.
        if (navDoc.getParallaxHeader() != null) {
            BlocksListNavDoc.ParallaxHeader parallaxHeaderInfo = navDoc.getParallaxHeader();
            if(!TextUtils.isEmpty(parallaxHeaderInfo.getImageUrl())) {
                viewHolder.collapsingLayout.setVisibility(View.VISIBLE);
                ImageLoader.displayImage(parallaxHeaderInfo.getImageUrl(), viewHolder.headerView);
            } else {
                viewHolder.collapsingLayout.setVisibility(View.GONE);
            }
        }

        // Runs once here so the thin-column padding listener is in place before the first layout
        // reports a size.
        updateRecyclerViewPadding();
    }


    /**
     * Does nothing if the layout manager is missing; otherwise the grid lays out again with the
     * new span count.
     */
    private void setColumnCount(int columns) {
        if(layoutManager == null) {
            return;
        }
        layoutManager.setSpanCount(columns);
    }

    /**
     * When the NavDoc asks for a thin landscape column, compute a horizontal padding
     * that centers the content of the RecyclerView once its size has changed.
     */
    private void updateRecyclerViewPadding() {
        final RecyclerView recyclerView = viewHolder.recyclerView;

        if(!navDoc.isLandscapeColumnThin()) {
            // Just set padding to 0
            recyclerView.setPadding(0, 0, 0, 0);
        } else {
            // The size before the next layout is captured so the listener acts only when a
            // different size is reported. It then removes itself, so each call pads at most once.
            // If the size never changes, the listener stays registered until the next call or
            // onDestroyView, and the padding is left as it was.
            final int oldW = recyclerView.getWidth();
            final int oldH = recyclerView.getHeight();
            ViewTreeObserver vto = recyclerView.getViewTreeObserver();
            if (paddingLayoutListener != null) {
                vto.removeOnGlobalLayoutListener(paddingLayoutListener);
            }
            vto.addOnGlobalLayoutListener(paddingLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    if (recyclerView.getWidth() != oldW || recyclerView.getHeight() != oldH) {
                        // new size known
                        recyclerView.getViewTreeObserver().removeOnGlobalLayoutListener(this);

                        // The display size is compared, width against height, to decide whether
                        // the screen is currently wider than tall.
                        Display display = getNavFragment().getActivity().getWindowManager().getDefaultDisplay();
                        Point size = new Point();
                        display.getSize(size);
                        int fullWidth = size.x;
                        int fullHeight = size.y;

                        if(fullWidth > fullHeight) {
                            //Normal ratio
                            double normalRatio = ((double) fullWidth) / ((double) fullHeight);
                            // Example: a 1920x1080 display gives a ratio of about 1.778. A 1920 px
                            // wide list then maps to 1080, leaving 840 px, so each side gets 420
                            // px and the content keeps a portrait-like width of 1080.
                            int rvToWidth = (int) (recyclerView.getWidth() / normalRatio);
                            // Remove amount of available screen space
                            int remainingWidth = recyclerView.getWidth() - rvToWidth;
                            // Split evenly in 2
                            int paddingWidth = remainingWidth / 2;

                            recyclerView.setPadding(paddingWidth, 0, paddingWidth, 0);
                        } else {
                            //Turned look in landscape
                            recyclerView.setPadding(0, 0, 0, 0);
                        }
                    }
                }
            });
        }
    }



    public SwipeRefreshLayout getSwipeRefreshLayout() {
        return viewHolder.swipeRefreshLayout;
    }

    /**
     * Makes RecyclerView recompute the offsets of every decoration, so offsets measured under the
     * old column count are not reused.
     */
    public void invalidateAdapterDecorations() {
        if(viewHolder.recyclerView != null) {
            viewHolder.recyclerView.invalidateItemDecorations();
        }
    }

    /**
     * Only the saved position of the first span is used; positions saved for the other spans are
     * ignored.
     */
    public void loadScroll() {
        if(layoutManager != null) {
            layoutManager.scrollToPosition(scrollPositions[0]);
        }
    }

    /**
     * Padding is recomputed first. Its listener acts only once a later layout reports a size
     * different from the one captured now.
     */
    public void onConfigurationChanged(Configuration newConfig) {
        updateRecyclerViewPadding();

        if (newConfig.orientation != Configuration.ORIENTATION_LANDSCAPE) {
            setColumnCount(navDoc.getPortraitColumnCount());
        } else {
            setColumnCount(mApp.isTablet() ? navDoc.getLandscapeColumnCount() : navDoc.getPortraitColumnCount());
        }

        invalidateAdapterDecorations();
    }

    /**
     * Releases what the other methods registered: the adapter, the scroll listeners added by
     * setAdapter, the refresh callback, any pending padding listener and the app bar listener.
     */
    public void onDestroyView() {
        autoPlayListener.onDestroyView();
        viewHolder.recyclerView.setAdapter(null);
        viewHolder.recyclerView.clearOnScrollListeners();
        viewHolder.swipeRefreshLayout.setOnRefreshListener(null);
        if (paddingLayoutListener != null) {
            viewHolder.recyclerView.getViewTreeObserver().removeOnGlobalLayoutListener(paddingLayoutListener);
            paddingLayoutListener = null;
        }
        viewHolder.appBarLayout.removeOnOffsetChangedListener(listener);
        listener = null;
    }

    /**
     *  Collecting the first completely visible (so not a partial item!) view position in the layoutManager.
     */
    public void saveScroll() {
        if(layoutManager != null) {
            // Passing null lets the layout manager allocate the array itself, with one entry per
            // span.
            scrollPositions = layoutManager.findFirstCompletelyVisibleItemPositions(null);
        }
    }

    /**
     * Attaches the adapter before the autoplay listener is set up on the same RecyclerView. It
     * then adds paging on scroll and the adapter-aware decorations, which need the adapter to
     * measure items.
     */
    public void setAdapter(final BlocksListRecyclerAdapter blocksListRecyclerAdapter) {

        viewHolder.recyclerView.setAdapter(blocksListRecyclerAdapter);
        autoPlayListener.setupWith(viewHolder.recyclerView);

        viewHolder.recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Skipped while the fragment is busy, so a page load already in progress is not
                // requested again on every scroll event.
                if (!navFragment.isBusy())
                    try {

                        List<BlockInfo> list = blocksListRecyclerAdapter.getList();


                        int numberOfColumns = layoutManager.getSpanCount();


                        // One slot per span; findLastVisibleItemPositions fills each slot with the
                        // last visible adapter position in that span.
                        int[] lastVisibleItems = new int[numberOfColumns];


                        layoutManager.findLastVisibleItemPositions(lastVisibleItems);



                        for(int visibleItemIndex = 0; visibleItemIndex < numberOfColumns; visibleItemIndex++) {
                            int visibleItem = lastVisibleItems[visibleItemIndex];
                            // Example: with 20 items in 2 columns, whichever span reports position
                            // 19 causes block 19 to be checked for a next page.
                            if (visibleItem == (blocksListRecyclerAdapter.getItemCount() - 1)) {
                                BlockInfo block = list.get(visibleItem);

                                // Only a final block that carries a next-page reference triggers
                                // loadMore; otherwise the list is treated as complete.
                                if (block.getNextPage() != null) {
                                    navFragment.loadMore(block.getNextPage());
                                }
                            }
                        }
                    } catch (Exception e) {
                        // Any error during the check is logged, so the scroll callback itself does
                        // not throw.
                        Timber.e(e);
                    }
            }
        });

        // Decorations apply in the order they were added: padding from the constructor, then the
        // sticky header, card margins and, when the NavDoc defines one, the divider.
        viewHolder.recyclerView.addItemDecoration(new StickyHeaderDecoration(blocksListRecyclerAdapter));
        viewHolder.recyclerView.addItemDecoration(new CardMarginDecoration(blocksListRecyclerAdapter));

        if (navDoc.getListDivider() != null) {
            viewHolder.recyclerView.addItemDecoration(new DividerDecoration(blocksListRecyclerAdapter, navDoc.getListDivider()));
        }
    }

    public void setAppBarExpanded(boolean expanded) {
        viewHolder.appBarLayout.setExpanded(expanded);
    }

    /**
     * Only the most recent listener is remembered, and only that one is removed by onDestroyView.
     */
    public void setAppBarOffsetListener(AppBarLayout.OnOffsetChangedListener listener) {
        viewHolder.appBarLayout.addOnOffsetChangedListener(listener);
        this.listener = listener;
    }

    @Override
    public void setupViews() {

    }

    @Override
    public void themeViews() {
        super.themeViews();
        // mutate gives this view its own drawable state, so the color filter does not tint other
        // views that share the same background resource.
        Drawable background =  viewHolder.newBlocksTextView.getBackground().mutate();
        background.setColorFilter(Themer.getColorPrimary(), PorterDuff.Mode.SRC_ATOP);
        viewHolder.newBlocksTextView.setBackground(background);
        viewHolder.newBlocksTextView.setTextColor(mApp.getResources().getColor(android.R.color.white));
        Themer.themeRecyclerView("view", viewHolder.recyclerView, getNavThemeDirectives(), false);
    }


    /**
     * Looks up the list screen's widgets once by id. The fields are final, so they keep pointing
     * at the same widgets for the holder's lifetime.
     */
    public class BlocksListViewHolder extends NavFragmentView.NavFragmentViewHolder {

        final ImageView headerView;
        final AppBarLayout appBarLayout;
        final SwipeRefreshLayout swipeRefreshLayout;
        final CollapsingToolbarLayout collapsingLayout;
        public final RecyclerView recyclerView;
        public final TextView newBlocksTextView;


        BlocksListViewHolder(View v) {
            super(v);

            appBarLayout = (AppBarLayout) v.findViewById(R.id.appbar);
            headerView = (ImageView) v.findViewById(R.id.header_image);
            swipeRefreshLayout = (SwipeRefreshLayout) v.findViewById(R.id.swipeRefreshLayout);
            collapsingLayout = (CollapsingToolbarLayout) v.findViewById(R.id.collapsing_layout);
            recyclerView = (RecyclerView) v.findViewById(R.id.rvBlocks);
            newBlocksTextView = (TextView) v.findViewById(R.id.btnNewBlocks);
        }
    }

    @Override
    public BlocksListViewHolder getViewHolder() {
        return viewHolder;
    }
}
