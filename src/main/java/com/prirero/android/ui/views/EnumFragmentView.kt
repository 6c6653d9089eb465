/*
 * Renders an enum nav doc as a vertical list. setupViews gathers the doc's headers, then those of
 * its elements not flagged for the nav bar, gets row views for them from a views cache, puts them
 * in the scroll view's content layout and then sets up the toolbar. With banner layout enabled, a
 * lone old-style profile row is switched to the new row type, and the theme directives gain a
 * matching entry copied from the old type. themeViews styles the content divider and scroll view,
 * and reThemeViews reruns setup and theming after the superclass.
 */
package com.prirero.android.ui.views

import android.view.View
import android.widget.LinearLayout
import android.widget.ScrollView
import com.fasterxml.jackson.databind.JsonNode
import com.fasterxml.jackson.databind.node.ObjectNode
import com.prirero.android.R
import com.prirero.android.fragments.EnumNavFragment
import com.prirero.android.helpers.Themer
import com.prirero.android.models.SpotManRowNavDoc
import com.prirero.android.models.navdoc.EnumNavDoc
import com.prirero.android.models.navdoc.RenderableNavDoc
import com.prirero.android.utils.ViewsCache

/**
 * Fragment view rendering the header and element rows of an enum nav doc.
 */

class EnumFragmentView(frg: EnumNavFragment?, navDoc: EnumNavDoc?, root: View?) :
        NavFragmentView<EnumNavDoc, EnumNavFragment>(frg, navDoc, root) {
    private val rowViewsCache = ViewsCache()
    /**
     * Bound once in init to the inflated view; setupViews and themeViews reach the scroll and
     * content layouts only through it.
     */
    private var viewHolder: EnumViewHolder

    init {
        viewHolder = EnumViewHolder(view)
        // Only theming runs here; the row list is filled by setupViews.
        themeViews()
    }

    private fun clearAllViews() {
        val rows_content = viewHolder.content
        rows_content.removeAllViews()
    }

    /**
     * Returns an empty list for a null doc; otherwise keeps the elements in order, dropping those
     * whose isInNavBar is true.
     */
    private fun removeElementsPresentInTheBottomBar(enumNavDoc: EnumNavDoc?): List<SpotManRowNavDoc> {
        if (enumNavDoc == null)
            return emptyList()
        return (enumNavDoc.elements as List<SpotManRowNavDoc>).filter { x -> !x.isInNavBar }
    }

    /**
     * Switches the old profile row to the new profile row type, only when exactly one such row exists.
     */
    private fun replaceOldProfileRow(rows: List<SpotManRowNavDoc>) {
        var badRowCount = 0
        var profileGroupNavRow: SpotManRowNavDoc? = null
        // Example: row types [profilerow_nav, x, profilerow_nav]. The first match is kept, the
        // second clears it and stops the loop, so nothing is renamed.
        for (row in rows) {
            val renderInfo = row.renderInfo

            if (renderInfo.rowNavRenderType == "profilerow_nav") {
                if (badRowCount == 0) {
                    badRowCount++
                    profileGroupNavRow = row
                } else {
                    profileGroupNavRow = null
                    break
                }
            }
        }

        profileGroupNavRow?.renderInfo?.rowNavRenderType = "profile_new_row_nav"
    }

    /**
     * Reuses the theme of the old profile row for the new profile row type.
     */
    private fun updateNavThemeDirectives(navDirectives: JsonNode): JsonNode {
        // ObjectNode.set changes the passed directives object in place rather than building a
        // copy.
        return (navDirectives as ObjectNode).set("profile_new_row_nav",
                navDirectives.get("profilerow_nav"))
    }

    override fun reThemeViews() {
        super.reThemeViews()
        setupViews()
        themeViews()
    }

    override fun setupViews() {
        var navDirectives = navThemeDirectives

        val rows = ArrayList<RenderableNavDoc>()
        // Headers always come first and are never filtered or renamed; only elements go through
        // the nav-bar filter and the profile row switch.
        rows.addAll(navDoc!!.headers)
        val elements = removeElementsPresentInTheBottomBar(navDoc)
        val isBanner = navDoc!!.isBannerLayoutEnabled
        if (isBanner) {
            replaceOldProfileRow(elements)
            navDirectives = updateNavThemeDirectives(navDirectives)
        }
        rows.addAll(elements)

        // Views are obtained before the old ones are removed from content, then added back in the
        // order of rows.
        val rowsView = rowViewsCache.getViewsForDocs(rows, navDirectives)
        clearAllViews()

        for (rowView in rowsView) {
            viewHolder.content.addView(rowView)
        }

        setupToolBar()
    }

    override fun themeViews() {
        super.themeViews()
        val navDirectives = navThemeDirectives
        val viewE = viewHolder
        Themer.themeEnumViewDivider("list", viewE.content, navDirectives)
        Themer.themeScrollView("view", viewE.scroll, navDirectives)
    }

    override fun getViewHolder(): EnumViewHolder {
        return viewHolder
    }

    inner class EnumViewHolder(view: View) : NavFragmentView.NavFragmentViewHolder(view) {
        val scroll: ScrollView = view.findViewById<View>(R.id.scroller) as ScrollView
        val content: LinearLayout = view.findViewById<View>(R.id.content) as LinearLayout
    }
}
