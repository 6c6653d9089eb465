// Stand-in for the PDF SDK's internal swipe-to-delete list adapter (com.pspdfkit.framework.SwipeableAdapter).
package com.pspdfkit.framework;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Subclasses supply moving and deleting items; the holder adds nothing.
 */
public abstract class SwipeableAdapter<VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH>
        implements SwipeDeleteCallback.SwipeListener {
    public abstract void moveItem(int from, int to);

    public abstract void deleteItem(int position);

    public static class SwipeViewHolder extends RecyclerView.ViewHolder {
        public SwipeViewHolder(View itemView) { super(itemView); }
    }
}
