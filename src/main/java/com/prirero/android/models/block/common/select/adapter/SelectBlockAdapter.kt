package com.prirero.android.models.block.common.select.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.prirero.android.databinding.BlockSelectableItemBinding
import com.prirero.android.models.block.common.select.SelectBlockCreator
import com.prirero.android.models.block.common.select.data.SelectableContent
import com.prirero.android.utils.image.ImageLoader

/**
 * The items of a select block's sheet: icon and title; a tap hands the item to the listener.
 */
class SelectBlockAdapter(
    private val items: List<SelectableContent>,
    private val listener: SelectBlockCreator.SelectBlockItemListener
) : RecyclerView.Adapter<SelectBlockAdapter.ItemViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        ItemViewHolder(BlockSelectableItemBinding.inflate(LayoutInflater.from(parent.context), parent, false))

    override fun onBindViewHolder(holder: ItemViewHolder, position: Int) {
        val item = items[position]
        holder.binding.selectableBlockTextView.text = item.title
        holder.binding.selectableBlockImageView.setImageDrawable(null)
        if (item.iconUrl.isNotEmpty()) {
            ImageLoader.displayImage(item.iconUrl, holder.binding.selectableBlockImageView)
        }
        holder.binding.root.setOnClickListener { listener.onSelectBlockItemSelected(item) }
    }

    override fun getItemCount() = items.size

    class ItemViewHolder(val binding: BlockSelectableItemBinding) : RecyclerView.ViewHolder(binding.root)
}
