/*
 * Draws a sticky header in onDrawOver. It asks the adapter for the sticky header of the top
 * visible row and renders that block into an off-list view made with the adapter's own view
 * holder. It then draws the view at the list top, shifted up when another sticky header row comes
 * close. The built view is cached together with the position, block and width it was made for.
 */
package com.prirero.android.adapters.decoration;

import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.prirero.android.adapters.recyclerviews.BlocksListRecyclerAdapter;
import com.prirero.android.models.block.BlockCreator;
import com.prirero.android.models.block.BlockInfo;

import timber.log.Timber;

/**
 * Keeps the last sticky header block above the first visible item drawn at the top of the list;
 * the next sticky header pushes it up as it arrives.
 */
public class StickyHeaderDecoration extends RecyclerView.ItemDecoration {
    private final BlocksListRecyclerAdapter adapter;
    /**
     * These form the cache key for headerView; getHeaderView rebuilds the view when any of them
     * differs.
     */
    private int headerPosition = RecyclerView.NO_POSITION;
    private View headerView;
    private BlockInfo headerBlock;
    private int headerWidth;

    public StickyHeaderDecoration(BlocksListRecyclerAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onDrawOver(@NonNull Canvas canvas, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        if (parent.getChildCount() == 0) return;
        int topPosition = parent.getChildAdapterPosition(parent.getChildAt(0));
        if (topPosition == RecyclerView.NO_POSITION) return;
        try {
            BlockInfo header = adapter.getStickyHeader(topPosition);
            // indexOf compares with equals, so the first equal block in the list is taken.
            int position = header == null ? RecyclerView.NO_POSITION : adapter.getList().indexOf(header);
            if (position == RecyclerView.NO_POSITION) return;
            View view = getHeaderView(parent, position);

            // The next sticky header, once it reaches the drawn one, pushes it up.
            float offset = 0;
            // Starts at child 1, because child 0 is the top row the header was looked up for.
            for (int i = 1; i < parent.getChildCount(); i++) {
                View child = parent.getChildAt(i);
                int childPosition = parent.getChildAdapterPosition(child);
                if (childPosition != position && childPosition != RecyclerView.NO_POSITION && adapter.isStickyHeader(childPosition)) {
                    // The offset is negative only when the next header's top is above the drawn
                    // header's bottom. With a 40 px header, a next header at top 25 gives -15; at
                    // top 60 it stays 0.
                    offset = Math.min(0, child.getTop() - view.getHeight());
                    break;
                }
            }
            canvas.save();
            // The left padding lines the header up with the list content.
            canvas.translate(parent.getPaddingLeft(), offset);
            view.draw(canvas);
            canvas.restore();
        } catch (RuntimeException e) {
            // The list cannot be read while the adapter shows its loading row.
            Timber.d(e);
        }
    }

    private View getHeaderView(RecyclerView parent, int position) {
        BlockInfo block = adapter.getList().get(position);
        int width = parent.getWidth() - parent.getPaddingLeft() - parent.getPaddingRight();
        // The block is compared by identity, so a new but equal block object still triggers a
        // rebuild.
        if (position != headerPosition || headerView == null || block != headerBlock || width != headerWidth) {
            // The holder is bound but never attached to the list; the measure and layout below
            // make it drawable on its own.
            BlockCreator.BlockViewHolder holder = adapter.onCreateViewHolder(parent, adapter.getItemViewType(position));
            adapter.onBindViewHolder(holder, position);
            headerView = holder.itemView;
            headerPosition = position;
            headerBlock = block;
            headerWidth = width;
            // The width is exactly the content width; the height may be at most the list's height.
            headerView.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(parent.getHeight(), View.MeasureSpec.AT_MOST));
            headerView.layout(0, 0, headerView.getMeasuredWidth(), headerView.getMeasuredHeight());
        }
        return headerView;
    }
}
