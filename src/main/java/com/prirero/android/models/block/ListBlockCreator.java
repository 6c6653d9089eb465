/*
 * Binds a list block. The right button is shown and given an app-script click listener only when
 * it has a non-empty label. The row BlockInfos from the content become nested creators, and their
 * views are added to the rows container in list order. The container is emptied first, so running
 * setup again rebuilds the rows instead of stacking them.
 */
package com.prirero.android.models.block;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.prirero.android.R;
import com.prirero.android.models.AppScriptButtonClickListener;
import com.prirero.android.models.AppScriptInfo;

import java.util.ArrayList;
import java.util.List;

/** A list block: a title, an optional button on its right and its rows (list row blocks) below. */
public class ListBlockCreator extends ContainerBlockCreator<ListBlockCreator.ListContent, ListBlockCreator.ListBlockViewHolder> {

    ListBlockCreator() {}

    @Override
    public ListBlockCreator setupBlockView() {
        super.setupBlockView();
        AppScriptInfo button = getBlockContent().rightButton;
        // A missing button and a button with an empty label are treated alike: hidden and without
        // a listener.
        boolean hasButton = button != null && !TextUtils.isEmpty(button.getLabel());
        viewHolder.rightButton.setVisibility(hasButton ? View.VISIBLE : View.GONE);
        // The listener is cleared when there is no button, so the hidden button keeps no action
        // from an earlier bind.
        viewHolder.rightButton.setOnClickListener(hasButton ? new AppScriptButtonClickListener(button) : null);
        if (hasButton) {
            viewHolder.rightButton.setText(optionalRender(button.getLabel()));
        }

        viewHolder.rowsContainer.removeAllViews();
        for (BlockCreator row : buildNestedBlockCreators(getBlockContent().rows, viewHolder.rowsContainer)) {
            // A row view may still have a parent. Android's addView throws IllegalStateException
            // for a child that already has one, so the view is detached first.
            if (row.getBlockView().getParent() != null) {
                ((ViewGroup) row.getBlockView().getParent()).removeView(row.getBlockView());
            }
            viewHolder.rowsContainer.addView(row.getBlockView());
        }
        return this;
    }

    public static class ListContent extends BlockContent {
        private static final long serialVersionUID = -6957711183470938432L;
        @JsonProperty("rows")
        List<BlockInfo> rows = new ArrayList<>();
        @JsonProperty("right_button")
        AppScriptInfo rightButton;
    }

    public static class ListBlockViewHolder extends BlockCreator.BlockViewHolder {
        final Button rightButton;
        final LinearLayout rowsContainer;

        public ListBlockViewHolder(ViewGroup blockView) {
            super(blockView);
            rightButton = blockView.findViewById(R.id.block_right_button);
            rowsContainer = blockView.findViewById(R.id.list_row_blocks_container);
        }
    }
}
