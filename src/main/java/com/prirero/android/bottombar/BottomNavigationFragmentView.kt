/*
 * Builds and refreshes a bottom tab bar from the source of a BottomNavDoc, and runs a tab's
 * actions when it is selected. updateBottomBar detaches the old items' reload listeners, empties
 * the item list and starts loadData. The loader callback turns each entry into a BottomNavItem
 * positioned by its index and adds a "more" item if none has id "spotman_row". It then hands the
 * list to onNavItemsLoaded, which wires badges and adds each tab once its icon loads. Colors come
 * from the "navigation_tab_bar" theme directives and are reapplied on rethemes.
 */
package com.prirero.android.bottombar

import android.graphics.drawable.Drawable
import android.view.View
import androidx.annotation.VisibleForTesting
import androidx.core.util.Pair
import com.fasterxml.jackson.databind.JsonNode
import com.prirero.android.PrireRoApplication
import com.prirero.android.api.PrireRoApi
import com.prirero.android.bottombar.data.BottomNavItem
import com.prirero.android.functions.PrireRoFunction
import com.prirero.android.helpers.NavEventsUtils
import com.prirero.android.helpers.TrHelper
import com.prirero.android.models.navdoc.BottomNavDoc
import com.prirero.android.ui.views.NavFragmentView
import com.prirero.android.utils.ObjectMapperFactory
import com.prirero.android.utils.image.ImageLoader

class BottomNavigationFragmentView(
        frg: BottomNavigationNavFragment?,
        navDoc: BottomNavDoc?,
        root: View?,
        isUniTest: Boolean = false
) : NavFragmentView<BottomNavDoc, BottomNavigationNavFragment>(frg, navDoc, root), BottomNavItem.OnBottomNavigationItemReload {

    /**
     * Item order matches load order; each item's position field, not its list index, is what the
     * fragment and the actions receive.
     */
    internal var bottomNavItems: MutableList<BottomNavItem> = ArrayList()


    init {
        // With the flag set, nothing is loaded or themed, so no fragment or data source is touched
        // at construction.
        if (!isUniTest) {
            // Skipped when running unit tests
            updateBottomBar()
            themeViews()
        }
    }

    override fun setupViews() {
        // nothing expected in here
    }

    override fun getViewHolder(): NavFragmentView.NavFragmentViewHolder? {
        return null
    }

    private fun addMenuBottomNavItemIfMissing(bottomNavItems: MutableList<BottomNavItem>) {
        // Only the id is checked, so an item titled "more" under another id still gets a second
        // one added.
        val  hasMenuItem = bottomNavItems.any { item -> item.id == "spotman_row" }
        if (!hasMenuItem) {
            // Same action shape executeItemActions reads: a "method" name plus a "params" map,
            // here opening nav_spotman.
            val spotMan = HashMap<String, Any>()
            val params = HashMap<String, Any>()
            params["_id"] ="nav_spotman"
            spotMan["method"] ="presentNav"
            spotMan["params"] =params
            val actions = listOf(spotMan)

            val url = PrireRoApi.getEventLocalDatabaseUrl(mApp.activeEvent) + "/icon.tabbar.more/file.png"
            val text = TrHelper.getInstance().find("general.more")
            val bottomNavItem = BottomNavItem("spotman_row", text, url, actions = actions)
            // Loaded items use zero-based positions, so after positions 0, 1 and 2 this item gets
            // 4, not 3.
            bottomNavItem.position = bottomNavItems.size + 1
            bottomNavItems.add(bottomNavItem)
        }
    }


    /**
     * When a tab is selected this method is issued to process event associated with it
     */
    fun bottomNavigationItemSelected(label: String): Boolean {
        if (bottomNavItems.isEmpty()) return false
        // With duplicate titles only the first match runs; false tells the caller nothing was
        // handled.
        val selectedItem = bottomNavItems.firstOrNull { it.title == label }

        if (selectedItem != null) {
            executeItemActions(selectedItem)
            return true
        }
        return false
    }

    /**
     * clears the BottomNavItem array
     */
    internal fun clearBottomNavItems() {
        bottomNavItems.clear()
    }

    internal fun executeItemActions(selectedItem: BottomNavItem) {
        for (map in selectedItem.actions) {
            // A missing or null method is treated as not runscript.
            val isRunScript = "runscript"
                .equals(map["method"] as String?, ignoreCase = true)
            // For position 2, a runscript action gets "_nav_id" = "2" and any other action gets
            // "_parent_nav_id" = "2".
            val key = if (isRunScript) "_nav_id" else BOTTOM_NAV_ITEM_INDEX

            PrireRoFunction.addParam(map, Pair(key, selectedItem.position.toString()))

            // A new HashMap copy of the action map is what reaches runEvent.
            NavEventsUtils.runEvent(HashMap(map))
        }
    }

    /**
     * Items are appended, not replaced, so callers must clear the list first, as updateBottomBar
     * does, or tabs repeat.
     */
    internal fun loadData() {
        (navDoc!! as BottomNavDoc).sourceLoader.loadSource { sourceItems ->

            for ((i, item) in sourceItems.withIndex()) {

                val navItem = ObjectMapperFactory.getObjectMapper()
                    .convertValue(item, BottomNavItem::class.java)

                navItem.position = i
                bottomNavItems.add(navItem)
            }

            // If there is no menu item, we add one
            addMenuBottomNavItemIfMissing(bottomNavItems)
            // The very list just filled is passed on, so the assignment in onNavItemsLoaded keeps
            // the same list.
            onNavItemsLoaded(bottomNavItems)
        }
    }

    /**
     * Loads a tab icon
     */
    internal fun loadImage(navItem: BottomNavItem) {
        val imgUrl = navItem.imgUrl

        // A tab appears only when its icon callback fires, and it is placed by its own position,
        // not by callback order.
        ImageLoader.loadImageAsync(imgUrl, mApp, object : ImageLoader.ImageLoadingListener() {
            override fun onLoadingComplete(resource: Drawable?) {
                navFragment!!.addBottomBarItem(
                    navItem.position,
                    resource,
                    navItem.title,
                    navItem.position
                )
            }
        })
    }

    internal fun onNavItemsLoaded(bottomNavItems: MutableList<BottomNavItem>) {

        this.bottomNavItems = bottomNavItems
        // Clearing first keeps a reload from adding tabs twice.
        navFragment!!.clearBottomBarMenu()
        for (itemBottomBar in bottomNavItems) {

            // This view becomes the item's reload listener, so badge changes arrive in
            // reloadBadge.
            itemBottomBar.initBadge(this)
            loadImage(itemBottomBar)
        }
    }


    override fun reloadBadge(position: Int, newQuantity: Int, showItem: Boolean) {
        // Quantity 3 shows 3; quantity 0 with showItem shows a 0 badge; 0 without it removes the
        // badge.
        if (newQuantity > 0 || showItem) {
            navFragment!!.showBadge(position, newQuantity)
        } else {
            navFragment!!.removeBadge(position)
        }
    }


    override fun themeViews() {
        super.themeViews()

        // Jackson's path gives a missing node rather than null for an absent key, so the has
        // checks are what skip unset colors.
        val dirs: JsonNode = navThemeDirectives.path("navigation_tab_bar")

        if (dirs != null) {
            // set bottom bar background color
            if (dirs.has("background_color")) {
                navFragment!!.setBottomBarBackgroundColor(parseColor(dirs.path("background_color").asText()))
            }
            if (dirs.has("badge_background")) {
                navFragment!!.setBadgeBackgroundColor(parseColor(dirs.path("badge_background").asText()))
            }
            if (dirs.has("badge_text")) {
                navFragment!!.setBadgeTextColor(parseColor(dirs.path("badge_text").asText()))
            }
            // Active and inactive colors apply only as a pair; one alone is ignored.
            if (dirs.has("item_active") && dirs.has("item_inactive")) {
                navFragment!!.setBottomBarColor(
                    parseColor(dirs.path("item_active").asText()),
                    parseColor(dirs.path("item_inactive").asText())
                )
            }
        }
    }

    internal fun parseColor(color: String): Int? {
        return themeHelper.parseColor(color)
    }

    override fun reThemeViews() {
        super.reThemeViews()
        themeViews()
    }


    fun unregisterItems() {
        // Must run before the list is cleared, or the old items can no longer be detached.
        for(item in bottomNavItems) {
            item.unregisterItemReload()
        }
    }
    /*
     * Unregister the listeners of the BottomNavItems
     * Clears the BottomNavItem array
     * and loads the data into them again
     */
    fun updateBottomBar() {
        // Order matters: detach, then clear, then load, so stale listeners and stale items never
        // mix with the new ones.
        this.unregisterItems()
        this.clearBottomNavItems()
        this.loadData()
    }


    companion object {
        /**
         * Parameter key that carries the tab position into actions whose method is not runscript.
         */
        const val BOTTOM_NAV_ITEM_INDEX = "_parent_nav_id"

        @VisibleForTesting
        internal fun setPrireRoApplication(prireRoApplication: PrireRoApplication) {
            // mApp supplies the active event for the "more" icon URL and the context for icon
            // loading.
            mApp = prireRoApplication
        }
    }
}
