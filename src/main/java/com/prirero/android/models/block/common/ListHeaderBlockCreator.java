/*
 * Fills a header block: after the base setup, the subtitle is rendered with optionalRender and
 * hidden when empty. themeBlockView applies the block's directives to the subtitle on top of the
 * base theming. The view holder finds the subtitle by id and points the base class at the header
 * layout's own title view.
 */
package com.prirero.android.models.block.common;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.prirero.android.R;
import com.prirero.android.helpers.Themer;
import com.prirero.android.models.block.BlockContent;
import com.prirero.android.models.block.BlockCreator;
import com.prirero.android.models.block.OldBlockCreator;

/** A header over the blocks below it: a title and an optional subtitle. */
public class ListHeaderBlockCreator extends OldBlockCreator<ListHeaderBlockCreator.ListHeaderContent, ListHeaderBlockCreator.ListHeaderBlockViewHolder> {

    /**
     * Package-private, so headers are made through ListHeaderBlockInfo.createBlockCreator.
     */
    ListHeaderBlockCreator() {}

    @Override
    public ListHeaderBlockCreator setupBlockView() {
        super.setupBlockView();
        // Rendered before the check, so a subtitle that renders to nothing is hidden; setText
        // always runs, clearing any old text.
        String subtitle = optionalRender(getBlockContent().subtitle);
        viewHolder.subtitle.setText(subtitle);
        viewHolder.subtitle.setVisibility(TextUtils.isEmpty(subtitle) ? View.GONE : View.VISIBLE);
        return this;
    }

    @Override
    public ListHeaderBlockCreator themeBlockView() {
        super.themeBlockView();
        Themer.themeTextView("subtitle", viewHolder.subtitle, getBlockDirectives());
        return this;
    }

    public static class ListHeaderContent extends BlockContent {
        private static final long serialVersionUID = -2870164932012573125L;
        @JsonProperty("subtitle")
        String subtitle;
    }

    public static class ListHeaderBlockViewHolder extends BlockCreator.BlockViewHolder {
        final TextView subtitle;

        public ListHeaderBlockViewHolder(ViewGroup blockView) {
            super(blockView);
            subtitle = blockView.findViewById(R.id.listHeaderSubtitle);
        }

        /**
         * Gives the header layout's title id instead of the base one.
         */
        @Override
        protected int getBlockTitleId() {
            return R.id.listHeaderTitle;
        }
    }
}
