package com.pspdfkit.framework;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

/**
 * ItemTouchHelper.Callback implementation that enables swipe deletion of items and drag and drop reordering
 * which are enabled on request and disabled by default.
 */
public class SwipeDeleteCallback extends ItemTouchHelper.Callback {

    /**
     * Both stay null until setSwipeBackground; a null one is simply not drawn.
     */
    @Nullable private Drawable deleteIcon;
    @Nullable private Paint   backgroundPaint;

    /**
     * Whether the swiping and dragging of items is currently enabled.
     */
    private boolean swipeEnabled = false;

    /**
     * Current action state as returned by {@link ItemTouchHelper}.
     */
    private int actionState = ItemTouchHelper.ACTION_STATE_IDLE;

    /**
     * Callback listener, expected to be a {@link SwipeableAdapter}.
     */
    @NonNull
    private final SwipeListener listener;

    /**
     * Create a new instance of the {@code SwipeDeleteCallback} class.
     *
     * @param listener listener to forward item delete and move events to, expected to be a {@link SwipeableAdapter}.
     */
    public SwipeDeleteCallback(@NonNull SwipeListener listener) {
        this.listener = listener;
    }

    /**
     * Set background and icon to be drawn when swiping items.
     * @param color color of the background.
     * @param icon icon to draw on the background.
     */
    public void setSwipeBackground(@ColorInt int color, @Nullable Drawable icon) {
        deleteIcon = icon;
        backgroundPaint = new Paint();
        backgroundPaint.setColor(color);
        backgroundPaint.setStyle(Paint.Style.FILL);
    }

    @Override public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        if (swipeEnabled) {
            // Drag works up and down, swipe only to the left, matching the dX < 0 check in
            // onChildDraw.
            return makeMovementFlags(ItemTouchHelper.UP | ItemTouchHelper.DOWN, ItemTouchHelper.LEFT);
        } else {
            // Zero flags disable dragging and swiping whatever the other overrides return.
            return makeMovementFlags(0, 0);
        }
    }

    @Override public boolean isItemViewSwipeEnabled() {
        return swipeEnabled;
    }

    @Override public boolean isLongPressDragEnabled() {
        return swipeEnabled;
    }

    @Override
    public void onChildDraw(Canvas c, RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, float dX, float dY, int actionState, boolean isCurrentlyActive) {
        // Kept for getActionState and updated only when a child is drawn.
        this.actionState = actionState;

        // Only leftward swipes of SwipeViewHolder items get a background, filling the whole item
        // bounds.
        if (dX < 0 && viewHolder instanceof SwipeableAdapter.SwipeViewHolder) {
            final SwipeableAdapter.SwipeViewHolder holder = (SwipeableAdapter.SwipeViewHolder) viewHolder;
            if (backgroundPaint != null) {
                c.drawRect(holder.itemView.getLeft(),
                           holder.itemView.getTop(),
                           holder.itemView.getRight(),
                           holder.itemView.getBottom(),
                           backgroundPaint);
            }
            if (deleteIcon != null) {
                // The icon is vertically centred and inset 8dp from the right. For example, top
                // 100 and height 60 put a 24px icon from 118 to 142.
                final int center = holder.itemView.getTop() + holder.itemView.getHeight() / 2;
                final int margin = UiUtils.dpToPx(recyclerView.getContext(), 8);
                deleteIcon.setBounds(holder.itemView.getRight() - deleteIcon.getIntrinsicWidth() - margin,
                                     center - deleteIcon.getIntrinsicHeight() / 2,
                                     holder.itemView.getRight() - margin,
                                     center + deleteIcon.getIntrinsicHeight() / 2);
                deleteIcon.draw(c);
            }
        }

        // super applies the dX translation to the item view.
        super.onChildDraw(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);
    }

    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder view) {
        ((SwipeableAdapter) listener).moveItem(viewHolder.getAdapterPosition(), view.getAdapterPosition());
        return true;
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
        ((SwipeableAdapter) listener).deleteItem(viewHolder.getAdapterPosition());
    }

    /**
     * Enable/disable swiping and dragging of items.
     * @param swipeEnabled should the items be swipable and can they be dragged?
     */
    public void setSwipeEnabled(boolean swipeEnabled) {
        // Takes effect the next time ItemTouchHelper queries the flags.
        this.swipeEnabled = swipeEnabled;
    }

    /**
     * @return Current {@link ItemTouchHelper} callback action status. As returned by {@link ItemTouchHelper}.
     */
    public int getActionState() {
        return actionState;
    }

    /**
     * Marker interface for the receiver of item delete and move events.
     */
    public interface SwipeListener {}
}
