// Stand-in for the PDF SDK's font row click handler (com.pspdfkit.framework.ui.inspector.FontClickListener): the
// clicked font becomes the list's selection and is handed to the font picker's listener.
package com.pspdfkit.framework.ui.inspector

import android.view.View
import com.pspdfkit.ui.fonts.Font

internal class FontClickListener(
    private val adapter: FontListAdapter,
    private val font: Font,
    private val holder: FontListAdapter.FontViewHolder
) : View.OnClickListener {
    override fun onClick(v: View) {
        if (adapter.selectedFont == font) return
        adapter.selectedFont = font
        holder.checkmark.visibility = View.VISIBLE
        adapter.notifyDataSetChanged()
        adapter.listener.onFontSelected(font)
    }
}
