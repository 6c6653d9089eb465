/*
 * Binds an image block after the base setup. The old picture is cleared, the image is loaded from
 * the rendered URL when there is one, and the title text becomes the picture's content
 * description. As an OldBlockCreator, every retheme binds it again.
 */
package com.prirero.android.models.block;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.prirero.android.R;
import com.prirero.android.utils.image.ImageLoader;

/** An image block: one picture, with an optional title over it. */
public class ImageBlockCreator extends OldBlockCreator<ImageBlockCreator.ImageContent, ImageBlockCreator.ImageBlockViewHolder> {

    ImageBlockCreator() {}

    @Override
    public ImageBlockCreator setupBlockView() {
        super.setupBlockView();
        String url = optionalRender(getBlockContent().imageUrl);
        // Clearing first means an empty URL leaves the view blank rather than keeping a picture
        // from an earlier bind.
        viewHolder.image.setImageDrawable(null);
        if (!TextUtils.isEmpty(url)) {
            ImageLoader.displayImage(url, viewHolder.image);
        }
        // The title also serves as the accessibility description of the picture.
        viewHolder.image.setContentDescription(getBlockContent().getTitleText());
        return this;
    }

    public static class ImageContent extends BlockContent {
        private static final long serialVersionUID = 3125049315046532787L;
        @JsonProperty("image_url")
        String imageUrl;
    }

    public static class ImageBlockViewHolder extends BlockCreator.BlockViewHolder {
        final ImageView image;

        public ImageBlockViewHolder(ViewGroup blockView) {
            super(blockView);
            image = blockView.findViewById(R.id.block_image);
        }
    }
}
