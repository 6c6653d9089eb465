/*
 * Shows the available fonts in a RecyclerView, with each row drawn in its own font's typeface and
 * a checkmark on the row equal to selectedFont. Clicks are handed to a FontClickListener that gets
 * the adapter, the row's font and its holder. selectedFont is a public var, and rows only show a
 * new value once they are bound again.
 */
package com.pspdfkit.framework.ui.inspector

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.pspdfkit.R
import com.pspdfkit.ui.fonts.Font
import com.pspdfkit.ui.inspector.views.FontPickerInspectorView

/**
 * Adapter for the [RecyclerView] used for displaying fonts in the font inspector.
 */
internal class FontListAdapter(
    context: Context,
    private val recyclerView: RecyclerView,
    availableFonts: List<out Font>,
    defaultFont: Font,
    val listener: FontPickerInspectorView.FontPickerListener
) : RecyclerView.Adapter<FontListAdapter.FontViewHolder>() {

    /**
     * The list keeps the order it was given, and positions index straight into it.
     */
    private val fonts: List<out Font> = availableFonts
    var selectedFont: Font = defaultFont
    private val inflater: LayoutInflater = LayoutInflater.from(context)

    override fun getItemCount(): Int {
        return fonts.size
    }

    override fun onBindViewHolder(viewHolder: FontViewHolder, position: Int) {
        val font = fonts[position]
        viewHolder.fontView.typeface = font.defaultTypeface
        viewHolder.fontView.text = font.name
        // Font equality decides which row gets the checkmark, so at most the fonts equal to
        // selectedFont show it.
        if (font == selectedFont) {
            viewHolder.checkmark.visibility = View.VISIBLE
        } else {
            // INVISIBLE rather than GONE keeps the checkmark's space, so text lines up across
            // selected and unselected rows.
            viewHolder.checkmark.visibility = View.INVISIBLE
        }
        // Holders are recycled for other positions, so every bind sets a new listener tied to the
        // font now shown.
        viewHolder.itemView.setOnClickListener(FontClickListener(this, font, viewHolder))
        // The tag lets code map a row view back to its font.
        viewHolder.itemView.tag = font
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): FontViewHolder {
        // attachToRoot is false because RecyclerView attaches the item view itself.
        val root = inflater.inflate(R.layout.pspdf__view_inspector_font_list_item, parent, false)
        return FontViewHolder(root)
    }

    /**
     * The view holder that holds the UI information for a single font.
     */
    class FontViewHolder(root: View) : RecyclerView.ViewHolder(root) {
        val fontView: TextView = root.findViewById(R.id.pspdf__font_view)
        val checkmark: View = root.findViewById(R.id.pspdf__font_checkmark)
    }
}
