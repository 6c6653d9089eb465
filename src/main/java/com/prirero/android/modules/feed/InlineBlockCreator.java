/*
 * Builds and binds an inline feed block: avatar, title, time, message text, an image or locally
 * stored video, a footer of app-script action buttons, and a list of nested inline blocks.
 * setupBlockView drives the work in a fixed order: text fields, then the video URI (which
 * placeImage and the image click listener both read), then links, footer and profile listeners,
 * and last createInnerBlocks. Each nested block is rendered by its own BlockCreator, kept in
 * cachedBlockCreators, reused on rebind when it matches the same BlockInfo, and sent
 * unregisterFromChanges along with this one. An optional load-more button runs the loadPrevious
 * app script for the previous page, and isLoading makes further clicks do nothing until the script
 * reports back. A footer button whose script succeeds can replace the left action with the same
 * order and trigger a footer rebuild.
 */
package com.prirero.android.modules.feed;

import android.app.Activity;
import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.net.Uri;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.IdRes;
import androidx.annotation.VisibleForTesting;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.TextViewCompat;

import com.prirero.android.R;
import com.prirero.android.PrireRoActivity;
import com.prirero.android.appscripts.core.AsExecutor;
import com.prirero.android.appscripts.core.AsExecutorProvider;
import com.prirero.android.feeds.VideoFeedStorageManager;
import com.prirero.android.fragments.dialogs.feed.FeedExpandedVideoDialogFragment;
import com.prirero.android.helpers.ContextHelper;
import com.prirero.android.helpers.FeedHelper;
import com.prirero.android.helpers.Themer;
import com.prirero.android.helpers.TrHelper;
import com.prirero.android.helpers.ViewHelper;
import com.prirero.android.models.AppScriptButton;
import com.prirero.android.models.AppScriptButtonClickListener;
import com.prirero.android.models.AppScriptInfo;
import com.prirero.android.models.AppScripts;
import com.prirero.android.models.block.AdjustableSizeBlockInfo;
import com.prirero.android.models.block.BlockCreator;
import com.prirero.android.models.block.BlockInfo;
import com.prirero.android.models.block.MultipleActionBlockData;
import com.prirero.android.models.block.MultipleActionBlockData.Actions;
import com.prirero.android.modules.feed.data.InlineContent;
import com.prirero.android.modules.feed.toolbar.FooterToolbarAction;
import com.prirero.android.utils.ObjectMapperFactory;
import com.prirero.android.utils.PrireRoLog;
import com.prirero.android.utils.image.ImageLoader;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import timber.log.Timber;

public class InlineBlockCreator extends BaseFeedBlockCreator<InlineContent,
    InlineBlockCreator.InlineBlockViewHolder> {

    /**
     * Used both as the level value that marks a top-level block and as the first id handed to
     * nested block views.
     */
    private static final int TOP_LEVEL = 1;
    /**
     * Tag set on the load-more button so it can be told apart from the nested block views in
     * llInnerBlocks.
     */
    private static final String VIEW_TAG_LOAD_MORE_INNER_BLOCKS = "LoadMoreInnerBlocks";
    /**
     * True from a load-more click until the script's success or error callback, or an IOException,
     * clears it; while true, further clicks return at once.
     */
    boolean isLoading = false;
    /**
     * Next id passed to createNewBlockView; reset to TOP_LEVEL on every createInnerBlocks and
     * incremented once per newly created nested creator, so three new creators receive ids 1, 2
     * and 3.
     */
    int viewId = 1;

    /**
     * Holds the views of one inline block, looked up once by id from the inflated layout.
     */
    public static class InlineBlockViewHolder extends BlockViewHolder {

        final ImageView ivProfile, ivImage;
        final TextView tvName, tvTime, tvComment;
        final LinearLayout llActions;
        final LinearLayout llInnerBlocks;
        final ProgressBar imageProgress;
        final ViewGroup imageLayout;
        ImageView playFullScreenVideo;
        /**
         * Local file URI of the block's video, or null when it has no video URL; rewritten on
         * every bind by setVideoUri.
         */
        Uri videoUri;

        public InlineBlockViewHolder(ViewGroup blockView) {
            super(blockView);

            ivProfile = (ImageView) blockView.findViewById(R.id.ivProfile);
            tvName = (TextView) blockView.findViewById(R.id.tvName);
            tvTime = (TextView) blockView.findViewById(R.id.tvTime);
            tvComment = (TextView) blockView.findViewById(R.id.tvComment);
            ivImage = (ImageView) blockView.findViewById(R.id.ivCommentImage);
            llActions = (LinearLayout) blockView.findViewById(R.id.llActions);
            llInnerBlocks = (LinearLayout) blockView.findViewById(R.id.llInnerBlocks);
            imageLayout = (ViewGroup) blockView.findViewById(R.id.rlImage);
            imageProgress = (ProgressBar) blockView.findViewById(R.id.imageProgress);
            playFullScreenVideo = (ImageView) blockView.findViewById(R.id.playFullScreenVideo);
        }

        /**
         * Points the base class at tvName as the view that shows the block title.
         */
        @IdRes
        @Override
        protected int getBlockTitleId() {
            return R.id.tvName;
        }
    }

/* ------------ Life cycle events cascading (so that nested blockCreators will be noted about the)
 * things that are happening. ------------- */

    @Override
    public void onBlockVisible() {
      // Only delegates; nested creators are not told about visibility here.
      super.onBlockVisible();
    }

    @Override
    public void onBlockHidden() {
        super.onBlockHidden();
    }

    /**
     * Nested creators registered for changes through this block must be unregistered with it, so
     * the call is forwarded to every cached creator.
     */
    @Override
    public void unregisterFromChanges() {
        super.unregisterFromChanges();
        for(BlockCreator blockCreator : cachedBlockCreators){
            blockCreator.unregisterFromChanges();
        }
    }


    /**
     * True only when a loadPrevious action exists and the content has a non-null, non-empty
     * previous page; both parts are needed because the button's label comes from the action and
     * its request sends the page.
     */
    private boolean canLoadMoreNestedBlocks() {
        return (getActions().getLoadPrevious() != null
                && getBlockContent().getPreviousPage() != null
                && getBlockContent().getPreviousPage().size() > 0);
    }

    private boolean hasNestedBlocks() {
        return (!getBlockContent().getInlineBlocks().isEmpty());
    }

    /**
     * A click opens the expanded video only when a URI was set; otherwise any listener left from
     * an earlier bind is removed.
     */
    private void setVideoListeners() {
        if (viewHolder.videoUri != null) {
                viewHolder.imageLayout.setOnClickListener(view -> showExpandedVideoDialog());
        } else {
            viewHolder.imageLayout.setOnClickListener(null);
        }
    }

    /**
     * Queues the video download through VideoFeedStorageManager and keeps the URI of the returned
     * file, so the dialog and placeImage use the local file rather than the remote URL; a null or
     * empty URL clears the URI.
     */
    private void setVideoUri() {
        if (getBlockContent().getVideoUrl() != null && !getBlockContent().getVideoUrl().isEmpty()) {
            VideoFeedStorageManager videoFeedStorageManager = new VideoFeedStorageManager();
            File image = videoFeedStorageManager.enqueueVideoRequest(getBlockContent()
                    .getVideoUrl(), app);
            viewHolder.videoUri = Uri.fromFile(image);
        } else {
            viewHolder.videoUri = null;
        }
    }

    /**
     * The URI must be set before the listeners, since setVideoListeners only attaches a click
     * handler when it is non-null; the play icon follows isVideoContent instead of the URI.
     */
    private void setupVideoView() {
        setVideoUri();
        showPlayFullScreenVideoIcon();
        setVideoListeners();
    }

    /**
     * Does nothing unless the view's context resolves to a PrireRoActivity, which supplies the
     * fragment manager.
     */
    private void showExpandedVideoDialog() {
        Context context = viewHolder.ivImage.getContext();
        Activity activity = ContextHelper.searchForActivity(context);
        if (activity != null && activity instanceof PrireRoActivity) {
            FeedExpandedVideoDialogFragment.newInstance(viewHolder.videoUri.toString()).show(
                    ((PrireRoActivity) activity).getSupportFragmentManager(),
                    "FeedExpandedVideoDialog");
        }
    }

    private void showPlayFullScreenVideoIcon() {
        if (getBlockContent().isVideoContent()) {
            viewHolder.playFullScreenVideo.setVisibility(View.VISIBLE);
        } else {
            viewHolder.playFullScreenVideo.setVisibility(View.GONE);
        }
    }

    /**
     * Converts each raw entry to an AppScriptButton through the shared object mapper unless it
     * already is one, then adds it to the container with the block's left-action listener.
     */
    @VisibleForTesting
    public void addAppScriptActions(List actions, ViewGroup appScriptActionContainer,
        FooterToolbarAction actionTemplate) {
        for (int i = 0; i < actions.size(); i++) {
            AppScriptButton appScriptButton = (actions.get(i) instanceof AppScriptButton)
                ? (AppScriptButton) actions.get(i)
                : ObjectMapperFactory.getObjectMapper().convertValue(actions.get(i), AppScriptButton.class);
            // Only the first button changes the template's padding flags (left removed, right
            // kept); later buttons get the same template instance, so they see the flags as the
            // first button left them.
            if (i == 0) {
                actionTemplate.setRemoveLeftParentPadding(true);
                actionTemplate.setRemoveRightParentPadding(false);
                appScriptButton
                    .addAction(appScriptActionContainer, viewHolder, getBlockInfo(), mBlockLeftActionListener,
                        actionTemplate);}
            else{
                appScriptButton
                    .addAction(appScriptActionContainer, viewHolder, getBlockInfo(), mBlockLeftActionListener,
                        actionTemplate);
            }

        }
    }

    /**
     * Builds one fresh FooterToolbarAction from the container's context and uses it as the
     * template for every left action.
     */
    @VisibleForTesting
    public void addLeftAppScriptActions(List actions, ViewGroup appScriptActionContainer) {
      addAppScriptActions(actions, appScriptActionContainer, initFooterToolbarAction(appScriptActionContainer.getContext()));
    }

    /* ------------ Inner blocks handling ------------- */

    protected void addLoadMoreNestedBlocksButton() {
        // Builds the load-more button, adds it with separators at the top of llInnerBlocks, and on
        // click runs the loadPrevious app script.
        final TextView tv = new TextView(viewHolder.blockContentView.getContext());
        TextViewCompat.setTextAppearance(tv,R.style.SocialFeed_InlineButton);
        ViewHelper.setBackgroundSelector(tv, false);
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        );
        tv.setLayoutParams(layoutParams);
        tv.setGravity(Gravity.CENTER);
        // Converts 4 dp to pixels for the top and bottom padding; at a display density of 2.0 this
        // gives 8 px.
        int compoundPadding = (int) TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP,
            4,
            tv.getResources().getDisplayMetrics()
        );
        tv.setPadding(0, compoundPadding, 0, compoundPadding);
        tv.setTag(VIEW_TAG_LOAD_MORE_INNER_BLOCKS);
        tv.setText(getActions().getLoadPrevious().getLabel());
        tv.setOnClickListener(view -> {
            if (isLoading) {
                return;
            }
            // The flag is set before the script starts, and the label, colour and background
            // change to show that loading has begun.
            isLoading = true;
            tv.setText(TrHelper.getInstance().findBundled("general.loading_data"));
            tv.setTextColor(tv.getResources().getColor(R.color.social_feed_text_info));
            tv.setBackground(null);

            AsExecutor executor = AsExecutorProvider.getExecutor();
            try {
                AppScriptInfo appScript =
                    ((AdjustableSizeBlockInfo) getBlockInfo()).getEmbeddedBlockData()
                        .getActions().getLoadPrevious();

                // Copies the script's own params first so that the "page" entry below replaces any
                // page value they contain.
                Map<String, Object> parameters = new HashMap<>();
                if (appScript.getParams() != null) {
                    parameters.putAll(appScript.getParams());
                }
                parameters.put("page", getBlockContent().getPreviousPage());

                // The script source is looked up by its JS path and run with the merged
                // parameters; both callbacks only clear isLoading.
                executor.runScript(AppScripts.INSTANCE.getJsSourceCode(appScript.getJsPath()),
                    parameters, appScript.getJsPath(),
                    new InitListener<Object, Throwable>() {
                        @Override
                        public void onSuccess(Object result) {
                            isLoading = false;
                        }
                        @SuppressWarnings("unused")
                        public void onError(Throwable throwable) {
                            isLoading = false;
                        }
                    });
            } catch (IOException e) {
                Timber.e(e);
                isLoading = false;
            }
        });

        // A separator goes above the button, and a second one below it only when nested blocks
        // follow, so the button never ends the list with a dangling line.
        ViewHelper.addSeparatorLine(viewHolder.llInnerBlocks, "#969696");
        viewHolder.llInnerBlocks.addView(tv);
        if(!getBlockContent().getInlineBlocks().isEmpty()) {
            ViewHelper.addSeparatorLine(viewHolder.llInnerBlocks, "#969696");
        }
    }

    /**
     * Nested creators from the last createInnerBlocks, in block order; looked up by
     * getCachedBlockCreator and replaced wholesale at the end of each rebuild.
     */
    private List<BlockCreator> cachedBlockCreators = new ArrayList<>();

    /**
     * Linear search by isFromBlockInfo; returns the first match, or null when no cached creator
     * belongs to the block.
     */
    public BlockCreator getCachedBlockCreator(BlockInfo searchedBlock){
        for(BlockCreator blockCreator : cachedBlockCreators){
            if(blockCreator.isFromBlockInfo(searchedBlock)){
                return blockCreator;
            }
        }
        return null;
    }

    /**
     * Rebuilds llInnerBlocks from scratch, reusing cached creators where possible; with no
     * load-more button and three blocks the order is separator, block 0, separator, block 1,
     * separator, block 2.
     */
    @Override
    protected void createInnerBlocks() {
        // remove previously added views if any
        viewHolder.llInnerBlocks.removeAllViews();

        if (canLoadMoreNestedBlocks()) {
            addLoadMoreNestedBlocksButton();
        }

        if (hasNestedBlocks()) {
            // A new list collects only the creators used now, so creators for blocks that are no
            // longer present drop out of the cache once it is swapped in.
            final List<BlockCreator> cachedBlockCreators = new ArrayList<>();
            viewId = TOP_LEVEL;
            int n = getBlockContent().getInlineBlocks().size();
            for (int i = 0; i < n; i++) {
                // When the load-more button is shown it has already added the separator above the
                // first block, so one is added here only without it.
                if (i == 0 && !canLoadMoreNestedBlocks()) {
                    ViewHelper.addSeparatorLine(viewHolder.llInnerBlocks, "#969696");
                }

                BlockInfo<InlineContent, MultipleActionBlockData.Actions> blockInfo =
                    getBlockContent().getInlineBlocks().get(i);
                BlockCreator blockCreator = getCachedBlockCreator(blockInfo);

                boolean createdNewBlockCreator = false;
                if (blockCreator == null) {
                    blockCreator = blockInfo.getNewBlockCreator().createNewBlockView(
                        viewHolder.llInnerBlocks, viewId++).setupBlockView().themeBlockView();
                    createdNewBlockCreator = true;
                }
                View blockComponent = blockCreator.getBlockView();

                // removeAllViews at the top detached the cached views, so they are added back here
                // in order; a view that still has a parent is not added again, since a view can
                // have only one parent.
                if (blockComponent.getParent() == null) {
                    viewHolder.llInnerBlocks.addView(blockComponent);
                }

                //animate block of inline when inflated
                if (createdNewBlockCreator) {
                    // Only newly created creators animate, so rebinding with cached blocks does
                    // not replay the animation.
                    FeedHelper.animateInlineOnLoad(blockComponent);
                }
                if (i < n - 1) {
                    ViewHelper.addSeparatorLine(viewHolder.llInnerBlocks, "#969696");
                }



                cachedBlockCreators.add(blockCreator);
            }
            // The shared cache is filled in place rather than reassigned, and only when nested
            // blocks exist.
            this.cachedBlockCreators.clear();
            this.cachedBlockCreators.addAll(cachedBlockCreators);
        }
    }

    /* ------------ Left/Right appscript actions ------------- */

    @VisibleForTesting
    public FooterToolbarAction initFooterToolbarAction(Context context) {
        return new FooterToolbarAction(context);
    }

    /**
     * Handles a successful left-action click: if the returned button carries an icon or a label,
     * it replaces the left action with the same order in the clicked block's data and rebuilds
     * this block's footer.
     */
    private AppScriptButtonClickListener.OnResult mBlockLeftActionListener = new AppScriptButtonClickListener.OnResult() {
        @Override
        public void onSuccess(BlockViewHolder result, final AppScriptButton appScriptButton, final BlockInfo blockInfo,
                final AppScriptButton[] otherButtons) {
            if (appScriptButton.getIconUrl() != null || appScriptButton.getLabel() != null) {
                List<AppScriptButton> currentFooterActionButtons =
                        ((AdjustableSizeBlockInfo) blockInfo).getEmbeddedBlockData().getActions().getLeftActions();
                Actions footerActions =
                        ((MultipleActionBlockData) getBlockInfo()
                                .getEmbeddedBlockData()).getActions();
                for (int i = 0; i < currentFooterActionButtons.size(); i++) {
                    // Entries are converted before reading their order because the list may hold
                    // entries that are not AppScriptButton instances, as addAppScriptActions also
                    // allows.
                    AppScriptButton button = ObjectMapperFactory.getObjectMapper().convertValue(currentFooterActionButtons.get(i), AppScriptButton.class);
                    if (button.getOrder() == appScriptButton.getOrder()) {
                        currentFooterActionButtons.set(i, appScriptButton);
                        // The rebuild is posted to the block's view rather than run inline, and
                        // only the first matching order is replaced.
                        result.blockContentView.post(()->setupFooter(footerActions, ((InlineBlockViewHolder) result).llActions));
                        break;
                    }
                }
            }
        }

        // A failed action leaves the footer and the stored actions unchanged.
        @Override
        public void onError(Throwable throwable, BlockViewHolder result, BlockInfo blockInfo) {
        }
    };

    /**
     * Reads the left-action list first so the container's visibility can follow it, then clears
     * the container before adding the buttons so a rebuild does not stack old and new ones.
     */
    @VisibleForTesting
    public void setupFooter(final Actions inlineActions, ViewGroup appScriptActionContainer) {
        List<AppScriptButton> leftActions = getFooterActionList(inlineActions);
        showOrHideActionContainer(leftActions, appScriptActionContainer);
        cleanActionsContainer(appScriptActionContainer);
        addLeftAppScriptActions(leftActions, appScriptActionContainer);
    }

    /* ------------ Actual block view creation ------------- */

    @Override
    public InlineBlockCreator setupBlockView() {
        super.setupBlockView();

        ImageView profileImage = viewHolder.ivProfile;
        // Clearing the drawable keeps the previous block's avatar from staying in a reused view.
        profileImage.setImageDrawable(null);//causes layout
        // Nested blocks, whose level differs from TOP_LEVEL, have the avatar's left margin set to
        // 0; this assumes the avatar sits in a ConstraintLayout.
        if (getBlockContent().getLevel() != TOP_LEVEL) {
            ViewGroup.MarginLayoutParams params = (ConstraintLayout.LayoutParams)viewHolder.ivProfile.getLayoutParams();
            params.leftMargin = 0;
            viewHolder.ivProfile.setLayoutParams(params); //causes layout
        }
        ImageLoader.displayImageNoCache(getBlockContent().getAvatarUrl(), viewHolder.ivProfile);

        viewHolder.tvName.setText(getBlockContent().getTitleText()); //causes requestLayout
        viewHolder.tvTime.setText(getBlockContent().getTime()); //causes requestLayout
        viewHolder.tvComment.setText(getBlockContent().getMessage()); //causes requestLayout

        // Must run before placeImage, which takes the video URI this sets.
        setupVideoView();

        FeedHelper.placeImage(
            getBlockContent().getImageUrl(),
            viewHolder.imageLayout,
            viewHolder.ivImage,
            viewHolder.imageProgress,
            getBlockContent().isVideoContent(),
            viewHolder.videoUri,
            getBlockContent().getImageAspectRatio()
        );
        // An IndexOutOfBoundsException while applying links is logged and the message stays as
        // plain text.
        try {
            FeedHelper.applyFeedLinks(viewHolder.tvComment, getBlockContent().getLinks(), getActions().getLinks());
        } catch (IndexOutOfBoundsException e) {
            PrireRoLog.e(InlineBlockCreator.class.getSimpleName(), "Error while applying feed links: ", e);
        }
        Actions footerActions =
                ((MultipleActionBlockData) getBlockInfo().getEmbeddedBlockData()
        ).getActions();

        setupFooter(footerActions, viewHolder.llActions);

        try {
            // One listener is shared by the avatar and the name so both open the same feed-profile
            // script.
            View.OnClickListener onImageClickListener = new
                AppScriptButtonClickListener(getActions().getFeedProfile());

            viewHolder.ivProfile.setOnClickListener(onImageClickListener);
            viewHolder.tvName.setOnClickListener(onImageClickListener);

        } catch (IllegalArgumentException e) {
            // No appscript
            viewHolder.ivProfile.setOnClickListener(null);
            viewHolder.tvName.setOnClickListener(null);
        }

        // Inner blocks are built last, after this block's own views are bound.
        createInnerBlocks();
        return this;
    }

    /**
     * Tints the image progress spinner with the theme's primary colour and bolds the name; returns
     * this so it can chain after setupBlockView.
     */
    @Override
    public InlineBlockCreator themeBlockView() {

        viewHolder.imageProgress.getIndeterminateDrawable().setColorFilter(
            Themer.getColorPrimary(), PorterDuff.Mode.SRC_ATOP);
        viewHolder.tvName.setTypeface(Typeface.DEFAULT, Typeface.BOLD);
        return this;
    }
}
