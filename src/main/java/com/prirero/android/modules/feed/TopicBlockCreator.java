/*
 * Fills and colours one topic block in the feed. setupBlockView reads the block content and the
 * embedded block data to fill the view holder: title, time, expand label, image or video,
 * description, attachments, contextual menu, footer and moderator toolbar. It then attaches the
 * menu click listener. themeBlockView colours the block from its theme: the main layout
 * background, text colour pushed down through nested views, icon tint on the action and footer
 * containers, and the supplementary image tint. A theme colour counts only when its key is present
 * with non-empty text; otherwise a fixed hex default is used.
 */
package com.prirero.android.modules.feed;

import android.content.res.ColorStateList;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.VisibleForTesting;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.prirero.android.R;
import com.prirero.android.helpers.FeedHelper;
import com.prirero.android.helpers.TrHelper;
import com.prirero.android.models.block.MultipleActionBlockData;
import com.prirero.android.modules.feed.data.TopicContent;

public class TopicBlockCreator extends TopLevelFeedBlockCreator<TopicContent, TopicBlockCreator.FeedTopicViewHolder> {

    /**
     * Theme keys and hex fallbacks. Each colour key is read as text, and its fallback string is
     * used when the key is missing or maps to empty text.
     */
    static final String THEME_BACKGROUND_COLOR_TOPIC_KEY = "background_color_topic";
    static final String DEFAULT_WHITE_BACKGROUND_COLOR = "#FFFFFF";
    static final String THEME_TEXT_COLOR_TOPIC_KEY = "text_color_topic";
    static final String DEFAULT_TRANSPARENT_BACKGROUND_COLOR = "#00000000";
    static final String THEME_ICON_COLOR_TOPIC_KEY = "icon_color";

    /**
     * Looks up the topic-specific views once from the inflated item layout and reports
     * R.id.tvTitle as the block's title view id.
     */
    public static class FeedTopicViewHolder extends FeedViewHolder {

        final TextView tvTime;
        final TextView tvDescription;
        final TextView btnExpand;
        final ImageView contextualMenuIcon;

        public FeedTopicViewHolder(ViewGroup itemView) {
            super(itemView);
            tvTime = itemView.findViewById(R.id.tvTime);
            tvDescription = itemView.findViewById(R.id.tvDescription);
            btnExpand = itemView.findViewById(R.id.btnExpand);
            contextualMenuIcon = itemView.findViewById(R.id.ivContextualMenu);
        }

        @Override
        protected int getBlockTitleId() {
            return R.id.tvTitle;
        }
    }

    @Override
    public TopicBlockCreator setupBlockView() {
        super.setupBlockView();
        // TextUtils.isEmpty treats both null and "" as empty, so a blank title hides the whole
        // title row instead of leaving an empty gap.
        if (TextUtils.isEmpty(getBlockContent().getTitleText())) {
            viewHolder.titleView.setVisibility(View.GONE);
        } else {
            viewHolder.titleView.setVisibility(View.VISIBLE);
            setupPaxNameAndFeedChannel(viewHolder.titleView);
        }
        // The time row is hidden on the same rule, but its text is still set, so a GONE row holds
        // the empty value.
        viewHolder.tvTime.setVisibility(TextUtils.isEmpty(getBlockContent().getTime()) ? View.GONE : View.VISIBLE);
        viewHolder.tvTime.setText(getBlockContent().getTime());
        viewHolder.btnExpand.setText(TrHelper.getInstance().find("feed.text_expand"));
        // Layout params are reset before placeImage runs, so image content sizes itself to the
        // picture. Video content keeps the params it already has.
        updateImageViewLayoutParamsWhenImageContent();
        setupVideoView();
        placeText(getBlockContent().getDescription(), viewHolder.tvDescription, viewHolder.btnExpand, viewHolder.llAttachments, getBlockContent().isShowFullText());
        FeedHelper.placeImage(getBlockContent().getImageUrl(), viewHolder.imageLayout, viewHolder.imageView,
                viewHolder.imageProgress, getBlockContent().isVideoContent(), viewHolder.videoUri, getBlockContent().getImageAspectRatio());
        addAttachments(viewHolder.llAttachments, getBlockContent().getAttachments());
        // The cast needs the block info to be a TopicBlockInfo. The embedded data supplies the
        // menu, footer and moderator actions used below.
        MultipleActionBlockData<TopicContent> embeddedBlockData = ((TopicBlockInfo) getBlockInfo()).getEmbeddedBlockData();
        setupContextualMenu(viewHolder.contextualMenuIcon, embeddedBlockData.getActions().getFeedContextualMenu());
        setupSupplementaryImage(viewHolder.supplementaryImage);
        setupFooter(embeddedBlockData, viewHolder.llFooterBlock);
        setupModeratorToolbar(viewHolder.moderatorFooter, embeddedBlockData.getActions().getModeratorActions());
        applyBottomPadding();
        initListeners(embeddedBlockData);
        return this;
    }

    @VisibleForTesting
    public void initListeners(MultipleActionBlockData embeddedBlockData) {
        // The menu list is read from the embedded data each time the icon is clicked, not copied
        // when the listener is set.
        viewHolder.contextualMenuIcon.setOnClickListener(view -> {
            showContextualMenu(view, embeddedBlockData.getActions().getFeedContextualMenu());
        });
    }

    @Override
    public TopicBlockCreator themeBlockView() {
        super.themeBlockView();
        viewHolder.titleView.setTypeface(Typeface.DEFAULT, Typeface.BOLD);
        applyBackgroundColor();
        applyTextColor();
        applyActionIconTintColor();
        applySupplementaryTintColor();
        return this;
    }

    @VisibleForTesting
    public void applyActionIconTintColor() {
        applyColorToAllImageViewInTheContainer(viewHolder.mLeftActions);
        applyColorToAllImageViewInTheContainer(viewHolder.mRightActions);
        applyColorToAllImageViewInTheContainer(viewHolder.llFooterBlock);
    }

    @VisibleForTesting
    public void applyBackgroundColor() {
        // For example, if background_color_topic is absent or "", then "#FFFFFF" is parsed. The
        // same default is also passed to parseColor as its second argument.
        String colorString = getThemeColorOrDefault(THEME_BACKGROUND_COLOR_TOPIC_KEY, DEFAULT_WHITE_BACKGROUND_COLOR);
        viewHolder.mainLayout.setBackgroundColor(parseColor(colorString, DEFAULT_WHITE_BACKGROUND_COLOR));
    }

    @VisibleForTesting
    public void applyTextColor() {
        // Text and the supplementary image tint both use getTextTopicColor, so the two always
        // match.
        int color = getTextTopicColor();
        applyColorToAllTextViewInTheMainContainer(viewHolder.mainLayout, color);
    }

    @VisibleForTesting
    public void applySupplementaryTintColor() {
        int textColor = getTextTopicColor();
        viewHolder.supplementaryImage.setColorFilter(textColor);
    }

    @Override
    @VisibleForTesting
    public boolean hasTextColor() {
        // This checks only that the key exists. Unlike hasThemeColor, a key mapped to empty text
        // still returns true.
        return getBlockData().getBlockTheme().has(THEME_TEXT_COLOR_TOPIC_KEY);
    }

    @VisibleForTesting
    public void applyColorToAllTextViewInTheMainContainer(ViewGroup mainContainer, int color) {
        // The walk descends into nested groups but skips inner blocks, attachments, the moderator
        // footer and groups with no children. Text inside those groups keeps its own colour.
        int childCount = mainContainer.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View v = mainContainer.getChildAt(i);
            if (v instanceof ViewGroup &&
                v.getId() != R.id.llInnerBlocks &&
                v.getId() != R.id.llAttachments &&
                v.getId() != R.id.llModeratorFooter &&
                ((ViewGroup) v).getChildCount() > 0) {
                applyColorToAllTextViewInTheMainContainer((ViewGroup) v, color);
            }
            // Every TextView reached gets a single-colour state list, so pressed and disabled
            // states show the same colour.
            if (v instanceof TextView) {
                ((TextView) v).setTextColor(ColorStateList.valueOf(color));
            }
        }
    }

    @VisibleForTesting
    public void applyColorToAllImageViewInTheContainer(ViewGroup actions) {
        // With no usable icon colour in the theme, the method returns without touching any image,
        // so existing tints stay. Each recursive call repeats this check.
        if (hasThemeColor(THEME_ICON_COLOR_TOPIC_KEY)) {
            int childCount = actions.getChildCount();
            for (int i = 0; i < childCount; i++) {
                View actionView = actions.getChildAt(i);
                if (actionView instanceof ViewGroup) {
                    applyColorToAllImageViewInTheContainer((ViewGroup) actionView);
                }
                if (actionView instanceof ImageView) {
                    // hasThemeColor has already passed here, so the transparent default is not
                    // used on this path. The string is read again for each ImageView.
                    String colorString = getThemeColorOrDefault(THEME_ICON_COLOR_TOPIC_KEY, DEFAULT_TRANSPARENT_BACKGROUND_COLOR);
                    ((ImageView) actionView).setColorFilter(parseColor(colorString, DEFAULT_TRANSPARENT_BACKGROUND_COLOR));
                }
            }
        }
    }

    @VisibleForTesting
    public String getThemeColorOrDefault(String key, String defaultValue) {
        return hasThemeColor(key)
            ? getBlockData().getBlockTheme().get(key).asText()
            : defaultValue;
    }

    @VisibleForTesting
    public boolean hasThemeColor(String key) {
        // A key mapped to empty text counts as absent, which makes getThemeColorOrDefault return
        // the default.
        return getBlockData().getBlockTheme().has(key) &&
               !getBlockData().getBlockTheme().get(key).asText().isEmpty();
    }

    protected void updateImageViewLayoutParamsWhenImageContent() {
        // For image content, both views match the parent width and wrap their height.
        // CENTER_INSIDE with adjustViewBounds lets the image height follow the picture's aspect
        // ratio.
        if (!getBlockContent().isVideoContent()) {
            viewHolder.playerVideoView.setLayoutParams(new ConstraintLayout.LayoutParams(
                ConstraintLayout.LayoutParams.MATCH_PARENT,
                ConstraintLayout.LayoutParams.WRAP_CONTENT
            ));

            viewHolder.imageView.setLayoutParams(new ConstraintLayout.LayoutParams(
                ConstraintLayout.LayoutParams.MATCH_PARENT,
                ConstraintLayout.LayoutParams.WRAP_CONTENT
            ));
            viewHolder.imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            viewHolder.imageView.setAdjustViewBounds(true);
        }
    }
}
