package com.prirero.android.modules.feed.toolbar;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.prirero.android.R;

/**
 * The left and right buttons of a post: a small icon with its label beside it. The outer paddings
 * of the row may be dropped so the first button lines up with the text above.
 */
public class FooterToolbarAction extends FooterToolbarText {
    private boolean removeLeftParentPadding;
    private boolean removeRightParentPadding;

    public FooterToolbarAction(Context context) {
        super(context);
    }

    public void setRemoveLeftParentPadding(boolean removeLeftParentPadding) {
        this.removeLeftParentPadding = removeLeftParentPadding;
    }

    public void setRemoveRightParentPadding(boolean removeRightParentPadding) {
        this.removeRightParentPadding = removeRightParentPadding;
    }

    @Override
    protected void style(ViewGroup item, int position) {
        int padding = dp(8);
        item.setPadding(position == 0 && removeLeftParentPadding ? 0 : padding, padding,
                removeRightParentPadding ? 0 : padding, padding);
        item.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        RelativeLayout.LayoutParams icon = new RelativeLayout.LayoutParams(dp(20), dp(20));
        icon.addRule(RelativeLayout.CENTER_VERTICAL);
        item.findViewById(R.id.ivActionIcon).setLayoutParams(icon);
        RelativeLayout.LayoutParams label = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        label.addRule(RelativeLayout.END_OF, R.id.ivActionIcon);
        label.addRule(RelativeLayout.CENTER_VERTICAL);
        label.setMarginStart(dp(4));
        item.findViewById(R.id.tvActionLabel).setLayoutParams(label);
    }
}
