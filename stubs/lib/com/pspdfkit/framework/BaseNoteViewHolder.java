// Stand-in for the PDF SDK's internal base of the note editor's card holders (com.pspdfkit.framework.BaseNoteViewHolder).
package com.pspdfkit.framework;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public abstract class BaseNoteViewHolder<T> extends RecyclerView.ViewHolder {
    public BaseNoteViewHolder(View itemView) { super(itemView); }
}
