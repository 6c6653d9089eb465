/*
 * Keeps a flat list of the visible tree items for a RecyclerView and hides or shows descendants by
 * cutting them out of that list and storing them per collapsed node. Collapsing removes a node's
 * visible subtree in display order and records it in childrenByItem; expanding reinserts that
 * stored list right after the node. Items are cast to OutlineAdapter.OutlineNode, whose collapsed
 * flag and children drive these decisions. Batch methods clear notificationsEnabled while they
 * rework the list and may send one full refresh at the end.
 */
package com.pspdfkit.framework;

import androidx.annotation.IntRange;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;

/**
 * An implementation of the {@link RecyclerView.Adapter} class that holds {@link TreeListAdapter.TreeItem}s and supports expansion/collapsing.
 */
public abstract class TreeListAdapter extends RecyclerView.Adapter {

    /**
     * Flat list in display order holding only visible items, so its indexes are adapter positions.
     */
    private List<TreeItem> items = new ArrayList<>();
    /**
     * Maps each collapsed node to the descendants removed from items when it was collapsed, in
     * display order, ready to be reinserted.
     */
    private HashMap<TreeItem, List<? extends TreeItem>> childrenByItem = new HashMap<>();
    /**
     * When false, insertItems and clearItems skip their RecyclerView notifications.
     */
    private boolean notificationsEnabled = true;

    /**
     * Interface to be implemented by the items held in this adapter.
     */
    public interface TreeItem {

    }

    /**
     * Inserts items at position.
     *
     * @param position the position where the items will be inserted.
     * @param newItems the items that will be inserted.
     */
    public void insertItems(@IntRange(from = 0) int position, @Nullable Collection<? extends TreeItem> newItems) {
        // Null or empty input changes nothing and sends no notification, so expanding a node with
        // no stored children inserts nothing.
        if (newItems == null || newItems.size() <= 0) {
            return;
        }
        items.addAll(position, newItems);
        if (notificationsEnabled) {
            notifyItemRangeInserted(position, newItems.size());
        }
    }

    /**
     * Checks whether there is an item at the corresponding position.
     *
     * @param index the position of the item.
     * @return true if there is an item at the corresponding position, false otherwise.
     */
    public boolean isValidPosition(@IntRange(from = 0) int index) {
        return index >= 0 && index < items.size();
    }

    public void expandItem(@IntRange(from = 0) int position) {
        OutlineAdapter.OutlineNode outlineNode = (OutlineAdapter.OutlineNode) items.get(position);
        if (!outlineNode.isCollapsed()) {
            return;
        }

        // Removing the entry keeps the map limited to collapsed nodes; collapsed descendants
        // inside the reinserted list keep their own entries and stay hidden.
        List<? extends TreeItem> removedChildren = childrenByItem.remove(outlineNode);
        outlineNode.setHiddenCount(0);
        insertItems(position + 1, removedChildren);
    }

    public TreeItem getItem(@IntRange(from = 0) int index) {
        return items.get(index);
    }

    public void toggleItem(@IntRange(from = 0) int position) {
        if (position < 0 || position >= items.size()) {
            return;
        }

        if (((OutlineAdapter.OutlineNode) items.get(position)).isCollapsed()) {
            expandItem(position);
        } else {
            collapseItem(position);
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public void addItems(@Nullable Collection<? extends TreeItem> newItems) {
        insertItems(items.size(), newItems);
    }

    public void addItemsWithChildren(@NonNull Collection<? extends TreeItem> newItems, @NonNull HashMap<TreeItem, List<? extends TreeItem>> childrenByItem) {
        insertItems(items.size(), newItems);
        this.childrenByItem.putAll(childrenByItem);
    }

    public void clearItems() {
        if (items.size() > 0) {
            final int itemCount = items.size();
            items.clear();
            childrenByItem.clear();
            if (notificationsEnabled) {
                notifyItemRangeRemoved(0, itemCount);
            }
        }
    }

    public void collapseItem(@IntRange(from = 0) int position) {
        notifyItemChanged(position);
        if (!isValidPosition(position)) {
            return;
        }
        final OutlineAdapter.OutlineNode outlineNode = (OutlineAdapter.OutlineNode) items.get(position);
        if (outlineNode.getChildren() == null || outlineNode.getChildren().isEmpty()) {
            return;
        }

        ArrayList<TreeItem> removedChildItems = new ArrayList<>();
        final ArrayList<TreeItem> bfsQueue = new ArrayList<>();
        int removedChildrenCount = 0;

        // Iterate in the reverse order to preserve the same order in the bfsQueue
        for (int i = outlineNode.getChildren().size() - 1; i >= 0; --i) {
            bfsQueue.add((TreeItem) outlineNode.getChildren().get(i));
        }

        // bfsQueue is used as a stack: children are pushed last to first and popped from the end,
        // giving a depth-first pre-order that matches the flat list. Children of a node that is
        // itself collapsed are not pushed, since they already sit in that node's own entry.
        // Example: A has children B and C, B has child D; the pops give B, D, C, so three items
        // are removed from position + 1.
        while (!bfsQueue.isEmpty()) {
            final TreeItem currentItem = bfsQueue.remove(bfsQueue.size() - 1);
            removedChildItems.add(currentItem);
            removedChildrenCount += 1;

            final OutlineAdapter.OutlineNode currentNode = (OutlineAdapter.OutlineNode) currentItem;
            if (currentNode.getChildren() != null && !currentNode.getChildren().isEmpty()) {
                if (!currentNode.isCollapsed()) {
                    // Iterate in the reverse order to preserve the same order in the bfsQueue
                    for (int i = currentNode.getChildren().size() - 1; i >= 0; --i) {
                        bfsQueue.add((TreeItem) currentNode.getChildren().get(i));
                    }
                }
            }
            // Removal matches the first equal object, not an index.
            items.remove(currentNode);
        }

        // Overwrites any earlier entry stored for this node.
        childrenByItem.put(outlineNode, removedChildItems);
        outlineNode.setHiddenCount(removedChildrenCount);
        // This notification and the notifyItemChanged at the top are sent whether or not
        // notificationsEnabled is set.
        notifyItemRangeRemoved(position + 1, removedChildrenCount);
    }

    public ArrayList<Integer> collapseAllItems(boolean shouldRestoreOriginalState) {
        final boolean previousNotificationsEnabled = notificationsEnabled;
        notificationsEnabled = false;
        final ArrayList<Integer> originalStateList = new ArrayList<>();

        // Expands every collapsed node, including ones revealed by an earlier expansion because
        // the loop re-reads items.size(); each expansion only inserts after index i, so the
        // recorded indexes stay valid in the fully expanded list.
        for (int i = 0; i < items.size(); ++i) {
            if (((OutlineAdapter.OutlineNode) items.get(i)).isCollapsed()) {
                expandItem(i);
                originalStateList.add(i);
            }
        }

        if (shouldRestoreOriginalState) {
            // Collapsing from the highest index down keeps the lower recorded indexes valid,
            // because each collapse only removes items after its own position.
            for (int i = originalStateList.size() - 1; i >= 0; --i) {
                collapseItem(originalStateList.get(i));
            }
        }

        notificationsEnabled = previousNotificationsEnabled;
        // Without restoring, no refresh is sent for the expansions done above.
        if (shouldRestoreOriginalState && notificationsEnabled) {
            notifyDataSetChanged();
        }
        return originalStateList;
    }

    /**
     * Positions refer to the fully expanded list, as returned by collapseAllItems; clearExisting
     * expands every collapsed node first so that they line up.
     */
    public void collapseItemsAt(@Nullable List<Integer> positions, boolean clearExisting) {
        if (positions == null) {
            return;
        }
        final boolean previousNotificationsEnabled = notificationsEnabled;
        notificationsEnabled = false;

        // In case some items are already collapsed, the states will be kinda messed up if we don't expand everything first.
        if (clearExisting) {
            for (int i = 0; i < items.size(); ++i) {
                if (((OutlineAdapter.OutlineNode) items.get(i)).isCollapsed()) {
                    expandItem(i);
                }
            }
        }

        // High-to-low order for the same reason as in collapseAllItems: earlier positions are not
        // shifted by later collapses.
        for (int i = positions.size() - 1; i >= 0; --i) {
            collapseItem(positions.get(i));
        }

        notificationsEnabled = previousNotificationsEnabled;
        if (notificationsEnabled) {
            notifyDataSetChanged();
        }
    }
}
