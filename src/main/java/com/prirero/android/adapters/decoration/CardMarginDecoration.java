package com.prirero.android.adapters.decoration;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.prirero.android.R;
import com.prirero.android.adapters.recyclerviews.BlocksListRecyclerAdapter;

/**
 * Gives elevated blocks (cards) a margin on every side, so their shadows and corners stay clear of
 * the neighbouring blocks; flat blocks touch.
 */
public class CardMarginDecoration extends RecyclerView.ItemDecoration {

    private final BlocksListRecyclerAdapter adapter;

    public CardMarginDecoration(BlocksListRecyclerAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        if (position == RecyclerView.NO_POSITION || position >= adapter.getItemCount() || !adapter.isElevated(position)) {
            outRect.setEmpty();
            return;
        }
        int margin = view.getResources().getDimensionPixelSize(R.dimen.cardview_margin);
        outRect.set(margin, margin, margin, margin);
    }
}
