// Stand-in for the PDF SDK's internal panel title bar (com.pspdfkit.framework.StampPickerToolbar): a back button and a title.
package com.pspdfkit.framework;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A horizontal bar at least 56dp tall: a square back button, hidden at first, and a title filling
 * the rest; setTitleColor paints the whole bar.
 */
public class StampPickerToolbar extends LinearLayout {
    private final ImageButton backButton;
    private final TextView titleView;
    private final int titleHeight;

    public StampPickerToolbar(Context context, RoundedBackgroundHelper backgroundHelper) {
        super(context);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        titleHeight = UiUtils.dpToPx(context, 56);
        setMinimumHeight(titleHeight);
        backButton = new ImageButton(context);
        backButton.setImageResource(android.R.drawable.ic_menu_revert);
        backButton.setBackgroundColor(Color.TRANSPARENT);
        backButton.setVisibility(GONE);
        addView(backButton, new LayoutParams(titleHeight, titleHeight));
        titleView = new TextView(context);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        titleView.setPadding(UiUtils.dpToPx(context, 16), 0, UiUtils.dpToPx(context, 16), 0);
        addView(titleView, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
    }

    public void setTitle(int titleRes) { titleView.setText(titleRes); }
    public void setTitle(String title) { titleView.setText(title); }
    public void setTitleColor(int color) { setBackgroundColor(color); }
    public void setTitleTextColor(int color) { titleView.setTextColor(color); }
    public int getTitleHeight() { return titleHeight; }
    public View getBackButton() { return backButton; }
    public void setBackButtonOnClickListener(View.OnClickListener listener) { backButton.setOnClickListener(listener); }

    public void setBackButtonVisible(boolean visible, boolean animate) {
        backButton.setVisibility(visible ? VISIBLE : GONE);
    }

    public void setTopInset(int inset) { setPadding(getPaddingLeft(), inset, getPaddingRight(), getPaddingBottom()); }
}
