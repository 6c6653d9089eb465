/*
 * Builds a card block's view from its JSON content, which lists nested blocks. setupBlockView
 * turns those blocks into their own creators and puts their views into the card's LinearLayout.
 * The view holder finds that layout and a placeholder image. The placeholder is shown only when
 * the list of nested blocks is empty.
 */
package com.prirero.android.cardblock;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.prirero.android.R;
import com.prirero.android.models.block.BlockContent;
import com.prirero.android.models.block.BlockCreator;
import com.prirero.android.models.block.BlockInfo;
import com.prirero.android.models.block.ContainerBlockCreator;

import java.util.ArrayList;
import java.util.List;

/** A card holding other blocks, one under the other; an empty card shows its placeholder. */
public class CardBlockCreator extends ContainerBlockCreator<CardBlockCreator.CardContent, CardBlockCreator.CardBlockViewHolder> {

    CardBlockCreator() {}

    @Override
    public CardBlockCreator setupBlockView() {
        super.setupBlockView();
        LinearLayout layout = viewHolder.getBlockCardLayout();
        // Clearing the layout first stops a repeated setup from adding the nested views a second
        // time.
        layout.removeAllViews();
        for (BlockCreator nested : buildNestedBlockCreators(getBlockContent().blocks, layout)) {
            // Android's addView throws if the child already has a parent, so a nested view still
            // attached elsewhere is detached first.
            if (nested.getBlockView().getParent() != null) {
                ((ViewGroup) nested.getBlockView().getParent()).removeView(nested.getBlockView());
            }
            layout.addView(nested.getBlockView());
        }
        // A card whose JSON has "blocks": [] leaves the layout empty and shows only the
        // placeholder.
        viewHolder.placeholder.setVisibility(getBlockContent().blocks.isEmpty() ? View.VISIBLE : View.GONE);
        return this;
    }

    public static class CardContent extends BlockContent {
        private static final long serialVersionUID = -4304446384290545236L;
        @JsonProperty("blocks")
        List<BlockInfo> blocks = new ArrayList<>();
    }

    public static class CardBlockViewHolder extends BlockCreator.BlockViewHolder {
        private final LinearLayout blockCardLayout;
        final ImageView placeholder;

        public CardBlockViewHolder(ViewGroup blockView) {
            super(blockView);
            blockCardLayout = blockView.findViewById(R.id.blockCardLayout);
            placeholder = blockView.findViewById(R.id.cardBlockPlaceholder);
        }

        public LinearLayout getBlockCardLayout() {
            return blockCardLayout;
        }
    }
}
