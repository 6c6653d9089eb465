/*
 * Splits the spacing so every grid column keeps the same width. Each item's left and right insets
 * come from its span start and span end, scaled by spanCount, and a non-grid layout counts as one
 * span. With includeEdge, the outer sides, the top of the first row and every bottom also get
 * spacing; without it, only the gaps between items do.
 */
package com.prirero.android.adapters.decoration;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Even spacing between a RecyclerView's items, in a list or a grid (by span index and size);
 * includeEdge also puts it around the outer items.
 */
public class SpacingDecoration extends RecyclerView.ItemDecoration {
    private final int horizontalSpacing;
    private final int verticalSpacing;
    private final boolean includeEdge;

    public SpacingDecoration(int horizontalSpacing, int verticalSpacing, boolean includeEdge) {
        this.horizontalSpacing = horizontalSpacing;
        this.verticalSpacing = verticalSpacing;
        this.includeEdge = includeEdge;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        // Rows with no adapter position are left with the offsets they came in with.
        if (position == RecyclerView.NO_POSITION) {
            return;
        }
        int spanCount = 1;
        int spanIndex = 0;
        int spanSize = 1;
        if (parent.getLayoutManager() instanceof GridLayoutManager) {
            GridLayoutManager grid = (GridLayoutManager) parent.getLayoutManager();
            GridLayoutManager.LayoutParams lp = (GridLayoutManager.LayoutParams) view.getLayoutParams();
            spanCount = grid.getSpanCount();
            spanIndex = lp.getSpanIndex();
            spanSize = lp.getSpanSize();
        }
        int column = spanIndex;
        int columnEnd = spanIndex + spanSize;
        if (includeEdge) {
            // With includeEdge, 3 spans and spacing 12: column 0 gets left 12 and right 4, column
            // 1 gets 8 and 8, and column 2 gets 4 and 12. Both edges and each gap (4+8, 8+4) come
            // to 12.
            outRect.left = horizontalSpacing - column * horizontalSpacing / spanCount;
            outRect.right = columnEnd * horizontalSpacing / spanCount;
            // Top spacing goes only to items in the first row: position below spanCount and equal
            // to its span index.
            outRect.top = position < spanCount && spanIndex == position ? verticalSpacing : 0;
            outRect.bottom = verticalSpacing;
        } else {
            // Without edges, 3 spans and spacing 12: column 0 gets 0 and 8, column 1 gets 4 and 4,
            // and column 2 gets 8 and 0, so each gap is 12 and the outer edges are 0.
            outRect.left = column * horizontalSpacing / spanCount;
            outRect.right = horizontalSpacing - columnEnd * horizontalSpacing / spanCount;
            // Space goes above items from position spanCount on; the bottom inset is left unset.
            outRect.top = position >= spanCount ? verticalSpacing : 0;
        }
    }
}
