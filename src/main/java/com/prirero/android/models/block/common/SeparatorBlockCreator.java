/*
 * Colours the separator line after the base setup. The colour is rendered and parsed through
 * themeHelper only when the content gives one. With no colour, or one parseColor returns null for,
 * the background is left as the layout set it.
 */
package com.prirero.android.models.block.common;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.prirero.android.R;
import com.prirero.android.models.block.BlockContent;
import com.prirero.android.models.block.BlockCreator;
import com.prirero.android.models.block.OldBlockCreator;

/** A line between blocks, in the content's colour (the layout's when none is given). */
public class SeparatorBlockCreator extends OldBlockCreator<SeparatorBlockCreator.SeparatorContent, SeparatorBlockCreator.SeparatorBlockViewHolder> {

    SeparatorBlockCreator() {}

    @Override
    public SeparatorBlockCreator setupBlockView() {
        super.setupBlockView();
        // An empty or absent color skips parsing and keeps the layout's colour.
        if (!TextUtils.isEmpty(getBlockContent().color)) {
            Integer color = themeHelper.parseColor(optionalRender(getBlockContent().color));
            // A null parse result leaves the background unchanged.
            if (color != null) {
                viewHolder.separator.setBackgroundColor(color);
            }
        }
        return this;
    }

    public static class SeparatorContent extends BlockContent {
        private static final long serialVersionUID = 6419209187153343398L;
        @JsonProperty("color")
        String color;
    }

    public static class SeparatorBlockViewHolder extends BlockCreator.BlockViewHolder {
        final View separator;

        public SeparatorBlockViewHolder(ViewGroup blockView) {
            super(blockView);
            separator = blockView.findViewById(R.id.vSeparator);
        }

        @Override
        protected int getBlockTitleId() {
            // Returns 0 in place of a title view id, as the separator layout shows no title.
            return 0;
        }
    }
}
