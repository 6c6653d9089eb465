// Stand-in for the PDF SDK's internal annotation list adapter (com.pspdfkit.framework.AnnotationListAdapter): one
// text row per listed annotation (its type and contents), with a loading flag.
package com.pspdfkit.framework;

import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

public class AnnotationListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final List<AnnotationListItem> items = new ArrayList<>();
    private boolean loading;

    public void setItems(List<? extends AnnotationListItem> newItems) {
        items.clear();
        items.addAll(newItems);
        notifyDataSetChanged();
    }

    public void addItems(List<? extends AnnotationListItem> newItems) {
        int start = items.size();
        items.addAll(newItems);
        notifyItemRangeInserted(start, newItems.size());
    }

    public void clear() {
        items.clear();
        notifyDataSetChanged();
    }

    /**
     * The flag is only stored; nothing in this stub reads it, so neither the item count nor the
     * rows change while loading.
     */
    public void setLoading(boolean loading) { this.loading = loading; }


    @Override public int getItemCount() { return items.size(); }

    @Override public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        TextView row = new TextView(parent.getContext());
        int padding = UiUtils.dpToPx(parent.getContext(), 16);
        row.setPadding(padding, padding, padding, padding);
        return new RecyclerView.ViewHolder(row) {};
    }

    @Override public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        AnnotationListItem item = items.get(position);
        String text = item.getAnnotation() == null ? "" : item.getAnnotation().getType().name()
                + (item.getAnnotation().getContents() != null ? ": " + item.getAnnotation().getContents() : "");
        ((TextView) holder.itemView).setText(text);
    }
}
