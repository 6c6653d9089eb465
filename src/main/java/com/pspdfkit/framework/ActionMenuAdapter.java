/*
 * Shows a list of ActionMenuItem objects in a RecyclerView and forwards taps and long presses to
 * an optional listener. setItems replaces the shared backing list, and onBindViewHolder copies
 * each item's label, icon and enabled state into its row view. Each view holder applies the label
 * color and, when it is nonzero, the icon background color once when it is created. Its click
 * handlers then look up the item at the holder's current adapter position in that same list.
 */
package com.pspdfkit.framework;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.pspdfkit.R;
import com.pspdfkit.framework.views.utils.recyclerview.a;
import com.pspdfkit.ui.actionmenu.ActionMenuItem;

import java.util.ArrayList;
import java.util.List;

public class ActionMenuAdapter extends RecyclerView.Adapter {

    /**
     * May be null, in which case clicks are ignored and long clicks are not consumed.
     */
    @Nullable private final ActionMenuListener itemListener;
    @NonNull private final List<ActionMenuItem> actionMenuItems = new ArrayList<>();
    /**
     * A value of 0 means no tinted circle and no extra icon padding are applied.
     */
    @ColorInt private final int iconBackgroundColor;
    @ColorInt private final int labelTextColor;

    public ActionMenuAdapter(@Nullable final ActionMenuListener listener,
                             @ColorInt int iconBackgroundColor,
                             @ColorInt int labelTextColor) {
        this.itemListener = listener;
        this.iconBackgroundColor = iconBackgroundColor;
        this.labelTextColor = labelTextColor;
    }

    @Override
    public int getItemCount() {
        return actionMenuItems.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        // The cast holds because onCreateViewHolder only ever returns ActionMenuViewHolder.
        final ActionMenuViewHolder actionMenuViewHolder = (ActionMenuViewHolder) viewHolder;
        final ActionMenuItem actionMenuItem = actionMenuItems.get(position);
        actionMenuViewHolder.actionMenuItemView.setLabel(actionMenuItem.getLabel());
        actionMenuViewHolder.actionMenuItemView.setIcon(actionMenuItem.getIcon());
        actionMenuViewHolder.actionMenuItemView.setEnabled(actionMenuItem.isEnabled());
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        a actionMenuItemView = new a(parent.getContext());
        return new ActionMenuViewHolder(actionMenuItemView);
    }

    public void setItems(@NonNull List<ActionMenuItem> actionItems) {
        // The old size is read before clearing so the removal range covers every previous row. For
        // example, going from 3 to 5 items reports rows 0 to 2 removed, then rows 0 to 4 inserted.
        int previousNumberOfItems = actionMenuItems.size();
        actionMenuItems.clear();
        actionMenuItems.addAll(actionItems);
        notifyItemRangeRemoved(0, previousNumberOfItems);
        notifyItemRangeInserted(0, actionItems.size());
    }

    public class ActionMenuViewHolder extends RecyclerView.ViewHolder {

        @NonNull private final a actionMenuItemView;

        ActionMenuViewHolder(View itemView) {
            super(itemView);
            this.actionMenuItemView = (a) itemView;
            actionMenuItemView.setLabelTextColor(labelTextColor);
            // A color of 0 is treated as unset, so no circle is drawn behind the icon.
            if (iconBackgroundColor != 0) {
                // When a background color is set, draw a tinted circle behind the icon.
                actionMenuItemView
                        .setIconBackground(UiUtils.getTintedDrawable(actionMenuItemView.getContext(), R.drawable.pspdf__circle_shape, iconBackgroundColor));
                // The padding is 6 dp converted to pixels, which keeps the icon inside the circle.
                actionMenuItemView.setIconPadding(UiUtils.dpToPx(actionMenuItemView.getContext(), 6));
            }
            itemView.setOnClickListener(view -> onItemClick(view));
            itemView.setOnLongClickListener(view -> onItemLongClick(view));
        }

        private boolean onItemLongClick(View view) {
            if (itemListener != null) {
                // The position is read at click time, not captured at bind time, so it follows
                // later list changes. The bounds check skips a negative position and any position
                // past the current list.
                final int position = getAdapterPosition();
                if (position >= 0 && position < actionMenuItems.size()) {
                    return itemListener.onActionMenuItemLongClicked(actionMenuItems.get(position));
                }
            }
            // Returning false leaves the long click unconsumed when there is no listener or no
            // valid position.
            return false;
        }

        private void onItemClick(View view) {
            if (itemListener != null) {
                final int position = getAdapterPosition();
                if (position >= 0 && position < actionMenuItems.size()) {
                    itemListener.onActionMenuItemClicked(actionMenuItems.get(position));
                }
            }
        }
    }

    public interface ActionMenuListener {

        /**
         * Both callbacks have empty defaults, so implementers override only the ones they need; a
         * long click is unconsumed by default.
         */
        default void onActionMenuItemClicked(@NonNull ActionMenuItem item) {}

        default boolean onActionMenuItemLongClicked(@NonNull ActionMenuItem item) { return false; }
    }
}
