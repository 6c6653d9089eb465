package com.prirero.android.models;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.prirero.android.R;
import com.prirero.android.models.block.BlockCreator;
import com.prirero.android.models.block.BlockInfo;
import com.prirero.android.modules.feed.toolbar.FooterToolbarText;
import com.prirero.android.utils.image.ImageLoader;

/**
 * An app script shown as a button of a block's toolbar: its icon and label, its place among its
 * siblings (order), and whether it is shown as selected.
 */
public class AppScriptButton extends AppScriptInfo {
    private static final long serialVersionUID = -6113785063612301398L;

    @JsonProperty("order")
    protected int order;

    @JsonProperty("selected")
    protected boolean selected;

    public int getOrder() {
        return order;
    }

    public boolean isSelected() {
        return selected;
    }

    /**
     * Adds this button to the container, drawn by the toolbar item template; a tap runs the script
     * and hands its answer to the listener.
     */
    public void addAction(ViewGroup container, BlockCreator.BlockViewHolder viewHolder, BlockInfo blockInfo,
                          AppScriptButtonClickListener.OnResult listener, FooterToolbarText footerToolbarText) {
        ViewGroup item = footerToolbarText.createItemView(container);
        ImageView icon = item.findViewById(R.id.ivActionIcon);
        TextView label = item.findViewById(R.id.tvActionLabel);
        if (!TextUtils.isEmpty(getIconUrl())) {
            icon.setVisibility(View.VISIBLE);
            ImageLoader.displayImage(getIconUrl(), icon);
        } else {
            icon.setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(getLabel())) {
            label.setVisibility(View.VISIBLE);
            label.setText(getLabel());
        } else {
            label.setVisibility(View.GONE);
        }
        item.setSelected(selected);
        item.setContentDescription(getLabel());
        item.setOnClickListener(new AppScriptButtonClickListener(this, viewHolder, blockInfo, listener));
        container.addView(item);
    }
}
