/*
 * Binds a feed comment block: avatar, name, a details line built from time, company and position,
 * the message with an expand button, image or video, attachments, the contextual menu, the footer,
 * the moderator toolbar and the profile click targets. The actions come from the embedded block
 * data of a CommentBlockInfo. themeBlockView adds a bold name on top of the base theming.
 */
package com.prirero.android.modules.feed;

import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.prirero.android.R;
import com.prirero.android.helpers.FeedHelper;
import com.prirero.android.helpers.TrHelper;
import com.prirero.android.models.AppScriptButtonClickListener;
import com.prirero.android.models.block.MultipleActionBlockData;
import com.prirero.android.modules.feed.data.CommentContent;
import com.prirero.android.utils.image.ImageLoader;

public class CommentBlockCreator extends TopLevelFeedBlockCreator<CommentContent, CommentBlockCreator.FeedCommentViewHolder> {

    CommentBlockCreator() {}

    @Override
    public CommentBlockCreator setupBlockView() {
        super.setupBlockView();
        // The old drawable is cleared first, so a recycled row does not show the previous avatar
        // while the new image loads.
        viewHolder.ivProfile.setImageDrawable(null);
        ImageLoader.displayImage(getBlockContent().getAvatarUrl(), viewHolder.ivProfile);
        setupPaxNameAndFeedChannel(viewHolder.tvPaxName);

        // Only non-empty parts are joined with " • ". For example, time "2h" with position "Lead"
        // and no company gives "2h • Lead", because the second separator checks for either time or
        // company.
        StringBuilder sb = new StringBuilder();
        if (!TextUtils.isEmpty(getBlockContent().getTime())) {
            sb.append(getBlockContent().getTime());
        }
        if (!TextUtils.isEmpty(getBlockContent().getTime()) && !TextUtils.isEmpty(getBlockContent().getCompany())) {
            sb.append(" • ");
        }

        if (!TextUtils.isEmpty(getBlockContent().getCompany())) {
            sb.append(getBlockContent().getCompany());
        }

        if ((!TextUtils.isEmpty(getBlockContent().getCompany()) || !TextUtils.isEmpty(getBlockContent().getTime()))
                && !TextUtils.isEmpty(getBlockContent().getPosition())) {
            sb.append(" • ");
        }

        if (!TextUtils.isEmpty(getBlockContent().getPosition())) {
            sb.append(getBlockContent().getPosition());
        }

        // The details line is hidden only when time, company and position are all empty.
        viewHolder.tvUserDetails.setVisibility(!TextUtils.isEmpty(sb) ? View.VISIBLE : View.GONE);
        viewHolder.tvUserDetails.setText(sb);

        viewHolder.btnExpand.setText(TrHelper.getInstance().find("feed.text_expand"));
        String content = getBlockContent().getMessage();

        placeText(content, viewHolder.tvComment, viewHolder.btnExpand, viewHolder.llAttachments, getBlockContent().isShowFullText());

        setupVideoView();
        FeedHelper.placeImage(getBlockContent().getCommentImageUrl(), viewHolder.imageLayout, viewHolder.imageView, viewHolder.imageProgress,
                getBlockContent().isVideoContent(), viewHolder.videoUri, getBlockContent().getImageAspectRatio());

        addAttachments(viewHolder.llAttachments, getBlockContent().getAttachments());

        // The cast requires the block info to be a CommentBlockInfo; any other type throws
        // ClassCastException.
        MultipleActionBlockData embeddedData = ((CommentBlockInfo)getBlockInfo()).getEmbeddedBlockData();

        setupContextualMenu(viewHolder.contextualMenuIcon, embeddedData.getActions().getFeedContextualMenu());

        setupSupplementaryImage(viewHolder.supplementaryImage);
        setupFooter(embeddedData, viewHolder.llFooterBlock);
        setupModeratorToolbar(viewHolder.moderatorFooter, embeddedData.getActions().getModeratorActions());
        applyBottomPadding();

        // If building the profile listener throws IllegalArgumentException, none of the profile or
        // contextual-menu click listeners below are set, and the profile ones are cleared.
        try {
            AppScriptButtonClickListener profileClickListener = new AppScriptButtonClickListener(embeddedData.getActions().getFeedProfile());
            viewHolder.ivProfile.setOnClickListener(profileClickListener);
            viewHolder.tvUserDetails.setOnClickListener(profileClickListener);
            viewHolder.tvPaxName.setOnClickListener(profileClickListener);

            // The lambda reads the menu actions from the captured embeddedData each time it is
            // clicked.
            viewHolder.contextualMenuIcon.setOnClickListener((view) -> {
                showContextualMenu(view, embeddedData.getActions().getFeedContextualMenu());
            });

        } catch (IllegalArgumentException ex) {
            // No profile script: the listeners of a previous block are cleared.
            viewHolder.ivProfile.setOnClickListener(null);
            viewHolder.tvUserDetails.setOnClickListener(null);
            viewHolder.tvPaxName.setOnClickListener(null);
        }

        return this;
    }

    @Override
    public CommentBlockCreator themeBlockView() {
        super.themeBlockView();

        // This is set after the base theming, so the name ends up bold regardless of what the base
        // theming applied to that view.
        viewHolder.tvPaxName.setTypeface(Typeface.DEFAULT, Typeface.BOLD);

        return this;
    }

    public static class FeedCommentViewHolder extends TopLevelFeedBlockCreator.FeedViewHolder {
        /**
         * This aliases the inherited titleView. Field initializers run after the superclass
         * constructor, so titleView is already assigned when it is read here.
         */
        final TextView tvPaxName = titleView;
        final ImageView ivProfile;
        final TextView tvUserDetails;
        final TextView tvComment;
        final TextView btnExpand;
        final ImageView contextualMenuIcon;

        public FeedCommentViewHolder(ViewGroup itemView) {
            super(itemView);
            ivProfile = itemView.findViewById(R.id.ivProfile);
            tvUserDetails = itemView.findViewById(R.id.tvInfo);
            tvComment = itemView.findViewById(R.id.tvComment);
            btnExpand = itemView.findViewById(R.id.btnExpand);
            contextualMenuIcon = itemView.findViewById(R.id.ivContextualMenu);
        }

        @Override
        protected int getBlockTitleId() {
            // The name view is the block's title, so this id is what the base holder uses for
            // titleView.
            return R.id.tvName;
        }
    }

}
