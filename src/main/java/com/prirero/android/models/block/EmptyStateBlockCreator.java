/*
 * Shows an empty-state block by running the base setup first, then hiding or loading the picture
 * depending on whether the rendered "image_url" is empty. The view holder gives the base class the
 * id of the view that shows the title text. As an OldBlockCreator, a retheme runs this setup again
 * before theming.
 */
package com.prirero.android.models.block;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.prirero.android.R;
import com.prirero.android.utils.image.ImageLoader;

/** What a screen shows when it has nothing else: a picture over a line of text (the title). */
public class EmptyStateBlockCreator extends OldBlockCreator<EmptyStateBlockCreator.EmptyStateContent, EmptyStateBlockCreator.EmptyStateBLockViewHolder> {

    /**
     * Package-private, so instances come from EmptyStateBlockInfo.createBlockCreator.
     */
    EmptyStateBlockCreator() {}

    @Override
    public EmptyStateBlockCreator setupBlockView() {
        super.setupBlockView();
        String url = optionalRender(getBlockContent().imageUrl);
        // Visibility is set on both branches, so a setup that runs again after the URL changes
        // never keeps the state of the earlier run.
        viewHolder.image.setVisibility(TextUtils.isEmpty(url) ? View.GONE : View.VISIBLE);
        if (!TextUtils.isEmpty(url)) {
            ImageLoader.displayImage(url, viewHolder.image);
        }
        return this;
    }

    public static class EmptyStateContent extends BlockContent {
        private static final long serialVersionUID = 8836920010795207386L;
        @JsonProperty("image_url")
        String imageUrl;
    }

    public static class EmptyStateBLockViewHolder extends BlockCreator.BlockViewHolder {
        final ImageView image;

        public EmptyStateBLockViewHolder(ViewGroup blockView) {
            super(blockView);
            image = blockView.findViewById(R.id.emptyStateImage);
        }

        @Override
        protected int getBlockTitleId() {
            // Tells the base holder which view in this layout shows the block title.
            return R.id.emptyStateText;
        }
    }
}
