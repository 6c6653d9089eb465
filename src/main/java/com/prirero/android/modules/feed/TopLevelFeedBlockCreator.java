/*
 * Renders the parts that all top-level feed blocks share: supplementary text and image, a coloured
 * title with an optional channel, body text shortened past a set length, attachments, nested
 * inline blocks, a moderator bar, a contextual popup menu, footer toolbars and a muted inline
 * video. setupBlockView fills the supplementary text, stops any playing video, then rebuilds the
 * inline blocks, reusing cached child creators that match each block info. Footer buttons come
 * from the block's Actions as raw list entries; Jackson converts each to an AppScriptButton, and a
 * script result replaces the button with the same order and redraws it through a posted UI task.
 * FeedViewHolder owns the views and drives autoplay through the shared main player controller,
 * whose listener toggles the progress bar and thumbnail. Attachment and load-previous taps run
 * scripts with callback objects, and isLoading blocks repeat taps on load-previous.
 */
package com.prirero.android.modules.feed;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.VisibleForTesting;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.TextViewCompat;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.prirero.android.R;
import com.prirero.android.PrireRoActivity;
import com.prirero.android.appscripts.core.AsExecutor;
import com.prirero.android.appscripts.core.AsExecutorProvider;
import com.prirero.android.appscripts.core.OnScriptExecutedCallBack;
import com.prirero.android.feeds.VideoFeedStorageManager;
import com.prirero.android.helpers.ContextHelper;
import com.prirero.android.helpers.FeedHelper;
import com.prirero.android.helpers.ImageHelper;
import com.prirero.android.helpers.Themer;
import com.prirero.android.helpers.TrHelper;
import com.prirero.android.helpers.ViewHelper;
import com.prirero.android.models.AppScriptButton;
import com.prirero.android.models.AppScriptButtonClickListener;
import com.prirero.android.models.AppScriptInfo;
import com.prirero.android.models.AppScripts;
import com.prirero.android.models.FeedAttachment;
import com.prirero.android.models.block.AdjustableSizeBlockInfo;
import com.prirero.android.models.block.BlockCreator;
import com.prirero.android.models.block.BlockInfo;
import com.prirero.android.models.block.MultipleActionBlockData;
import com.prirero.android.modules.feed.data.FeedChannel;
import com.prirero.android.modules.feed.data.FeedContextualMenu;
import com.prirero.android.modules.feed.data.FeedContextualMenuAction;
import com.prirero.android.modules.feed.data.FeedToolbarActions;
import com.prirero.android.modules.feed.data.InlineContent;
import com.prirero.android.modules.feed.data.TopLevelFeedContent;
import com.prirero.android.modules.feed.toolbar.FooterToolbarAction;
import com.prirero.android.modules.feed.toolbar.FooterToolbarLabel;
import com.prirero.android.modules.feed.toolbar.FooterToolbarText;
import com.prirero.android.utils.ObjectMapperFactory;
import com.prirero.android.utils.PrireRoLog;
import com.prirero.android.utils.image.ImageLoader;
import com.prirero.player.controller.PrireRoPlayerController;
import com.prirero.player.controller.PrireRoPlayerControllerListener;
import com.prirero.player.controller.PrireRoPlayerControllerRepository;
import com.prirero.player.controller.autoplay.AutoPlayableViewHolder;
import com.prirero.player.view.PrireRoPlayerView;

import io.reactivex.Observable;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import timber.log.Timber;

/**
 * Base class for blocks that support tool action bars
 */
public abstract class TopLevelFeedBlockCreator<C extends TopLevelFeedContent, H extends TopLevelFeedBlockCreator.FeedViewHolder> extends BaseFeedBlockCreator<C, H> {

    /**
     * Theme key for the title colour: hasTextColor checks whether the block theme holds it, and
     * getTextTopicColor parses its text value.
     */
    public static final String THEME_TEXT_COLOR_TOPIC_KEY = "text_color_topic";
    protected static final String I18N_FEED_TEXT_EXPAND = "feed.text_expand";
    /**
     * Tag set on the load-previous TextView that addLoadPreviousButton builds.
     */
    private static final String VIEW_TAG_LOAD_PREVIOUS_BLOCKS = "LoadPreviousBlocks";
    /**
     * Fallback passed to parseColor when the themed title colour cannot be parsed.
     */
    protected static final String DEFAULT_BLACK_TEXT_COLOR = "#000000";
    /**
     * Shared Jackson mapper that turns raw action list entries into AppScriptButton objects,
     * whether an entry is still a generic JSON structure or already a button.
     */
    protected static final ObjectMapper objectMapper = ObjectMapperFactory.getObjectMapper();
    /**
     * Body text longer than this is cut in placeText; a 250-character text shows its first 200
     * characters plus "...", 203 in all, until the user expands it.
     */
    public static final int ELLIPSIZE_MAX_CHARS = 200;
    /**
     * Static, so one instance serves every block; it works only from its arguments, so it needs no
     * per-instance state to find the block data and holder it updates.
     */
    protected static AppScriptButtonClickListener.OnResult mBlockLeftActionListener = new AppScriptButtonClickListener.OnResult() {
        @Override
        public void onSuccess(BlockCreator.BlockViewHolder viewHolder, AppScriptButton sender, final BlockInfo blockInfo,
                              AppScriptButton[] actions) {

            // A result with neither icon URL nor label has nothing to draw, so the button stays as
            // it is; empty strings pass this check and then hide the icon and label below.
            if (sender.getIconUrl() == null && sender.getLabel() == null) {
                return;
            }

            // blockInfo must be an AdjustableSizeBlockInfo; the cast throws for any other type.
            final AdjustableSizeBlockInfo adjustableSizeBlockInfo = (AdjustableSizeBlockInfo)blockInfo;
            MultipleActionBlockData.Actions initActions = adjustableSizeBlockInfo.getEmbeddedBlockData().getActions();
            List<AppScriptButton> actionButton = initActions.getLeftActions();
            for (int i = 0; i < actionButton.size(); i++) {
                // Entries are matched by order, not by identity, and each is converted first
                // because stored entries may not yet be AppScriptButton objects.
                if (objectMapper.convertValue(actionButton.get(i), AppScriptButton.class).getOrder() == sender.getOrder()) {
                    // Writing the new button into the block data keeps the update when the block
                    // is bound again.
                    adjustableSizeBlockInfo.getEmbeddedBlockData().getActions().getLeftActions().set(i, sender);
                    final FeedViewHolder feedViewHolder = (FeedViewHolder) viewHolder;
                    final int senderIndex = i;
                    // The view change is queued on the view's thread; it relies on the container
                    // child at the same index being this button's view, as addAppScriptActions
                    // adds them in list order.
                    feedViewHolder.blockContentView.post(() -> {
                        ImageView actionIcon = feedViewHolder.mLeftActions.getChildAt(senderIndex).findViewById(R.id.ivActionIcon);
                        // The icon is shown and loaded only for a non-empty URL; otherwise it is
                        // hidden, and the label below follows the same rule.
                        if (!TextUtils.isEmpty(sender.getIconUrl())) {
                            actionIcon.setVisibility(View.VISIBLE);
                            ImageLoader.displayImage(sender.getIconUrl(), actionIcon);
                        } else {
                            actionIcon.setVisibility(View.GONE);
                        }
                        TextView textView = feedViewHolder.mLeftActions.getChildAt(senderIndex).findViewById(R.id.tvActionLabel);
                        if (!TextUtils.isEmpty(sender.getLabel())) {
                            textView.setText(sender.getLabel());
                            textView.setVisibility(View.VISIBLE);
                        } else {
                            textView.setVisibility(View.GONE);
                        }
                    });
                    // Only the first entry with a matching order is replaced and redrawn.
                    break;
                }
            }
        }

        // A failed script leaves the button as it is currently drawn.
        @Override
        public void onError(Throwable throwable, BlockCreator.BlockViewHolder holder, BlockInfo sender) {}
    };

    /**
     * Same handling as the left-action listener, but against the right-action list and
     * mRightActions.
     */
    protected static AppScriptButtonClickListener.OnResult mBlockRightActionListener = new AppScriptButtonClickListener.OnResult() {
        @Override
        public void onSuccess(BlockCreator.BlockViewHolder viewHolder, AppScriptButton sender, final BlockInfo blockInfo,
                              AppScriptButton[] actions) {

            // No icon URL and no label means nothing to redraw.
            if (sender.getIconUrl() == null && sender.getLabel() == null) {
                return;
            }

            final AdjustableSizeBlockInfo adjustableSizeBlockInfo = (AdjustableSizeBlockInfo)blockInfo;
            MultipleActionBlockData.Actions initActions = adjustableSizeBlockInfo.getEmbeddedBlockData().getActions();
            List<AppScriptButton> actionButton = initActions.getRightActions();
            for (int i = 0; i < actionButton.size(); i++) {
                // Matches by order after converting the stored entry, as the left-action listener
                // does.
                if (objectMapper.convertValue(actionButton.get(i), AppScriptButton.class).getOrder() == sender.getOrder()) {
                    adjustableSizeBlockInfo.getEmbeddedBlockData().getActions().getRightActions().set(i, sender);
                    final FeedViewHolder feedViewHolder = (FeedViewHolder) viewHolder;
                    final int senderIndex = i;
                    // Redraw runs on the view's thread and uses the child of mRightActions at the
                    // matched index.
                    feedViewHolder.blockContentView.post(() -> {
                        ImageView actionIcon = feedViewHolder.mRightActions.getChildAt(senderIndex).findViewById(R.id.ivActionIcon);
                        if (!TextUtils.isEmpty(sender.getIconUrl())) {
                            actionIcon.setVisibility(View.VISIBLE);
                            ImageLoader.displayImage(sender.getIconUrl(), actionIcon);
                        } else {
                            actionIcon.setVisibility(View.GONE);
                        }
                        TextView textView = feedViewHolder.mRightActions.getChildAt(senderIndex).findViewById(R.id.tvActionLabel);
                        if (!TextUtils.isEmpty(sender.getLabel())) {
                            textView.setText(sender.getLabel());
                            textView.setVisibility(View.VISIBLE);
                        } else {
                            textView.setVisibility(View.GONE);
                        }
                    });
                    // Stops after the first matching order.
                    break;
                }
            }
        }

        @Override
        public void onError(Throwable throwable, BlockCreator.BlockViewHolder holder, BlockInfo sender) {}
    };

    /**
     * For each entry, in list order, converts it and lets the button add its own view to the
     * container, bound to this holder, this block info, the given result listener and the given
     * text renderer.
     */
    @VisibleForTesting
    public void addAppScriptActions(List actions, ViewGroup actionsContainer, AppScriptButtonClickListener.OnResult actionListener, FooterToolbarText footerToolbarText) {
        // Nothing is added when isActionListEmpty reports no actions, so the container keeps
        // whatever it already holds.
        if (isActionListEmpty(actions)) {
            return;
        }

        for (int i = 0; i < actions.size(); i++) {
            AppScriptButton button = objectMapper.convertValue(actions.get(i), AppScriptButton.class);
            button.addAction(actionsContainer, viewHolder, getBlockInfo(), actionListener, footerToolbarText);
        }
    }

    /**
     * Null or empty attachments hide the container; otherwise the container is cleared and one
     * inflated row is added per attachment, in list order.
     */
    protected  void addAttachments(@NonNull ViewGroup attachmentsLayout, List<FeedAttachment> attachments) {
        if (attachments == null || attachments.isEmpty()) {
            attachmentsLayout.setVisibility(View.GONE);
            return;
        }

        attachmentsLayout.setVisibility(View.VISIBLE);
        // Clearing first keeps a rebound holder from showing rows from an earlier block twice.
        attachmentsLayout.removeAllViews();

        for (final FeedAttachment attachment : attachments) {
            LayoutInflater inflater = LayoutInflater.from(attachmentsLayout.getContext());
            // Inflated with the parent for layout params but not attached, so the row is added
            // only after it is filled in.
            ViewGroup attachmentView = (ViewGroup) inflater.inflate(R.layout.layout_attachment, attachmentsLayout, false);

            final ImageView attachmentIcon = attachmentView.findViewById(R.id.ivIcon);
            String iconUrl = attachment.getIconUrl();
            // A non-empty icon URL is loaded asynchronously; on success the drawable is turned
            // into a bitmap for the icon, and on failure the icon is hidden.
            if (!TextUtils.isEmpty(iconUrl)) {
                attachmentIcon.setVisibility(View.VISIBLE);
                ImageLoader.displayImage(iconUrl, attachmentIcon, new ImageLoader.ImageLoadingListener() {
                    @Override
                    public void onLoadingComplete(@Nullable Drawable drawable) {
                        Bitmap myBitmap = ImageHelper.createBitmapFromDrawable(drawable);
                        attachmentIcon.setImageBitmap(myBitmap);
                    }

                    @Override
                    public void onLoadingFailed(@Nullable Exception e) {
                        attachmentIcon.setVisibility(View.GONE);
                    }
                });
            } else {
                // With no URL the old drawable is cleared so a reused view does not keep another
                // attachment's icon.
                attachmentIcon.setImageDrawable(null);
                attachmentIcon.setVisibility(View.GONE);
            }

            // Title is set only when non-empty, otherwise the layout's own text stays; the
            // description is hidden when empty.
            if (!TextUtils.isEmpty(attachment.getTitle())) {
                TextView title = attachmentView.findViewById(R.id.tvTitle);
                title.setText(attachment.getTitle());
            }

            if (!TextUtils.isEmpty(attachment.getSubtitle())) {
                TextView description = attachmentView.findViewById(R.id.tvDescription);
                description.setText(attachment.getSubtitle());
            } else {
                TextView description = attachmentView.findViewById(R.id.tvDescription);
                description.setVisibility(View.GONE);
            }

            // Rows with an action become clickable; a tap runs that action's script.
            if (attachment.getAction() != null) {
                attachmentView.setOnClickListener(v -> {
                        AsExecutor asExecutor = AsExecutorProvider.getExecutor();
                        try {
                            // Params are copied into a new map, so nothing the script run does to
                            // its params reaches the attachment's own map.
                            Map<String, Object> params = new HashMap();
                            params.putAll(attachment.getAction().getParams());
                            // Script source is read by path; an IOException is logged and no
                            // script runs.
                            asExecutor.runScript(AppScripts.INSTANCE.getJsSourceCode(attachment.getAction().getJsPath()),
                                    params,
                                    attachment.getAction().getJsPath(),
                                    new AttachmentScriptCallback(this));
                        } catch (IOException e) {
                            Timber.e(e);
                        }
                });
            }

            attachmentsLayout.addView(attachmentView);
        }
    }

    /**
     * Items are added by label only, in list order; getContextualMenuItemClickListener later finds
     * the action again by comparing labels with the clicked title.
     */
    @VisibleForTesting
    public void addContextualMenuItems(PopupMenu contextualMenu, List<FeedContextualMenuAction> actions) {
        for (FeedContextualMenuAction action : actions) {
            contextualMenu.getMenu().add(action.getLabel());
        }
    }

    /**
     * Clears the container, adds the footer block buttons with a label renderer, then makes the
     * footer block visible.
     */
    protected void addFooterBlockActions(List actions, ViewGroup leftActions) {
        cleanActionsContainer(leftActions);
        addFooterBlockAppScriptActions(initFooterToolbarLabel(leftActions.getContext()), actions, leftActions);
        showFooterBlock();
    }

    @VisibleForTesting
    public void addFooterBlockAppScriptActions(FooterToolbarText footerToolbarText, List actions, ViewGroup leftActions) {
        // Footer block action updates are matched by order against the footer block list, and the
        // footer block container is then drawn again from that list.
        addAppScriptActions(actions, leftActions, new AppScriptButtonClickListener.OnResult() {
            @Override
            public void onSuccess(BlockCreator.BlockViewHolder holder, AppScriptButton sender, BlockInfo blockInfo,
                                  AppScriptButton[] results) {
                if (sender.getIconUrl() == null && sender.getLabel() == null) {
                    return;
                }
                for (int i = 0; i < actions.size(); i++) {
                    if (objectMapper.convertValue(actions.get(i), AppScriptButton.class).getOrder() == sender.getOrder()) {
                        // Replaces the entry in the list passed in, which setupFooterBlock takes
                        // from the block's toolbar actions, so the stored data holds the new
                        // button.
                        actions.set(i, sender);
                        // Redraws the whole container instead of one child, calling this method
                        // again so the rebuilt buttons get a fresh listener bound to the same
                        // list.
                        leftActions.post(() -> {
                            cleanActionsContainer(leftActions);
                            addFooterBlockAppScriptActions(footerToolbarText, actions, leftActions);
                        });
                        break;
                    }
                }
            }

            @Override
            public void onError(Throwable throwable, BlockCreator.BlockViewHolder holder, BlockInfo sender) {}
        }, footerToolbarText);
    }

    /**
     * Shows or hides the left container from the list, clears its old buttons, then adds the new
     * ones with a fresh FooterToolbarAction renderer.
     */
    protected void addLeftActions(List actions) {
        showOrHideActionContainer(actions, ((FeedViewHolder) viewHolder).mLeftActions);
        //Clear primary and secondary actions when update blocks
        cleanActionsContainer(((FeedViewHolder) viewHolder).mLeftActions);
        FooterToolbarAction footerToolbarAction = new FooterToolbarAction(((FeedViewHolder) viewHolder).mLeftActions.getContext());
        addLeftAppScriptActions(actions, ((FeedViewHolder) viewHolder).mLeftActions, footerToolbarAction);
    }

    @VisibleForTesting
    public void addLeftAppScriptActions(List actions, ViewGroup leftActions, FooterToolbarText footerToolbarText) {
        // Routes results to the static left-action listener.
        addAppScriptActions(actions, leftActions, mBlockLeftActionListener, footerToolbarText);
    }

    /**
     * Each icon is loaded on its own and the button is added when its load completes, so the
     * button order may follow load completion rather than list order.
     */
    @VisibleForTesting
    public void addModeratorButtons(final ViewGroup moderatorFooterLayout, List<AppScriptButton> moderatorButtons) {
        final Context context = moderatorFooterLayout.getContext();
        for (final AppScriptButton button : moderatorButtons) {
            ImageLoader.loadImageAsync(button.getIconUrl(), context, new ImageLoader.ImageLoadingListener() {
                @Override
                public void onLoadingComplete(@Nullable Drawable drawable) {
                    // The moderator button is built only after its icon is ready.
                    Bitmap icon = ImageHelper.createBitmapFromDrawable(drawable);
                    ViewGroup adminButton = createModeratorButton(context, icon, button);
                    moderatorFooterLayout.addView(adminButton);
                }
            });
        }
    }

    /**
     * Right-hand counterpart of addLeftActions.
     */
    protected void addRightActions(List actions) {
        showOrHideActionContainer(actions, ((FeedViewHolder) viewHolder).mRightActions);
        //Clear primary and secondary actions when update blocks
        cleanActionsContainer(((FeedViewHolder) viewHolder).mRightActions);
        FooterToolbarAction footerToolbarAction = new FooterToolbarAction(((FeedViewHolder) viewHolder).mRightActions.getContext());
        addRightAppScriptActions(actions, ((FeedViewHolder) viewHolder).mRightActions, footerToolbarAction);
    }

    @VisibleForTesting
    public void addRightAppScriptActions(List actions, ViewGroup rightActions, FooterToolbarText footerToolbarText) {
        // Routes results to the static right-action listener.
        addAppScriptActions(actions, rightActions, mBlockRightActionListener, footerToolbarText);
    }

    /**
     * Uses the smaller bottom padding when the left or right actions show and no inline blocks do;
     * in every other case the larger one. The parent of mLeftActions must be a ConstraintLayout
     * for the cast to hold.
     */
    protected void applyBottomPadding() {
        if ((((FeedViewHolder) viewHolder).mLeftActions.getVisibility() == View.VISIBLE ||
                ((FeedViewHolder) viewHolder).mRightActions.getVisibility() == View.VISIBLE) &&
                //Inner blocks always have a separator line
                !(((FeedViewHolder) viewHolder).llInnerBlocks.getVisibility() == View.VISIBLE)) {
            ((ConstraintLayout) ((FeedViewHolder) viewHolder).mLeftActions.getParent()).setPadding(
                    0, 0, 0, getBottomPadding(true)
            );
        } else {
            ((ConstraintLayout) ((FeedViewHolder) viewHolder).mLeftActions.getParent()).setPadding(
                    0, 0, 0, getBottomPadding(false)
            );
        }
    }

    /**
     * Rebuilds the inline block list: optional load-previous button, then each inline block with
     * separators, reusing cached creators and replacing the cache with the ones used this time.
     */
    @Override
    protected void createInnerBlocks() {

        ((FeedViewHolder) viewHolder).llInnerBlocks.removeAllViews();
        // No content, a null list or an empty list hides the inline container after it was
        // cleared.
        if (getBlockContent() == null || ((TopLevelFeedContent) getBlockContent()).getInlineBlocks() == null ||
                ((TopLevelFeedContent)getBlockContent()).getInlineBlocks().isEmpty()) {
            ((FeedViewHolder) viewHolder).llInnerBlocks.setVisibility(View.GONE);

        } else {

            ((FeedViewHolder) viewHolder).llInnerBlocks.setVisibility(View.VISIBLE);

            // The load-previous button goes first, above the oldest shown inline block.
            if (canLoadPrevious()) {
                addLoadPreviousButton(((FeedViewHolder) viewHolder).llInnerBlocks);
            }

            final List<BlockCreator> newBlockCreators = new ArrayList<>();

            // Ids restart at 1 on each rebuild and are taken only by new creators; with three
            // blocks where the second is cached, the first and third get ids 1 and 2.
            viewId = 1;
            final int nrInlineBlocks = ((TopLevelFeedContent)getBlockContent()).getInlineBlocks().size();
            for (int i = 0; i < nrInlineBlocks; i++) {
                final BlockInfo<InlineContent, MultipleActionBlockData.Actions> blockInfo = ((TopLevelFeedContent)getBlockContent()).getInlineBlocks().get(i);
                // The leading separator is added only without a load-previous button, since
                // addLoadPreviousButton already puts one after its button.
                if (i == 0 && !canLoadPrevious()) {
                    //Add separator line
                    ViewHelper.addSeparatorLine(((FeedViewHolder) viewHolder).llInnerBlocks, "#969696");
                }

                // Reusing a creator that matches this block info keeps its view and state instead
                // of building a new one.
                BlockCreator blockCreator = getCachedBlockCreator(blockInfo);

                // we should create a new BlockCreator
                if (blockCreator == null) {
                    // New creators are built in a fixed chain: create the view under the inline
                    // container with the next id, fill it, theme it, then register reload
                    // triggers.
                    blockCreator = blockInfo.getNewBlockCreator().
                            createNewBlockView(((FeedViewHolder) viewHolder).llInnerBlocks, viewId++)
                            .setupBlockView()
                            .themeBlockView()
                            .registerReloadTriggers();
                }
                // A reused view may still sit in a parent, and Android refuses to add a view that
                // already has one, so it is detached first; a parent that is not a ViewGroup is
                // skipped.
                final View blockView = blockCreator.getBlockView();

                //Remove the block view from any existing parent. Do nothing if the view has no parent
                if (blockView.getParent() != null)
                    try {
                        ((ViewGroup) blockView.getParent()).removeView(blockView);
                    } catch (ClassCastException ignored) {}

                ((FeedViewHolder) viewHolder).llInnerBlocks.addView(blockView);
                // Separators go only between blocks; three blocks without load-previous give
                // separator, block, separator, block, separator, block.
                if (i < nrInlineBlocks - 1) {
                    //Add separator line
                    ViewHelper.addSeparatorLine(((FeedViewHolder) viewHolder).llInnerBlocks, "#969696");
                }

                newBlockCreators.add(blockCreator);
            }

            // The cache now holds only the creators used in this rebuild, in display order;
            // creators for blocks no longer present are dropped from it.
            cachedBlockCreators.clear();
            cachedBlockCreators.addAll(newBlockCreators);
        }
    }

    /**
     * Builds the button view, then binds its click to the button's script.
     */
    @VisibleForTesting
    public ViewGroup createModeratorButton(Context context, Bitmap iconBitmap, final AppScriptButton button) {
        ViewGroup moderatorButton = initModeratorButtonView(context, iconBitmap, button.getLabel(), button.isSelected());
        initClickListenerForModeratorButton(moderatorButton, button);
        return moderatorButton;
    }

    /**
     * Gives the left container full width and content height so footer actions take the whole row;
     * its layout params must be ConstraintLayout params.
     */
    @VisibleForTesting
    public void expandLeftActionContainerLayout() {
        ConstraintLayout.LayoutParams leftActionContainerLayoutParams = (ConstraintLayout.LayoutParams) ((FeedViewHolder) viewHolder).mLeftActions.getLayoutParams();
        leftActionContainerLayoutParams.width = ConstraintLayout.LayoutParams.MATCH_PARENT;
        leftActionContainerLayoutParams.height = ConstraintLayout.LayoutParams.WRAP_CONTENT;
        ((FeedViewHolder) viewHolder).mLeftActions.setLayoutParams(leftActionContainerLayoutParams);
    }

    /**
     * Returns margin_4 when actions show and margin_8 otherwise, each cast to int, which drops any
     * fraction of a pixel.
     */
    protected int getBottomPadding(boolean areActionsVisible) {
        int margin4 = (int) ((FeedViewHolder) viewHolder).blockContentView.getContext().getResources().getDimension(R.dimen.margin_4);
        int margin8 = (int) ((FeedViewHolder) viewHolder).blockContentView.getContext().getResources().getDimension(R.dimen.margin_8);
        int padding = margin8;
        if (areActionsVisible) {
            padding = margin4;
        }
        return padding;
    }

    /**
     * On a menu click, every action whose label compares equal to the item title has its script
     * run; returning false does not mark the click as handled.
     */
    @VisibleForTesting
    public PopupMenu.OnMenuItemClickListener getContextualMenuItemClickListener(List<FeedContextualMenuAction> actions) {
        return item -> {
            Observable.fromIterable(actions)
                    .filter(action -> action.getLabel() == item.getTitle())
                    .subscribe(this::runContextualMenuAppScript);
            return false;
        };
    }

    /**
     * With the theme key present, its text is parsed with black as fallback; without it, the
     * social_feed_title colour resource is used.
     */
    @VisibleForTesting
    public int getTextTopicColor() {
        return hasTextColor() ?
                parseColor(getBlockData().getBlockTheme().get(THEME_TEXT_COLOR_TOPIC_KEY).asText(), DEFAULT_BLACK_TEXT_COLOR) :
                app.getResources().getColor(R.color.social_feed_title);
    }

    /**
     * True only when the block theme contains the title colour key.
     */
    public boolean hasTextColor() {
        return getBlockData().getBlockTheme().has(THEME_TEXT_COLOR_TOPIC_KEY);
    }

    @VisibleForTesting
    public void hideFooterBlock() {
        ((FeedViewHolder) viewHolder).llFooterBlock.setVisibility(View.GONE);
    }

    @VisibleForTesting
    public void hideFooterBlockLineSeparator() {
        ((FeedViewHolder) viewHolder).footerBlockLineSeparatorView.setVisibility(View.GONE);
    }

    @VisibleForTesting
    public void hideModeratorBlockLineSeparator() {
        ((FeedViewHolder) viewHolder).moderatorBarBlockLineSeparatorView.setVisibility(View.GONE);
    }

    /**
     * On success the returned moderator buttons are stored in the block data sorted by order and
     * the bar is rebuilt; errors are only logged.
     */
    @VisibleForTesting
    public void initClickListenerForModeratorButton(ViewGroup moderatorButton, final AppScriptButton button) {
        moderatorButton.setOnClickListener(new AppScriptButtonClickListener(button, viewHolder, getBlockInfo(), new AppScriptButtonClickListener.OnResult() {
            @Override
            public void onError(Throwable error, BlockCreator.BlockViewHolder viewHolder, BlockInfo blockInfo) {
                Timber.w(error);
            }

            @Override
            public void onSuccess(BlockCreator.BlockViewHolder viewHolder, AppScriptButton sender, BlockInfo blockInfo,
                                  AppScriptButton[] actions) {

                viewHolder.blockContentView.post(() -> {
                    // Arrays.asList is backed by the actions array, so this sort also reorders the
                    // array, and the list passed to setupModeratorToolbar below is sorted as well.
                    List<AppScriptButton> sortedActions = Arrays.asList(actions);
                    Collections.sort(sortedActions, (first, second) -> Integer.compare(first.getOrder(), second.getOrder()));
                    getBlockData().getActions().setModeratorActions(sortedActions);
                    // The rebuild clears the bar and adds the new buttons, so it must run on the
                    // view's thread, which the post above ensures.
                    setupModeratorToolbar(((FeedViewHolder) viewHolder).moderatorFooter, Arrays.asList(actions));
                });
            }
        }));
    }

    @VisibleForTesting
    public FooterToolbarLabel initFooterToolbarLabel(Context context) {
        // Label renderer for footer block buttons, created in a separate method so it can be
        // replaced.
        return new FooterToolbarLabel(context);
    }

    @VisibleForTesting
    public ViewGroup initModeratorButtonView(Context context, Bitmap iconBitmap, String label, boolean selected) {
        final LayoutInflater layoutInflater = LayoutInflater.from(context);
        // Inflated without a parent; layout params are set by hand below.
        ViewGroup moderatorButton = (ViewGroup) layoutInflater.inflate(R.layout.feed_admin_button, null);
        // Zero width with weight 1 splits the bar equally; three buttons each take a third of the
        // width.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT);
        layoutParams.gravity = Gravity.CENTER;
        layoutParams.weight = 1;
        moderatorButton.setLayoutParams(layoutParams);
        ImageView vItem = moderatorButton.findViewById(R.id.feedModeratorActionImage);
        TextView tvLabel = moderatorButton.findViewById(R.id.feedModeratorActionLabel);
        tvLabel.setText(label);
        vItem.setImageBitmap(iconBitmap);
        // Selected buttons get both a background and a label colour; unselected ones change only
        // the label colour and keep the layout's background.
        if(selected) {
            moderatorButton.setSelected(true);
            moderatorButton.setBackgroundColor(context.getResources().getColor(R.color.admin_bar_button_background_color_selected));
            tvLabel.setTextColor(context.getResources().getColor(R.color.admin_bar_text_color_selected));
        } else {
            moderatorButton.setSelected(false);
            tvLabel.setTextColor(context.getResources().getColor(R.color.admin_bar_text_color_unselected));
        }
        return moderatorButton;
    }

    @VisibleForTesting
    public void loadImage(String iconUrl, ImageView imageView) {
        ImageLoader.displayImage(iconUrl, imageView);
    }

    /**
     * Tries the given string first and the fallback only when themeHelper returns null for it.
     */
    @VisibleForTesting
    public Integer parseColor(String colorString, String fallbackColor) {
        Integer color = themeHelper.parseColor(colorString);
        if (color == null) {
            // fallback color is used when parsing the color value failed
            color = themeHelper.parseColor(fallbackColor);
        }
        return color;
    }

    /**
     * Shows the text, or hides both views when empty; unexpanded text over ELLIPSIZE_MAX_CHARS is
     * cut and the expand view shown, and a tap marks the content as fully shown and calls this
     * again with expanded true.
     */
    protected void placeText(final String text, final TextView tvComments, final TextView tvCommentsExpand,
                             final View convertView, boolean expanded) {

        ConstraintLayout.LayoutParams commentsLayoutParams =
                (ConstraintLayout.LayoutParams) convertView.getLayoutParams();
        if (TextUtils.isEmpty(text)) {
            tvComments.setVisibility(View.GONE);
            tvCommentsExpand.setVisibility(View.GONE);
        } else {
            tvComments.setVisibility(View.VISIBLE);
            tvComments.setText(text);
            // The content description keeps the full text even when the shown text is cut.
            tvComments.setContentDescription(text);

            if (!expanded && text.length() > ELLIPSIZE_MAX_CHARS) {
                tvComments.setText(text.substring(0, ELLIPSIZE_MAX_CHARS) + "...");
                // The expand view uses the theme's primary colour.
                tvCommentsExpand.setTextColor(Themer.getColorPrimary());
                tvCommentsExpand.setVisibility(View.VISIBLE);

                tvCommentsExpand.setOnClickListener(v -> {
                        ((TopLevelFeedContent)getBlockContent()).setShowFullText(true);
                        placeText(text, tvComments, tvCommentsExpand, convertView, true);
                });
            } else {
                tvCommentsExpand.setVisibility(View.GONE);
            }

            // Links are applied after the text is set; an IndexOutOfBoundsException from that step
            // is logged and the text stays as already set.
            try {
                FeedHelper.applyFeedLinks(tvComments, getBlockContent().getLinks(), getActions().getLinks());
            } catch (IndexOutOfBoundsException e) {
                PrireRoLog.e(this.getClass().getSimpleName(), "Error while applying feed links: ", e);
            }
        }
    }

    @Override
    protected void removeBlockClickFeedback() {
        // Besides the parent's handling, the content view stops taking clicks.
        super.removeBlockClickFeedback();
        ((FeedViewHolder) viewHolder).blockContentView.setClickable(false);
    }

    /**
     * Builds script info from the menu action's path and params and runs it; errors are logged and
     * a successful result is ignored.
     */
    @VisibleForTesting
    public void runContextualMenuAppScript(FeedContextualMenuAction action) {
        AppScriptInfo appScript = AppScriptInfo.fromPathAndParams(
                action.getPath(), action.getParams());
        AsExecutor asExecutor = AsExecutorProvider.getExecutor();
        asExecutor.runScript(appScript, new OnScriptExecutedCallBack() {
            @Override
            public void onErrorResult(Throwable error) {
                Timber.w(error);
            }

            @Override
            public void onSuccessResult(Object value) {}
        });
    }

    @VisibleForTesting
    public void setViewHolder(H viewHolder) {
        // Lets a holder be injected directly instead of through view creation.
        this.viewHolder = viewHolder;
    }

    @Override
    @CallSuper
    public BlockCreator setupBlockView() {
        // Parent setup runs first; then supplementary text, a video stop so a reused holder does
        // not keep playing, and finally the inline block rebuild; returns this for chaining, as
        // createInnerBlocks does with child creators.
        super.setupBlockView();
        // Supplementary text is shown only when non-empty, and is clickable only when the actions
        // include a supplementary script.
        if (!TextUtils.isEmpty(((TopLevelFeedContent)getBlockContent()).getSupplementaryText())) {
            ((FeedViewHolder) viewHolder).supplementaryText.setVisibility(View.VISIBLE);
            ((FeedViewHolder) viewHolder).supplementaryText.setText(((TopLevelFeedContent)getBlockContent()).getSupplementaryText());

            //If supplementary button is not null, then we must attach a listener to it
            if (getActions().getSupplementary() != null) {
                ((FeedViewHolder) viewHolder).supplementaryText.setOnClickListener(new AppScriptButtonClickListener(getActions().getSupplementary()));
                ((FeedViewHolder) viewHolder).supplementaryText.setClickable(true);
            } else {
                ((FeedViewHolder) viewHolder).supplementaryText.setClickable(false);
            }
        } else {
            ((FeedViewHolder) viewHolder).supplementaryText.setVisibility(View.GONE);
            ((FeedViewHolder) viewHolder).supplementaryText.setClickable(false);
        }

        ((FeedViewHolder) viewHolder).stop();
        createInnerBlocks();
        return this;
    }

    /**
     * A null menu returns early and leaves the toolbar icon's visibility untouched; otherwise the
     * icon shows only when its URL is non-empty.
     */
    public void setupContextualMenu(@NonNull ImageView toolbarMenu, @Nullable FeedContextualMenu contextualMenu) {
        if (contextualMenu == null) {
            return;
        }

        String iconUrl = contextualMenu.getIconUrl();
        if (!TextUtils.isEmpty(iconUrl)) {
            toolbarMenu.setVisibility(View.VISIBLE);
            loadImage(iconUrl, toolbarMenu);
        } else {
            toolbarMenu.setVisibility(View.GONE);
        }
    }

    /**
     * Finds and renders the footer block and footer actions for the current MultipleActionBlockData object
     * @param blockData - actions
     * @param leftActions - left actions container
     */
    public void setupFooter(MultipleActionBlockData blockData, ViewGroup leftActions) {
        // Footer block first, then its separator, then the footer or left and right actions.
        setupFooterBlock(blockData.getActions(), leftActions);
        showOrHideFooterLineSeparator(blockData.getActions());
        setupFooterActions(blockData.getActions());
    }

    /**
     * Footer actions take the whole left container. Without them, the left and right lists are
     * used only when there is no footer block either; with a footer block and no footer actions,
     * neither list is touched here.
     */
    public void setupFooterActions(MultipleActionBlockData.Actions actions) {
        FeedToolbarActions feedToolbarActions = actions.getFeedToolbarActions();

        if (hasFooterActions(feedToolbarActions)) {
            expandLeftActionContainerLayout();
            addLeftActions(feedToolbarActions.getFooterActions());
        } else if (!hasBlockActions(feedToolbarActions)) {
            addLeftActions(actions.getLeftActions());
            addRightActions(actions.getRightActions());
        }
    }

    /**
     * A footer block is drawn into the given left container; otherwise the footer block view is
     * hidden.
     */
    public void setupFooterBlock(MultipleActionBlockData.Actions actions, ViewGroup leftActions) {
        FeedToolbarActions feedToolbarActions = actions.getFeedToolbarActions();

        if (hasBlockActions(feedToolbarActions)) {
            addFooterBlockActions(feedToolbarActions.getFooterBlock(), leftActions);
        } else {
            hideFooterBlock();
        }
    }

    //Setup moderator admin bar
    public void setupModeratorToolbar(ViewGroup moderatorFooterLayout, List<AppScriptButton> moderatorButtons) {
        // An empty list hides both the bar and its separator; otherwise both show and the bar is
        // cleared before the new buttons load.
        if (moderatorButtons.isEmpty()) {
            moderatorFooterLayout.setVisibility(View.GONE);
            hideModeratorBlockLineSeparator();
        } else {
            moderatorFooterLayout.setVisibility(View.VISIBLE);
            showModeratorBlockLineSeparator();
            cleanActionsContainer(moderatorFooterLayout);
            addModeratorButtons(moderatorFooterLayout, moderatorButtons);
        }
    }

    protected void setupPaxNameAndFeedChannel(TextView tvPaxNameAndFeedChanel) {
        // Title, preposition and channel name all take the same topic colour.
        final String titleText = ((TopLevelFeedContent)getBlockContent()).getTitleText();
        int textTopicColor = getTextTopicColor();
        SpannableString title = new SpannableString(titleText);
        title.setSpan(new ForegroundColorSpan(textTopicColor), 0, titleText.length(), 0);

        FeedChannel feedChannel = ((TopLevelFeedContent) getBlockContent()).getFeedChannel();
        // With a channel whose name is non-empty, the text becomes title, space, preposition,
        // space, name, such as "Title in Channel"; otherwise only the coloured title is shown.
        if (feedChannel != null && !feedChannel.getName().isEmpty()) {
            SpannableString preposition = new SpannableString(feedChannel.getPreposition());
            preposition.setSpan(new ForegroundColorSpan(textTopicColor), 0, feedChannel.getPreposition().length(), 0);
            SpannableString name = new SpannableString(feedChannel.getName());
            name.setSpan(new ForegroundColorSpan(textTopicColor), 0, feedChannel.getName().length(), 0);
            tvPaxNameAndFeedChanel.setText(TextUtils.concat(title, " ", preposition, " ", name));
        } else {
            tvPaxNameAndFeedChanel.setText(title);
        }
    }

    /**
     * Any old click listener is removed first so a reused view does not run another block's
     * script; the image shows only for a non-empty URL and is clickable only with a supplementary
     * script.
     */
    public void setupSupplementaryImage(@NonNull ImageView supplementaryImage) {
        String supplementaryImageUrl = ((TopLevelFeedContent)getBlockContent()).getSupplementaryIconUrl();

        supplementaryImage.setOnClickListener(null);
        if (!TextUtils.isEmpty(supplementaryImageUrl)) {
            supplementaryImage.setVisibility(View.VISIBLE);
            loadImage(supplementaryImageUrl, supplementaryImage);
            if (getActions().getSupplementary() != null) {
                supplementaryImage.setOnClickListener(new AppScriptButtonClickListener(getActions().getSupplementary()));
                supplementaryImage.setClickable(true);
            } else {
                supplementaryImage.setClickable(false);
            }
        } else {
            supplementaryImage.setVisibility(View.GONE);
            supplementaryImage.setClickable(false);
        }
    }

    /**
     * The URI must be set before the autoplay flag; both are read by the holder's start.
     */
    protected void setupVideoView() {
        setVideoUri();
        setVideoAutoPlay();
    }

    /**
     * A new popup anchored on the toolbar view is built on each call; a null menu shows nothing.
     */
    protected void showContextualMenu(View toolbarMenu, @Nullable FeedContextualMenu contextualMenu) {
        if (contextualMenu == null) {
            return;
        }
        PopupMenu contextualMenuPopUp = new PopupMenu(toolbarMenu.getContext(), toolbarMenu);
        addContextualMenuItems(contextualMenuPopUp, contextualMenu.getActions());
        contextualMenuPopUp.setOnMenuItemClickListener(getContextualMenuItemClickListener(contextualMenu.getActions()));
        contextualMenuPopUp.show();
    }

    @VisibleForTesting
    public void showFooterBlock() {
        ((FeedViewHolder) viewHolder).llFooterBlock.setVisibility(View.VISIBLE);
    }

    @VisibleForTesting
    public void showFooterBlockLineSeparator() {
        ((FeedViewHolder) viewHolder).footerBlockLineSeparatorView.setVisibility(View.VISIBLE);
    }

    @VisibleForTesting
    public void showModeratorBlockLineSeparator() {
        ((FeedViewHolder) viewHolder).moderatorBarBlockLineSeparatorView.setVisibility(View.VISIBLE);
    }

    /**
     * The footer separator follows the footer actions, not the footer block.
     */
    public void showOrHideFooterLineSeparator(MultipleActionBlockData.Actions actions) {
        if (hasFooterActions(actions.getFeedToolbarActions())) {
            showFooterBlockLineSeparator();
        } else {
            hideFooterBlockLineSeparator();
        }
    }

    @Override
    @CallSuper
    public BlockCreator themeBlockView() {
        ((FeedViewHolder) viewHolder).imageProgress.getIndeterminateDrawable().setColorFilter(Themer.getColorPrimary(), PorterDuff.Mode.SRC_ATOP);
        return this;
    }

    @Override
    public void unregisterFromChanges() {
        // Parent unregisters first, then every cached child creator.
        super.unregisterFromChanges();

        for (BlockCreator cachedBlockCreator : cachedBlockCreators) {
            //Leave no trail
            cachedBlockCreator.unregisterFromChanges();
        }
    }

    /**
     * Holds the block's views and plays its video through the shared main controller when the
     * autoplay logic calls start and stop.
     */
    public static class FeedViewHolder extends BlockCreator.BlockViewHolder implements AutoPlayableViewHolder {
        protected ConstraintLayout mainLayout;
         final TextView supplementaryText;
         final ImageView supplementaryImage;
         protected LinearLayout llFooterBlock;
         final View footerBlockLineSeparatorView;
         protected LinearLayout mLeftActions;
         protected LinearLayout mRightActions;
         final View moderatorBarBlockLineSeparatorView;
         protected final LinearLayout moderatorFooter;
         protected final LinearLayout llAttachments;
         protected final LinearLayout llInnerBlocks;
         final ViewGroup imageLayout;
         final ImageView imageView;
         final ProgressBar imageProgress;
         final PrireRoPlayerView playerVideoView;
         Uri videoUri;
         boolean isAutoPlayVideo;
         /**
          * Set by stop and cleared by start; read by isStopped.
          */
         private boolean stopped = false;
         private static final int VIDEO_CONTROLLER_INDEFINITELY_TIMEOUT = -1;
         /**
          * While the video loads the progress bar shows; the first rendered frame hides the
          * progress bar and the thumbnail so the video shows.
          */
         private PrireRoPlayerControllerListener listener = new PrireRoPlayerControllerListener() {
             @Override
             public void onLoadingChanged(boolean isLoading) {
                 if (isLoading) {
                     showProgressBar();
                 } else {
                     hideProgressBar();
                 }
             }

             @Override
             public void onRenderedFirstFrame() {
                 hideProgressBar();
                 hideThumbnail();
             }
         };

        /**
         * Binds every view by id from the inflated block layout.
         */
        public FeedViewHolder(ViewGroup convertView) {
            super(convertView);

            mainLayout = convertView.findViewById(R.id.tvMainLayout);
            supplementaryText = convertView.findViewById(R.id.tvSupplementary);
            supplementaryImage = convertView.findViewById(R.id.ivSupplementary);
            llFooterBlock = convertView.findViewById(R.id.llFooterBlock);
            footerBlockLineSeparatorView = convertView.findViewById(R.id.footerBlockLineSeparator);
            mLeftActions = convertView.findViewById(R.id.llLeftActions);
            mRightActions = convertView.findViewById(R.id.llRightActions);
            moderatorBarBlockLineSeparatorView = convertView.findViewById(R.id.moderatorBarBlockLineSeparator);
            moderatorFooter = convertView.findViewById(R.id.llModeratorFooter);
            llAttachments = convertView.findViewById(R.id.llAttachments);
            llInnerBlocks = convertView.findViewById(R.id.llInnerBlocks);
            // pax picture & video
            imageLayout = (ViewGroup) convertView.findViewById(R.id.rlImage);
            imageView = (ImageView) convertView.findViewById(R.id.ivImage);
            imageProgress = (ProgressBar) convertView.findViewById(R.id.imageProgress);
            playerVideoView = (PrireRoPlayerView) convertView.findViewById(R.id.pvVideo);
        }

        private void hideProgressBar() {
            imageProgress.setIndeterminate(false);
            imageProgress.setVisibility(View.GONE);
        }

        private void hideThumbnail() {
            imageView.setVisibility(View.INVISIBLE);
        }

        /**
         * The controller loops only when this block's content asks for autoplay.
         */
        private void setVideoPlayerRepeatMode() {
            PrireRoPlayerController controller = PrireRoPlayerControllerRepository.mainController();
            controller.setRepeatMode(isAutoPlayVideo);
        }

        /**
         * Inline playback is stopped before the full-screen video opens. Nothing happens when the
         * context is not a PrireRoActivity.
         */
        private void showExpandedVideoDialog () {
            // The player view's context may wrap the activity, so the activity is searched for
            // from it.
            Activity activity = ContextHelper.searchForActivity(playerVideoView.getContext());
            if (activity instanceof PrireRoActivity) {
                stop();
                FeedHelper.showFullScreenVideo((PrireRoActivity) activity, this.videoUri);
            }
        }

        private void showProgressBar() {
            imageProgress.setIndeterminate(true);
            imageProgress.setVisibility(View.VISIBLE);
        }

        private void showThumbnail() {
            imageView.setVisibility(View.VISIBLE);
        }

        /**
         * Tapping the video opens it full screen; the listener is added to the shared controller.
         */
        public void addListeners() {
            playerVideoView.setOnClickListener(view -> showExpandedVideoDialog());
            PrireRoPlayerController controller = PrireRoPlayerControllerRepository.mainController();
            controller.addListener(this.listener);
        }

        @Override
        public boolean isPlayable() {
            // Playable only with a non-empty file path and when at least 85% of the player is
            // visible in its parent; at 0.9 it plays, at 0.8 it does not.
            return videoUri != null && videoUri.getPath() != null && !videoUri.getPath().isEmpty() &&
                    ViewHelper.visibleAreaOffset(playerVideoView, itemView.getParent()) >= .85;
        }

        @Override
        public boolean isStopped() {
            return stopped;
        }

        /**
         * Removes the tap handler and this holder's controller listener.
         */
        public void removeListeners() {
            playerVideoView.setOnClickListener(null);
            PrireRoPlayerController controller = PrireRoPlayerControllerRepository.mainController();
            controller.removeListener(this.listener);
        }

        @Override
        public void start() {
            // Does nothing without a non-empty path. Otherwise it clears the stopped flag, sets
            // the repeat mode, adds listeners, plays the URI muted at volume 0 and attaches the
            // controller to this view.
            if (this.videoUri != null && videoUri.getPath() != null && !videoUri.getPath().isEmpty()) {
                stopped = false;
                setVideoPlayerRepeatMode();
                addListeners();

                PrireRoPlayerController controller = PrireRoPlayerControllerRepository.mainController();
                controller.play(this.videoUri.toString(), null, null);
                controller.setVolume(0);

                playerVideoView.setController(controller);
            }
        }

        @Override
        public void stop() {
            // Runs even without a video: marks stopped, shows the thumbnail, hides progress and
            // detaches the controller and listener from this view.
            this.stopped = true;
            showThumbnail();
            hideProgressBar();
            removeListeners();
            playerVideoView.setController(null);
            PrireRoPlayerController controller = PrireRoPlayerControllerRepository.mainController();
            controller.removeListener(this.listener);
        }
    }

    /**
     * Builds a centred load-previous label, with a separator added to the inline container before
     * and after it.
     */
    private void addLoadPreviousButton(LinearLayout parent) {
        TextView tvLoadMore = new TextView(((FeedViewHolder) viewHolder).blockContentView.getContext());
        TextViewCompat.setTextAppearance(tvLoadMore, R.style.SocialFeed_Description);
        ViewHelper.setBackgroundSelector(tvLoadMore, false);
        tvLoadMore.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        tvLoadMore.setGravity(Gravity.CENTER);
        // 4dp converted to pixels for the current screen; at density 2.0 this gives 8 pixels of
        // top and bottom padding.
        int padding4 = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4, tvLoadMore.getResources().getDisplayMetrics());
        tvLoadMore.setPadding(0, padding4, 0, padding4);
        tvLoadMore.setTag(VIEW_TAG_LOAD_PREVIOUS_BLOCKS);
        tvLoadMore.setText(getActions().getLoadPrevious().getLabel());
        tvLoadMore.setOnClickListener((v) -> {
            // Taps are ignored while a load is in progress; the label switches to a loading text
            // and loses its background.
            if (isLoading) {
                return;
            }
            isLoading = true;
            tvLoadMore.setText(TrHelper.getInstance().findBundled("general.loading_data"));
            tvLoadMore.setTextColor(tvLoadMore.getResources().getColor(R.color.social_feed_text_info));
            tvLoadMore.setBackground(null);
            AsExecutor executor = AsExecutorProvider.getExecutor();

            try {
                // Action params are copied first and "page" is put afterwards, so the content's
                // previous page replaces any "page" the action carried.
                AppScriptInfo action = ((AdjustableSizeBlockInfo)getBlockInfo()).getEmbeddedBlockData().getActions().getLoadPrevious();
                Map<String, Object> params = new HashMap();
                if (action.getParams() != null) {
                    params.putAll(action.getParams());
                }
                params.put("page", ((TopLevelFeedContent)getBlockContent()).getPreviousPage());
                executor.runScript(AppScripts.INSTANCE.getJsSourceCode(action.getJsPath()),
                        params,
                        action.getJsPath(),
                        new LoadPreviousScriptCallback(this));
            } catch (IOException e) {
                // When the script source cannot be read, the error is logged and isLoading is
                // cleared so the button can be tapped again.
                Timber.e(e);
                isLoading = false;
            }
        });
        ViewHelper.addSeparatorLine(((FeedViewHolder) viewHolder).llInnerBlocks, "#969696");
        parent.addView(tvLoadMore);
        ViewHelper.addSeparatorLine(((FeedViewHolder) viewHolder).llInnerBlocks, "#969696");
    }

    /**
     * Next view id for new inline block creators; reset to 1 by createInnerBlocks.
     */
    int viewId = 1;
    /**
     * Child creators from the last inline rebuild, reused by getCachedBlockCreator and
     * unregistered by unregisterFromChanges.
     */
    protected List<BlockCreator> cachedBlockCreators = new ArrayList<>();
    /**
     * Guards load-previous against repeat taps while a request runs.
     */
    boolean isLoading = false;

    /**
     * Needs both a load-previous action and a previous page in the content.
     */
    private boolean canLoadPrevious() {
        return getActions().getLoadPrevious() != null && getBlockContent().getPreviousPage() != null;
    }

    private int getAttachmentBackgroundColor(int color) {
        // Keeps the RGB channels and sets alpha to 20 of 255, about 8% opacity; opaque red becomes
        // argb(20, 255, 0, 0).
        return Color.argb(20, Color.red(color), Color.green(color), Color.blue(color));
    }

    /**
     * Linear search returning the first cached creator built from this block info, or null when
     * none matches.
     */
    private BlockCreator getCachedBlockCreator(BlockInfo blockInfo) {
        for (BlockCreator bc : cachedBlockCreators) {
            if (bc.isFromBlockInfo(blockInfo)) {
                return bc;
            }
        }
        return null;
    }

    private void setVideoAutoPlay() {
        ((FeedViewHolder) viewHolder).isAutoPlayVideo = ((TopLevelFeedContent)getBlockContent()).isAutoPlayVideo();
    }

    private void setVideoUri() {
        // A non-empty URL is queued with the storage manager and the returned file's URI is
        // stored, with player and progress shown. Otherwise the URI is cleared and both are
        // hidden, so start plays nothing.
        if (((TopLevelFeedContent)getBlockContent()).getVideoUrl() != null && !((TopLevelFeedContent)getBlockContent()).getVideoUrl().isEmpty()) {
            final VideoFeedStorageManager storageManager = new VideoFeedStorageManager();
            File savedFile = storageManager.enqueueVideoRequest(((TopLevelFeedContent)getBlockContent()).getVideoUrl(), app);

            ((FeedViewHolder) viewHolder).videoUri = Uri.fromFile(savedFile);
            ((FeedViewHolder) viewHolder).playerVideoView.setVisibility(View.VISIBLE);
            ((FeedViewHolder) viewHolder).imageProgress.setVisibility(View.VISIBLE);
        } else {
            ((FeedViewHolder) viewHolder).videoUri = null;
            ((FeedViewHolder) viewHolder).playerVideoView.setVisibility(View.GONE);
            ((FeedViewHolder) viewHolder).imageProgress.setVisibility(View.GONE);
        }
    }

    /**
     * Reload triggers need no work at this level.
     */
    @Override
    public void onReloadTriggered() {
        // Currently, nothing to be done
    }
}
