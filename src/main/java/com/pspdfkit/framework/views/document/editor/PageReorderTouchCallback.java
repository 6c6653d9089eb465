/*
 * Adapts RecyclerView's ItemTouchHelper for reordering pages: a long press starts a drag in any
 * direction, and swiping is disabled. The listener is told when a drag starts, for each accepted
 * move, and on release. Moves between items of different view types are refused.
 */
package com.pspdfkit.framework.views.document.editor;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Simple touch callback that delegates movement to the passed {@link PageReorderListener}.
 */
public class PageReorderTouchCallback extends ItemTouchHelper.Callback {

    @NonNull
    private final PageReorderListener listener;

    public PageReorderTouchCallback(@NonNull PageReorderListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean isLongPressDragEnabled() {
        return true;
    }

    @Override
    public boolean isItemViewSwipeEnabled() {
        return false;
    }

    @Override
    public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        super.clearView(recyclerView, viewHolder);
        // Runs after the default reset of the item view, once the drag or its settle animation
        // ends.
        this.listener.onItemReleased(viewHolder);
    }

    @Override
    public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        // All four directions allow dragging across a grid; the zero swipe flags match
        // isItemViewSwipeEnabled returning false.
        int dragFlags = ItemTouchHelper.LEFT | ItemTouchHelper.UP | ItemTouchHelper.RIGHT | ItemTouchHelper.DOWN;
        return makeMovementFlags(dragFlags, 0);
    }

    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder source, RecyclerView.ViewHolder target) {
        // Returning false leaves both items in place and skips the listener, so a drag never
        // crosses into items of another view type.
        if (source.getItemViewType() != target.getItemViewType()) {
            return false;
        }

        this.listener.onItemMoved(source, target);
        return true;
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
        // not implemented
    }

    @Override
    public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
        // The idle state arrives when a drag ends, and that end is already reported through
        // clearView.
        if (actionState != ItemTouchHelper.ACTION_STATE_IDLE) {
            this.listener.onItemSelected(viewHolder);
        }
        super.onSelectedChanged(viewHolder, actionState);
    }
}
