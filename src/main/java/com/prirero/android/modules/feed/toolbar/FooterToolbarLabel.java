/*
 * Styles each item of a footer row so that all items share the row's width equally. Each item gets
 * a 24dp icon centred at the top and a bold, centred label below it, with 8dp padding above and
 * below.
 */
package com.prirero.android.modules.feed.toolbar;

import android.content.Context;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.prirero.android.R;

/**
 * The footer block of a post: buttons that share the row's width, each a centred label with its
 * icon above.
 */
public class FooterToolbarLabel extends FooterToolbarText {

    public FooterToolbarLabel(Context context) {
        super(context);
    }

    @Override
    protected void style(ViewGroup item, int position) {
        item.setPadding(0, dp(8), 0, dp(8));
        // Zero width with weight 1 lets the width come from the weight, so the container must be a
        // horizontal LinearLayout; three items each take a third.
        item.setLayoutParams(new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        RelativeLayout.LayoutParams icon = new RelativeLayout.LayoutParams(dp(24), dp(24));
        icon.addRule(RelativeLayout.CENTER_HORIZONTAL);
        item.findViewById(R.id.ivActionIcon).setLayoutParams(icon);
        TextView label = item.findViewById(R.id.tvActionLabel);
        RelativeLayout.LayoutParams labelParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // The label spans the item's full width under the icon, so Gravity.CENTER puts its text
        // directly below the icon.
        labelParams.addRule(RelativeLayout.BELOW, R.id.ivActionIcon);
        label.setLayoutParams(labelParams);
        label.setGravity(Gravity.CENTER);
        label.setTypeface(Typeface.DEFAULT, Typeface.BOLD);
    }
}
