/*
 * Fills a text block's views from its content, after the base creator has done its own setup. Each
 * text part goes through showText and each image through showImage. Both render the field with
 * optionalRender, then hide the view when the result is empty. The side tag's colour is rendered
 * and parsed through themeHelper. themeBlockView applies the block's directives to the subtitle
 * and body, on top of the base theming. TextBlockViewHolder looks each view up by id once, when it
 * is built.
 */
package com.prirero.android.models.block;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.databind.JsonNode;
import com.prirero.android.R;
import com.prirero.android.helpers.Themer;
import com.prirero.android.utils.image.ImageLoader;

/**
 * A text block: title, subtitle and body, with optional left, right and title images and a
 * coloured tag along its side. Empty parts are hidden.
 */
public class TextBlockCreator extends OldBlockCreator<TextBlockCreator.TextContent, TextBlockCreator.TextBlockViewHolder> {

    /**
     * Package-private, so blocks are made through TextBlockInfo.createBlockCreator.
     */
    TextBlockCreator() {}

    @Override
    public TextBlockCreator setupBlockView() {
        super.setupBlockView();
        TextContent content = getBlockContent();
        showText(viewHolder.subtitle, content.subtitle);
        showText(viewHolder.body, content.body);
        // The left image hides its container rather than the ImageView, so the space around it
        // goes too.
        showImage(viewHolder.leftImageContainer, viewHolder.leftImage, content.leftImageUrl);
        // The right and title images are their own containers, so the ImageView itself is hidden.
        showImage(viewHolder.rightImage, viewHolder.rightImage, content.rightImageUrl);
        showImage(viewHolder.titleImage, viewHolder.titleImage, content.titleImageUrl);
        // An empty tag_color is never parsed; a null from parseColor also leaves tagColor null and
        // hides the tag.
        Integer tagColor = TextUtils.isEmpty(content.tagColor) ? null : themeHelper.parseColor(optionalRender(content.tagColor));
        // Visibility is set on every setup, so a view that showed a tag before loses it when the
        // new content has none.
        viewHolder.colouredSideTag.setVisibility(tagColor == null ? View.GONE : View.VISIBLE);
        if (tagColor != null) {
            viewHolder.colouredSideTag.setBackgroundColor(tagColor);
        }
        return this;
    }

    @Override
    public TextBlockCreator themeBlockView() {
        super.themeBlockView();
        JsonNode directives = getBlockDirectives();
        Themer.themeTextView("subtitle", viewHolder.subtitle, directives);
        Themer.themeTextView("body", viewHolder.body, directives);
        return this;
    }

    private void showText(TextView view, String text) {
        // The rendered text, not the raw field, decides visibility, so a field that renders to
        // nothing is hidden.
        String shown = optionalRender(text);
        // Text is set even when empty, so old text never stays behind in a hidden view.
        view.setText(shown);
        view.setVisibility(TextUtils.isEmpty(shown) ? View.GONE : View.VISIBLE);
    }

    private void showImage(View container, ImageView image, String url) {
        String shown = optionalRender(url);
        // The image is only loaded when there is a rendered URL; with none, the container is just
        // hidden.
        container.setVisibility(TextUtils.isEmpty(shown) ? View.GONE : View.VISIBLE);
        if (!TextUtils.isEmpty(shown)) {
            ImageLoader.displayImage(shown, image);
        }
    }

    /**
     * Fields map to the JSON keys shown and stay null when a key is absent, which hides that part.
     */
    public static class TextContent extends BlockContent {
        private static final long serialVersionUID = -4651938846223580119L;
        @JsonProperty("subtitle")
        String subtitle;
        @JsonProperty("body")
        String body;
        @JsonProperty("left_image_url")
        String leftImageUrl;
        @JsonProperty("right_image_url")
        String rightImageUrl;
        @JsonProperty("title_image_url")
        String titleImageUrl;
        @JsonProperty("tag_color")
        String tagColor;
    }

    public static class TextBlockViewHolder extends BlockCreator.BlockViewHolder {
        final TextView subtitle;
        final TextView body;
        final View leftImageContainer;
        final ImageView leftImage;
        final ImageView rightImage;
        final ImageView titleImage;
        final View colouredSideTag;

        public TextBlockViewHolder(ViewGroup blockView) {
            super(blockView);
            subtitle = blockView.findViewById(R.id.block_subtitle);
            body = blockView.findViewById(R.id.block_body);
            leftImageContainer = blockView.findViewById(R.id.block_left_image_container);
            leftImage = blockView.findViewById(R.id.block_left_image);
            rightImage = blockView.findViewById(R.id.block_right_image);
            titleImage = blockView.findViewById(R.id.block_title_image);
            colouredSideTag = blockView.findViewById(R.id.coloured_side_tag);
        }
    }
}
