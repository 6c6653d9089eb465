package com.prirero.android.adapters.decoration;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Spaces the items of a list: half the horizontal and vertical padding on each side of an item,
 * so neighbours end up a whole padding apart.
 */
public class PaddingDecoration extends RecyclerView.ItemDecoration {
    private final int horizontalPadding;
    private final int verticalPadding;

    public PaddingDecoration(int horizontalPadding, int verticalPadding) {
        this.horizontalPadding = horizontalPadding;
        this.verticalPadding = verticalPadding;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        outRect.set(horizontalPadding / 2, verticalPadding / 2, horizontalPadding / 2, verticalPadding / 2);
    }
}
