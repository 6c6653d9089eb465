/*
 * Binds one row of a list block after the base setup. The subtitle and the right image appear only
 * when their rendered text or URL is non-empty. The tag colour, parsed by the theme helper,
 * decides whether the side tag shows and what colour it is. themeBlockView adds the "subtitle"
 * styling to the base theming, and as an OldBlockCreator a retheme binds again before theming.
 */
package com.prirero.android.models.block;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.prirero.android.R;
import com.prirero.android.helpers.Themer;
import com.prirero.android.utils.image.ImageLoader;

/** One row of a list block: title, subtitle, an optional image on the right and a coloured side tag. */
public class ListRowBlockCreator extends OldBlockCreator<ListRowBlockCreator.ListRowContent, ListRowBlockCreator.ListRowBlockViewHolder> {

    ListRowBlockCreator() {}

    @Override
    public ListRowBlockCreator setupBlockView() {
        super.setupBlockView();
        String subtitle = optionalRender(getBlockContent().subtitle);
        // The text is set even when empty, so no subtitle from an earlier bind stays behind a
        // hidden view.
        viewHolder.subtitle.setText(subtitle);
        viewHolder.subtitle.setVisibility(TextUtils.isEmpty(subtitle) ? View.GONE : View.VISIBLE);
        String imageUrl = optionalRender(getBlockContent().rightImageUrl);
        viewHolder.rightImage.setVisibility(TextUtils.isEmpty(imageUrl) ? View.GONE : View.VISIBLE);
        if (!TextUtils.isEmpty(imageUrl)) {
            ImageLoader.displayImage(imageUrl, viewHolder.rightImage);
        }
        // An absent or empty tag colour gives null, which hides the tag. Unlike the subtitle and
        // image URL, the colour is not passed through optionalRender.
        Integer tagColor = TextUtils.isEmpty(getBlockContent().tagColor) ? null : themeHelper.parseColor(getBlockContent().tagColor);
        viewHolder.colouredSideTag.setVisibility(tagColor == null ? View.GONE : View.VISIBLE);
        if (tagColor != null) {
            viewHolder.colouredSideTag.setBackgroundColor(tagColor);
        }
        return this;
    }

    @Override
    public ListRowBlockCreator themeBlockView() {
        super.themeBlockView();
        // Runs after the base theming, styling the subtitle view under the "subtitle" key of the
        // block's directives.
        Themer.themeTextView("subtitle", viewHolder.subtitle, getBlockDirectives());
        return this;
    }

    public static class ListRowContent extends BlockContent {
        private static final long serialVersionUID = 5207318090542981245L;
        @JsonProperty("subtitle")
        String subtitle;
        @JsonProperty("right_image_url")
        String rightImageUrl;
        @JsonProperty("tag_color")
        String tagColor;
    }

    public static class ListRowBlockViewHolder extends BlockCreator.BlockViewHolder {
        final TextView subtitle;
        final ImageView rightImage;
        final View colouredSideTag;

        public ListRowBlockViewHolder(ViewGroup blockView) {
            super(blockView);
            subtitle = blockView.findViewById(R.id.block_subtitle);
            rightImage = blockView.findViewById(R.id.block_right_image);
            colouredSideTag = blockView.findViewById(R.id.coloured_side_tag);
        }
    }
}
