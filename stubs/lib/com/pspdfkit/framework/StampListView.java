// Stand-in for the PDF SDK's internal stamp list (com.pspdfkit.framework.StampListView): one row per stamp; a tap
// picks it.
package com.pspdfkit.framework;

import android.content.Context;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.pspdfkit.annotations.stamps.StampPickerItem;

import java.util.ArrayList;
import java.util.List;

public class StampListView extends ScrollView {
    public interface OnStampSelectedListener {
        void onStampSelected(StampPickerItem item);
    }

    private final OnStampSelectedListener listener;
    private final LinearLayout rows;
    private List<StampPickerItem> items = new ArrayList<>();

    public StampListView(Context context, OnStampSelectedListener listener) {
        super(context);
        this.listener = listener;
        rows = new LinearLayout(context);
        rows.setOrientation(LinearLayout.VERTICAL);
        addView(rows);
    }

    public List<StampPickerItem> getItems() { return items; }

    public void setItems(List<StampPickerItem> items) {
        this.items = new ArrayList<>(items);
        rows.removeAllViews();
        int padding = UiUtils.dpToPx(getContext(), 16);
        for (StampPickerItem item : this.items) {
            TextView row = new TextView(getContext());
            row.setText(item.getTitle());
            row.setTextColor(item.getTextColor());
            row.setPadding(padding, padding, padding, padding);
            row.setOnClickListener(v -> listener.onStampSelected(item));
            rows.addView(row);
        }
    }
}
