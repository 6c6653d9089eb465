/*
 * Feeds a RecyclerView one row per item of the list it is given. Each row is inflated from
 * BlockSelectableItemBinding. onBindViewHolder fills in the title, clears the old icon and loads
 * the item's icon when it has one. It also sets a click listener that passes that row's item to
 * the SelectBlockItemListener. The adapter keeps no selection state: what a tap does is up to the
 * listener.
 */
package com.prirero.android.models.block.common.select.adapter;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.prirero.android.databinding.BlockSelectableItemBinding;
import com.prirero.android.models.block.common.select.SelectBlockCreator;
import com.prirero.android.models.block.common.select.data.SelectableContent;
import com.prirero.android.utils.image.ImageLoader;

import java.util.List;

/** The items of a select block's sheet: icon and title; a tap hands the item to the listener. */
public class SelectBlockAdapter extends RecyclerView.Adapter<SelectBlockAdapter.ItemViewHolder> {

    /**
     * The caller's list is kept as given, not copied; changes to it need a notify call to reach
     * the rows.
     */
    private final List<SelectableContent> items;
    private final SelectBlockCreator.SelectBlockItemListener listener;

    public SelectBlockAdapter(List<SelectableContent> items, SelectBlockCreator.SelectBlockItemListener listener) {
        this.items = items;
        this.listener = listener;
    }

    @NonNull
    @Override
    public ItemViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row to the parent itself.
        return new ItemViewHolder(BlockSelectableItemBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ItemViewHolder holder, int position) {
        SelectableContent item = items.get(position);
        holder.binding.selectableBlockTextView.setText(item.getTitle());
        // Cleared first, so a reused row never keeps the previous item's icon when the new item
        // has none.
        holder.binding.selectableBlockImageView.setImageDrawable(null);
        if (!TextUtils.isEmpty(item.getIconUrl())) {
            ImageLoader.displayImage(item.getIconUrl(), holder.binding.selectableBlockImageView);
        }
        // The listener is set on each bind, so a reused row passes the item now bound to it, not
        // an earlier one.
        holder.binding.getRoot().setOnClickListener(v -> listener.onSelectBlockItemSelected(item));
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    static class ItemViewHolder extends RecyclerView.ViewHolder {
        final BlockSelectableItemBinding binding;

        ItemViewHolder(BlockSelectableItemBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
        }
    }
}
