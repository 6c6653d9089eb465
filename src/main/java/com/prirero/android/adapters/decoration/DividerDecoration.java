/*
 * Reserves space under each row but the last in getItemOffsets, then fills that gap with a
 * rectangle in the divider colour in onDraw.
 */
package com.prirero.android.adapters.decoration;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.prirero.android.adapters.recyclerviews.BlocksListRecyclerAdapter;
import com.prirero.android.helpers.DeviceHelper;
import com.prirero.android.helpers.ThemeHelper;
import com.prirero.android.models.navdoc.BlocksListNavDoc;

/**
 * Draws the nav doc's list divider (colour, height in dp) below each item but the last.
 */
public class DividerDecoration extends RecyclerView.ItemDecoration {
    private final BlocksListRecyclerAdapter adapter;
    private final Paint paint = new Paint();
    private final int height;

    public DividerDecoration(BlocksListRecyclerAdapter adapter, BlocksListNavDoc.ListDivider divider) {
        this.adapter = adapter;
        // fromDensity's result is rounded and kept at least 1 px, so a value that rounds to 0,
        // such as 0.4, still draws a 1 px line.
        this.height = Math.max(1, Math.round(DeviceHelper.fromDensity(divider.getHeight())));
        paint.setColor(ThemeHelper.getInstance().parseColor(divider.getColor(), Color.LTGRAY));
    }

    private boolean hasDivider(View view, RecyclerView parent) {
        int position = parent.getChildAdapterPosition(view);
        // The last row is itemCount - 1, so neither it nor a view without an adapter position gets
        // a divider.
        return position != RecyclerView.NO_POSITION && position < adapter.getItemCount() - 1;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        if (hasDivider(view, parent)) outRect.bottom = height;
    }

    @Override
    public void onDraw(@NonNull Canvas canvas, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            if (!hasDivider(child, parent)) continue;
            // Adding translationY keeps the divider under its row while the row is animated.
            float top = child.getBottom() + child.getTranslationY();
            canvas.drawRect(child.getLeft(), top, child.getRight(), top + height, paint);
        }
    }
}
