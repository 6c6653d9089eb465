/*
 * Hosts a bottom navigation bar and a coordinator area for snackbars, both built from the bottom
 * nav document of the app's active event. The document is taken at construction. onCreateView then
 * inflates the layout, wraps it in a BottomNavigationFragmentView, registers a local NAV_EVENT
 * receiver and attaches the selection listeners, and onDestroy releases those same pieces. Item
 * selections go to the view object by menu title, and document-change and notify callbacks both
 * end in its updateBottomBar. The companion navBackstack is shared by all instances: when a
 * NAV_EVENT arrives while it is empty, the bar reselects its first item.
 */
package com.prirero.android.bottombar

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.res.ColorStateList
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.android.material.snackbar.BaseTransientBottomBar
import com.google.android.material.snackbar.Snackbar
import com.prirero.android.R
import com.prirero.android.appreload.BaseAppReloadReceiver
import com.prirero.android.appreload.receivers.delayed.DelayedAppReloadReceiver
import com.prirero.android.fragments.NavFragment
import com.prirero.android.models.navdoc.BottomNavDoc
import com.prirero.android.utils.ReloadTriggers
import java.util.HashMap
import java.util.Stack
import kotlin.jvm.JvmField

class BottomNavigationNavFragment : NavFragment<BottomNavDoc, BottomNavigationFragmentView>() {

    companion object {

        @JvmField
        var navBackstack = Stack<Int>()
        /**
         * Event which will remove snackbar if present in this fragment - when navigation will be changed
         */
        public const val NAV_EVENT = "BottomNavigationNavFragment#navEvent"
        public const val TAPPED_ON_ALREADY_ACTIVE_ITEM = "BottomNavigationNavFragment#TappedOnAlreadyActiveItem"

        public const val BOTTOM_NAV_SHOWN = "BottomNavigationNavFragment#shown"
        public const val BOTTOM_NAV_HIDDEN_REMOVED = "BottomNavigationNavFragment#hiddenOrRemoved"

        public const val BOTTOM_NAV_INDEX_ITEM_UNDEFINED = -1
    }

    /**
     * Both badge colors stay 0 until their setters run, and showBadge applies whatever is stored,
     * so the setters must be called before badges are shown.
     */
    private var badgeTextColor: Int = 0
    private var badgeBackgroundColor: Int = 0
    private var bottomNavigationView: BottomNavigationView? = null
    private var snackbar: Snackbar? = null
    private var snackbarContainer: CoordinatorLayout? = null

    /**
     * Runs at construction, before onCreateView, so navDoc is already set when the view object is
     * built; with no active event navDoc stays null.
     */
    init {
        val activeEvent = mApp.activeEvent
        if (activeEvent != null) {
            val navDoc = activeEvent.bottomNavDoc

            setNavDoc(navDoc)
            setArgumentsNavDoc(navDoc)
        }
    }

    /**
     * Registered in onCreateView and unregistered in onDestroy, so it only reacts while this
     * fragment has a view.
     */
    private val navEventReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            // Always remove snackbar
            dismissSnackbar()

            if (navBackstack.size == 0) {
                selectBottomBarFirstItem()
            }
        }
    }

    private fun dismissSnackbar() = run {

        if (snackbar != null && snackbar!!.isShownOrQueued) {
            snackbar!!.dismiss()
        }
    }

    private fun initListeners() {

        // The view object's boolean becomes the listener result, and only true makes the tapped
        // item display as selected.
        bottomNavigationView!!.setOnNavigationItemSelectedListener(object : BottomNavigationView.OnNavigationItemSelectedListener {
            override fun onNavigationItemSelected(item: MenuItem): Boolean {
                return view!!.bottomNavigationItemSelected(item.title.toString())
            }
        })

        // Setting any reselect listener stops the selected listener from firing on a reselect, so
        // tapping the active item does nothing.
        bottomNavigationView!!.setOnNavigationItemReselectedListener { }
    }

    private fun unregisterListeners() {
        bottomNavigationView!!.setOnNavigationItemSelectedListener(null)
        bottomNavigationView!!.setOnNavigationItemReselectedListener(null)
    }

    public fun addBottomBarItem(itemId: Int, icon: Drawable?, title: String?, order: Int) {

        // Both calls are no-ops before onCreateView because bottomNavigationView is still null.
        val m = bottomNavigationView?.menu?.add(0, itemId, order, title)
        m?.icon = icon

        // Runs after every add. It targets the item whose id is 0, so it selects the first item
        // only when that item was added with itemId 0.
        selectBottomBarFirstItem() // Select the first item by default
    }

    public fun clearBottomBarMenu() = run { bottomNavigationView?.menu?.clear() }

    /**
     * Needs onCreateView to have run and a non-null message. Each call replaces the stored
     * snackbar, so dismissSnackbar can only reach the latest one.
     */
    public fun displaySnackbar(message: String?, duration: Int, callback: BaseTransientBottomBar.BaseCallback<Snackbar>?) {

        snackbar = Snackbar.make(snackbarContainer!!, message!!, duration)

        if (callback != null) snackbar!!.addCallback(callback)

        snackbar!!.show()
    }

    /**
     * Routes both reload callbacks back into this fragment, where each one ends in
     * updateBottomBar.
     */
    override fun getAppReloadReceiver(): BaseAppReloadReceiver =
            object : DelayedAppReloadReceiver() {

                override fun onDocumentChanged(changedDocs: List<HashMap<String, Any>>) {
                    this@BottomNavigationNavFragment.onDocumentChanged(changedDocs)
                }

                override fun onNotify() = this@BottomNavigationNavFragment.onNotify()
            }

    /**
     * Adding the nav document's id makes changes to that document trigger a reload; without a
     * navDoc only the base triggers apply.
     */
    override fun getReloadTriggers(): ReloadTriggers {

        val triggers = super.getReloadTriggers()

        if (navDoc == null) {
            return triggers
        }

        triggers.addDocId(navDoc!!.id)

        return triggers
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        setOwnToolbar(false)

        val v = inflater.inflate(R.layout.fragment_bottom_nav, container, false)

        bottomNavigationView = v.findViewById(R.id.bottom_navigation)
        snackbarContainer = v.findViewById(R.id.snackbarContainer)

        view = BottomNavigationFragmentView(this, navDoc, v)

        // Snack Bar Controller
        LocalBroadcastManager.getInstance(mApp).registerReceiver(navEventReceiver, IntentFilter(NAV_EVENT))

        // Runs after view is assigned because the selected listener dereferences view with !!.
        initListeners()

        return view!!.view
    }

    override fun onDestroy() {
        super.onDestroy()

        unregisterListeners()
        // Assumes onCreateView ran, since view is dereferenced with !! here.
        view!!.unregisterItems()
        LocalBroadcastManager.getInstance(mApp).unregisterReceiver(navEventReceiver)
        view = null
    }
    
    /**
     * Does nothing here; the bar is refreshed through onDocumentChanged and onNotify instead.
     */
    override fun onReloadTriggered() {
    }

    protected fun onDocumentChanged(changedDocs: List<HashMap<String, Any>>?) {
        view?.updateBottomBar()
    }

    protected fun onNotify() {
        view?.updateBottomBar()
    }

    fun removeBadge(menuItemId: Int) {
        bottomNavigationView!!.removeBadge(menuItemId)
    }

    fun selectBottomBarFirstItem() {

        bottomNavigationView!!.selectedItemId = 0
    }

    fun setBadgeBackgroundColor(color: Int?) {
        // A null color falls back to red here and to white in setBadgeTextColor.
        badgeBackgroundColor = color ?: Color.RED
    }

    fun setBadgeTextColor(color: Int?) {
        badgeTextColor = color ?: Color.WHITE
    }

    fun setBottomBarBackgroundColor(color: Int?) {
        if (color == null) {
            bottomNavigationView!!.setBackgroundColor(Color.WHITE)
        } else {
            bottomNavigationView!!.setBackgroundColor(color)
        }
    }

    fun setBottomBarColor(activeColor: Int?, inactiveColor: Int?) {

        // Both colors are required; if either is null, the current tints are left unchanged.
        if (activeColor == null || inactiveColor == null) {
            return
        }

        // ColorStateList uses the first state set that matches, so checked items get activeColor
        // and all others get inactiveColor.
        val states = arrayOf(intArrayOf(android.R.attr.state_checked), intArrayOf(-android.R.attr.state_checked))

        val colors = intArrayOf(activeColor, inactiveColor)

        val stateColorList = ColorStateList(states, colors)

        bottomNavigationView!!.itemIconTintList = stateColorList
        bottomNavigationView!!.itemTextColor = stateColorList
    }

    override fun setTitle() {
        // The title is cleared only in dual-pane mode; otherwise no title is set.
        if (mApp.isDualPanes()) {
            super.setTitle("")
        }
    }

    fun showBadge(menuItemId: Int, value: Int) {

        val badge = bottomNavigationView!!.getOrCreateBadge(menuItemId)

        badge.backgroundColor = badgeBackgroundColor
        badge.badgeTextColor = badgeTextColor

        // A value of 0 or less leaves the number untouched, so a newly created badge shows as a
        // dot and an existing one keeps its old count.
        if (value > 0) {
            badge.number = value
        }
    }

    override fun setNavMenu() {
        // We do not need nav menu on BottomNavigationFragmentView
    }
}
