/*
 * Shows a tree of outline elements in a RecyclerView, driven by the TreeListAdapter base class.
 * The constructor calls loadOutline, which builds wrapper nodes on a background scheduler and
 * then, on the main thread, either installs the tree with its collapsed parts hidden or, when a
 * filter text was given, leaves that step out and runs search. Search scans every node in
 * flatItems off the main thread and replaces the adapter items with matches plus their ancestors,
 * while restoreState drops the search and reinstalls the full list. The searching flag and
 * flatItems are written on background threads and read on the main thread.
 */
package com.pspdfkit.framework;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.annotation.IntRange;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.VisibleForTesting;
import androidx.core.util.Pair;
import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.pspdfkit.R;
import com.pspdfkit.annotations.actions.Action;
import com.pspdfkit.annotations.actions.ActionType;
import com.pspdfkit.annotations.actions.GoToAction;
import com.pspdfkit.document.OutlineElement;

import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Adapter used for showing outline items.
 */
public class OutlineAdapter extends TreeListAdapter {

    @NonNull private final LayoutInflater inflater;
    @NonNull private final RecyclerView recyclerView;
    @NonNull private final OutlineClickListener itemClickListener;
    @NonNull private final FilterResultListener resultListener;
    @NonNull private final DataLoadedListener loadListener;
    /**
     * Left padding per depth level, 16dp converted to pixels; a row at depth 2 is indented 32dp.
     */
    private final int indentWidth;
    /**
     * Set while an expand/collapse animation runs and cleared in resetRotation, so extra taps
     * during those 150 ms are ignored.
     */
    private final AtomicBoolean clickInProgress;
    /**
     * Every node of the tree in pre-order, including nodes hidden under collapsed parents; filled
     * by addFlattened and used as the search source and by restoreState.
     */
    @NonNull private ArrayList<OutlineNode> flatItems;
    private boolean usePageLabels;
    private Disposable searchDisposable;
    /**
     * Zero means the expand icon keeps its own drawable colour instead of being tinted.
     */
    private int iconColor = 0;
    /**
     * True from the moment searchOutline starts until restoreState; disables expanding and
     * collapsing.
     */
    private boolean searching = false;
    private int defaultColor;

    public interface OutlineClickListener {
        void onOutlineClick(final OutlineElement item);
    }

    public interface FilterResultListener {
        /**
         * Receives true only when a search finished with no matches; an empty filter and
         * restoreState both report false.
         */
        void onFilterResult(final boolean isEmpty);
    }

    /**
     * Called when the outline data has been loaded.
     */
    public interface DataLoadedListener {
        void onDataLoaded();
    }

    public OutlineAdapter(@NonNull Context androidContext,
                          final List<OutlineElement> bookmarks,
                          @NonNull final RecyclerView rv,
                          @NonNull final OutlineClickListener itemClickListener,
                          @NonNull final FilterResultListener resultListener,
                          @NonNull final DataLoadedListener loadListener,
                          @Nullable final String filterText) {
        super();
        inflater = (LayoutInflater) androidContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        indentWidth = UiUtils.dpToPx(androidContext, 16);
        recyclerView = rv;
        this.itemClickListener = itemClickListener;
        this.resultListener = resultListener;
        this.loadListener = loadListener;
        clickInProgress = new AtomicBoolean(false);
        flatItems = new ArrayList<>();

        // Loading is asynchronous, so the adapter has no items until onOutlineLoaded runs on the
        // main thread.
        loadOutline(bookmarks, filterText);
    }

    private void loadOutline(final List<OutlineElement> originalBookmarks, final String filterText) {
        // Build the flat list on a background thread.
        Single.fromCallable(() -> buildFlatList(originalBookmarks))
                .subscribeOn(Modules.getThreading().getPrimaryScheduler())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe((pair) -> onOutlineLoaded(filterText, pair));
    }

    /**
     * Builds a 'flat' list of all items, leaving out the children hidden by collapsed items.
     */
    private Pair buildFlatList(final List<OutlineElement> originalBookmarks) throws Exception {
        // Visible rows, returned with hiddenItems, which maps each collapsed node to the
        // descendants it hides.
        ArrayList<OutlineNode> items = new ArrayList<>();
        HashMap<OutlineNode, List<OutlineNode>> hiddenItems = new HashMap<>();
        for (int i = 0; i < originalBookmarks.size(); ++i) {
            final OutlineNode item = new OutlineNode(originalBookmarks.get(i), 0, null);
            addFlattened(item, items);
        }

        // Walks from the end so descendants, which follow their parent in pre-order, get their
        // hiddenCount first; isCollapsed on a child is then already settled when its parent is
        // processed. Example: A with child B, and B with child D, neither element expanded: D is
        // skipped, B hides [D] with count 1, then A hides [B] only, because B is collapsed and D
        // is already listed under B.
        for (int i = flatItems.size() - 1; i >= 0; --i) {
            OutlineNode e = flatItems.get(i);
            if (e.element.isExpanded() || e.getChildren() == null || e.getChildren().isEmpty()) {
                continue;
            }
            List<OutlineNode> localHiddenItems = new ArrayList<>();
            ArrayList<OutlineNode> stack = new ArrayList<>();
            // Children are pushed in reverse so the first child is popped first, which keeps the
            // hidden list in document order.
            for (int j = e.getChildren().size() - 1; j >= 0; --j) {
                stack.add(e.getChildren().get(j));
            }
            int hidden = 0;
            while (!stack.isEmpty()) {
                OutlineNode stackItem = stack.remove(stack.size() - 1);
                localHiddenItems.add(stackItem);
                hidden++;

                // If a child isn't collapsed, process its children as well.
                if (stackItem.getChildren() != null && !stackItem.getChildren().isEmpty()
                        && !stackItem.isCollapsed()) {
                    for (int j = stackItem.getChildren().size() - 1; j >= 0; --j) {
                        stack.add(stackItem.getChildren().get(j));
                    }
                }
                // Removal relies on OutlineNode.equals, which compares depth, element and parent.
                items.remove(stackItem);
            }
            hiddenItems.put(e, localHiddenItems);
            // A non-zero count is what makes isCollapsed return true for this node.
            e.setHiddenCount(hidden);
        }

        return new Pair(items, hiddenItems);
    }

    private void onRowClicked(@NonNull final View parentView, @NonNull final View clickedView) {
        final int position = recyclerView.getChildLayoutPosition(parentView);
        // NO_POSITION covers rows that are being removed or are not yet laid out.
        if (position == RecyclerView.NO_POSITION || !isValidPosition(position)) {
            return;
        }

        final OutlineNode outlineElement = (OutlineNode) getItem(position);
        itemClickListener.onOutlineClick(outlineElement.element);
    }

    public void setDefaultColor(@ColorInt int defaultColor) {
        this.defaultColor = defaultColor;
    }

    public void setIconColor(@ColorInt int iconColor) {
        this.iconColor = iconColor;
    }

    @Override
    public int getItemViewType(@IntRange(from = 0) final int position) {
        // Type 1 is a leaf row with nothing to expand; type 0 is a row that has children or is
        // currently collapsed.
        return (!((OutlineNode) getItem(position)).isCollapsed() && ((OutlineNode) getItem(position)).getChildren().size() == 0) ? 1 : 0;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final int viewType = getItemViewType(position);
        switch (viewType) {
            case 1:
                OutlineViewHolder vh = bindRow(holder, (OutlineNode) getItem(position));
                // INVISIBLE keeps the icon's space in the layout, so leaf titles line up with the
                // titles of group rows.
                vh.expandIcon.setVisibility(View.INVISIBLE);
                break;
            case 0:
                OutlineNode outlineElement = (OutlineNode) getItem(position);
                vh = bindRow(holder, outlineElement);
                // In search mode the user cannot expand/collapse items.
                vh.expandIcon.setClickable(!searching);
                if (outlineElement.isCollapsed()) {
                    // 180 degrees marks a collapsed row; onExpandClicked and resetRotation use the
                    // same convention.
                    vh.expandIcon.setRotation(180);
                } else {
                    vh.expandIcon.setRotation(0);
                }
                break;
            default:
                throw new IllegalStateException("unknown viewType");
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType != 0 && viewType != 1) throw new IllegalStateException("unknown viewType");
        // Both view types share one layout and differ only in how the expand icon is bound.
        final View view = inflater.inflate(R.layout.pspdf__outline_pager_outline_list_item, parent, false);
        OutlineViewHolder vh = new OutlineViewHolder(view, iconColor);

        // The listeners capture the row view, not a position, and look the position up at click
        // time because holders are recycled across positions.
        view.findViewById(R.id.pspdf__outline_expand_group).setOnClickListener(v -> onExpandClicked(view, v));
        view.setOnClickListener(v -> onRowClicked(view, v));

        return vh;
    }

    private void onOutlineLoaded(final String filterText, final Pair flattenedItems) throws Exception {
        //noinspection unchecked
        if (filterText == null || filterText.isEmpty()) addItemsWithChildren((Collection) flattenedItems.first, (HashMap) flattenedItems.second);
        // An empty filter makes search only report a non-empty result, so the tree added above
        // stays on screen.
        search(filterText == null ? "" : filterText);
        loadListener.onDataLoaded();
    }

    private void resetRotation(@NonNull final View parentView, @NonNull final View clickedView) {
        final int position = recyclerView.getChildLayoutPosition(parentView);
        if (position >= 0 && position < getItemCount()) {
            // Snaps the icon to the row's real collapse state once the animation ends; the bounds
            // check covers rows that disappeared during the animation.
            clickedView.setRotation(((OutlineNode) getItem(position)).isCollapsed() ? 180 : 0);
        }
        // Clearing the flag here, not at tap time, allows the next toggle only after the animation
        // has finished.
        clickInProgress.set(false);
    }

    @VisibleForTesting
    public static class OutlineViewHolder extends RecyclerView.ViewHolder {
        View itemView;
        TextView titleView;
        TextView pageLabelView;
        ImageView expandIcon;

        OutlineViewHolder(@NonNull View view, @ColorInt int iconColor) {
            super(view);
            this.itemView = view;
            this.titleView = view.findViewById(R.id.pspdf__outline_text);
            this.pageLabelView = view.findViewById(R.id.pspdf__outline_page_number);
            final LinearLayout container = view.findViewById(R.id.pspdf__outline_bookmark_item_container);
            this.expandIcon = view.findViewById(R.id.pspdf__outline_expand_group);
            this.expandIcon.setBackgroundColor(Color.TRANSPARENT);
            // The tint is read once, when the holder is created, so later setIconColor calls only
            // affect holders created afterwards.
            if (iconColor != 0) {
                this.expandIcon.setImageDrawable(UiUtils.tintDrawable(expandIcon.getDrawable(), iconColor));
            }
        }
    }

    /**
     * Binds the view we just inflated to the {@link OutlineNode} item populating it with the data.
     *
     * @param holder The holder to extract the views from
     * @param data   The {@link OutlineNode} to bind the data from
     * @return The initialized holder
     */
    private OutlineViewHolder bindRow(@NonNull final RecyclerView.ViewHolder holder, @NonNull final OutlineNode data) {
        final OutlineViewHolder vh = (OutlineViewHolder) holder;
        vh.titleView.setText(data.element.getTitle());
        vh.pageLabelView.setText(data.element.getPageLabel());
        // Set text color.
        vh.titleView.setTextColor(data.element.getColor() != Color.BLACK ? data.element.getColor() : defaultColor);
        // Set text style.
        vh.titleView.setTypeface(null, data.element.getStyle());

        final Action elementAction = data.element.getAction();
        if (elementAction != null && elementAction.getType() == ActionType.GOTO) {
            vh.pageLabelView.setVisibility(View.VISIBLE);
            final OutlineElement outlineElement = data.element;
            // Shows the label only when page labels are enabled and the element has one; otherwise
            // shows the zero-based page index plus one, so index 4 shows as "5".
            vh.pageLabelView
                    .setText(outlineElement.getAction() != null && (outlineElement.getAction().getType() == ActionType.GOTO)
                            ? (outlineElement.getPageLabel() == null || !usePageLabels ? String.valueOf(((GoToAction) outlineElement.getAction()).getPageIndex() + 1) : outlineElement.getPageLabel()) : null);
            vh.pageLabelView.setTextColor(data.element.getColor() != Color.BLACK ? data.element.getColor() : defaultColor);
        } else {
            vh.pageLabelView.setVisibility(View.GONE);
        }
        // Padding is set in both branches because a recycled view may still carry the indent of a
        // deeper row.
        if (data.depth == 0) {
            vh.itemView.setPadding(0, 0, 0, 0);
        } else {
            final int indent = data.depth * indentWidth;
            vh.itemView.setPadding(indent, 0, 0, 0);
        }
        return vh;
    }

    /**
     * Recursively add an item and all of its children into the list.
     */
    private void addFlattened(final OutlineNode item, final ArrayList<OutlineNode> items) {
        // Pre-order insertion puts each parent before all of its descendants, the order that
        // buildFlatList's reverse pass relies on.
        flatItems.add(item);
        items.add(item);
        for (OutlineNode e : item.getChildren()) {
            addFlattened(e, items);
        }
    }

    public void setUsePageLabels(final boolean usePageLabels) {
        this.usePageLabels = usePageLabels;
    }

    private void onExpandClicked(@NonNull final View parentView, @NonNull final View clickedView) {
        if (searching) {
            return;
        }
        // Avoid double taps that change the state too many times.
        if (clickInProgress.compareAndSet(false, true)) {
            final int rowPosition = recyclerView.getChildLayoutPosition(parentView);
            toggleItem(rowPosition);

            // Rotates from the icon's current angle, and resetRotation then corrects it to the
            // real state.
            final float newRotation = clickedView.getRotation() == 180 ? 0 : 180;
            int duration = 150; // Show rotate animation.
            ViewCompat.animate(clickedView).setDuration(duration).rotation(newRotation).withEndAction(() -> resetRotation(parentView, clickedView));
        }
    }

    /**
     * Wraps an OutlineElement with its depth, parent link and the number of rows currently hidden
     * under it.
     */
    static class OutlineNode implements TreeListAdapter.TreeItem {

        final OutlineElement element;

        @Override
        public boolean equals(Object obj) {
            if (this == obj) {
                return true;
            }

            if (!(obj instanceof OutlineNode)) {
                return false;
            }

            OutlineNode other = (OutlineNode) obj;
            // Equality walks the whole parent chain, so a copy made by the copy constructor equals
            // its source; addWithAncestors depends on this when it calls indexOf.
            return (depth == other.depth) && (element.equals(other.element)) && (parent != null ? parent.equals(other.parent) : other.parent == null);
        }

        @Override
        public int hashCode() {
            // Uses the same three fields as equals, so equal nodes hash alike.
            int result = depth;
            result = 31 * result + element.hashCode();
            result = 31 * result + (parent != null ? parent.hashCode() : 0);
            return result;
        }

        int depth;
        private List<OutlineNode> children;
        /**
         * Node's parent.
         */
        @Nullable
        private OutlineNode parent;
        private int hiddenCount;

        /**
         * Creates a node for the element and, recursively, nodes for all of its children.
         *
         * @param element the current element.
         * @param depth   the relative depth.
         * @param parent  Node's parent.
         */
        private OutlineNode(@NonNull final OutlineElement element, final int depth, @Nullable OutlineNode parent) {
            this.element = element;
            this.depth = depth;
            // Recursively creates one node per descendant element, each one level deeper and
            // linked to this node as its parent.
            children = new ArrayList<>(element.getChildren().size());
            this.parent = parent;
            for (final OutlineElement e : element.getChildren()) {
                this.children.add(new OutlineNode(e, depth + 1, this));
            }
        }

        /**
         * The copy shares children and parent with the source but starts with hiddenCount zero, so
         * it shows as expanded until the caller sets a count.
         */
        OutlineNode(final OutlineNode source) {
            this.element = source.element;
            this.depth = source.depth;
            // The list itself is shared, not duplicated, so changes to it show in both nodes.
            this.children = source.children;
            this.parent = source.parent;
            hiddenCount = 0;
        }

        /**
         * Collapse state comes only from hiddenCount, not from the element's own expanded flag.
         */
        public boolean isCollapsed() {
            return hiddenCount > 0;
        }

        public List<OutlineNode> getChildren() {
            return children;
        }

        public void setHiddenCount(int count) {
            hiddenCount = count;
        }
    }

    public void search(@NonNull final String filterText) {
        // Cancels any search still running so its late result cannot overwrite this one.
        FrameworkUtils.disposeAndRun(searchDisposable);
        // An empty filter leaves the current items untouched and reports a non-empty result.
        if (filterText.isEmpty()) {
            resultListener.onFilterResult(false);
            return;
        }
        searchDisposable = Single.fromCallable(() -> searchOutline(filterText))
                .subscribeOn(Modules.getThreading().getSecondaryScheduler())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onSearchComplete);
    }

    private void addWithAncestors(@Nullable OutlineNode item, @NonNull ArrayList<OutlineNode> items) {
        if (item == null) {
            return;
        }

        // Recursing before adding puts ancestors into the list from the root downwards, so they
        // stay ahead of the matching row.
        addWithAncestors(item.parent, items);

        // An ancestor may already be present as an earlier match or as the ancestor of an earlier
        // match.
        final int previousOccurrenceIndex = items.indexOf(item);
        if (previousOccurrenceIndex == -1) {
            items.add(new OutlineNode(item));
        } else {
            // Expands an existing copy that was added as a collapsed match, so a matching
            // descendant below it stays visible.
            items.get(previousOccurrenceIndex).hiddenCount = 0;
        }
    }

    private ArrayList searchOutline(String filterText) throws Exception {
        // Set on the background thread before any results exist, so expand taps are blocked while
        // the search is still running.
        searching = true;
        ArrayList<OutlineNode> items = new ArrayList<>();
        for (OutlineNode e : flatItems) {
            final String title = e.element.getTitle();
            boolean matches = false;
            if (title != null) {
                final int filterLength = filterText.length();
                if (filterLength == 0) {
                    matches = true;
                } else {
                    // Case-insensitive search for the filter text anywhere in the title.
                    final char firstLower = Character.toLowerCase(filterText.charAt(0));
                    final char firstUpper = Character.toUpperCase(filterText.charAt(0));
                    // Scans only start offsets where the whole filter still fits; a title shorter
                    // than the filter never enters the loop and never matches.
                    for (int start = title.length() - filterLength; start >= 0; --start) {
                        final char current = title.charAt(start);
                        // Comparing the first character in both cases skips most offsets before
                        // the full case-insensitive regionMatches. Example: filter "ch" against
                        // "Chapter 1" matches at offset 0 through the uppercase 'C'.
                        if ((current == firstLower || current == firstUpper)
                                && title.regionMatches(true, start, filterText, 0, filterLength)) {
                            matches = true;
                            break;
                        }
                    }
                }
            }
            if (matches) {
                addWithAncestors(e.parent, items);

                final OutlineNode child = new OutlineNode(e);
                // A matching node with children is shown collapsed, its count being the number of
                // direct children; those children appear only if they match themselves.
                if (child.children != null && !child.children.isEmpty()) {
                    child.hiddenCount = child.children.size();
                }
                items.add(child);
            }
        }
        return items;
    }

    /**
     * Replaces all adapter items with the matches, kept in document order because flatItems is in
     * pre-order.
     */
    private void onSearchComplete(ArrayList items) throws Exception {
        clearItems();
        addItems(items);
        resultListener.onFilterResult(items.isEmpty());
    }

    /**
     * Ends search mode, shows the full flatItems list again and then collapses the rows at the
     * given positions.
     */
    public void restoreState(@Nullable final List<Integer> indexes) {
        FrameworkUtils.disposeAndRun(searchDisposable);
        searching = false;
        resultListener.onFilterResult(false);
        clearItems();
        addItems(flatItems);
        collapseItemsAt(indexes, false);
    }
}
