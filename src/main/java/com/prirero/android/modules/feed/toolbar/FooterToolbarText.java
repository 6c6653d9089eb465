package com.prirero.android.modules.feed.toolbar;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.prirero.android.R;

/**
 * Draws the items of a feed block's toolbar: an icon (ivActionIcon) and a label (tvActionLabel),
 * styled by each kind of toolbar.
 */
public abstract class FooterToolbarText {
    protected final Context context;

    protected FooterToolbarText(Context context) {
        this.context = context;
    }

    /** A new item, styled, not yet added to the container. */
    public ViewGroup createItemView(ViewGroup container) {
        ViewGroup item = (ViewGroup) LayoutInflater.from(context).inflate(R.layout.layout_block_actions, container, false);
        style(item, container.getChildCount());
        return item;
    }

    protected int dp(int value) {
        return Math.round(value * context.getResources().getDisplayMetrics().density);
    }

    /** Styles the item that will be the container's child at position. */
    protected abstract void style(ViewGroup item, int position);
}
