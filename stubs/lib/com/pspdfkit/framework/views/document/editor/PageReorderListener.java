// Stand-in for the PDF SDK's page reorder callbacks (com.pspdfkit.framework.views.document.editor.PageReorderListener).
package com.pspdfkit.framework.views.document.editor;

import androidx.recyclerview.widget.RecyclerView;

public interface PageReorderListener {
    void onItemSelected(RecyclerView.ViewHolder viewHolder);

    void onItemMoved(RecyclerView.ViewHolder source, RecyclerView.ViewHolder target);

    void onItemReleased(RecyclerView.ViewHolder viewHolder);
}
