/*
 * Shows an enum navigation document through an EnumFragmentView that is created in onCreateView.
 * It builds its reload triggers from every header and element data source. Document-change events
 * reload the document from the event database in the background when this is the home fragment,
 * and otherwise just rebuild the views. Notify events only rebuild the views. In dual-pane mode,
 * the home fragment invalidates the options menu on pause and resume, and preparing the menu hides
 * the action bar.
 */
package com.prirero.android.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.View
import android.view.ViewGroup
import com.prirero.android.R
import com.prirero.android.PrireRoApplication
import com.prirero.android.appreload.BaseAppReloadReceiver
import com.prirero.android.appreload.receivers.delayed.DelayedAppReloadReceiver
import com.prirero.android.concurrent.SimpleTask
import com.prirero.android.models.navdoc.EnumNavDoc
import com.prirero.android.services.ReplicationManager
import com.prirero.android.ui.views.EnumFragmentView
import com.prirero.android.ui.views.NavFragmentView
import com.prirero.android.utils.ReloadTriggers
import java.util.ArrayList
import java.util.HashMap

class EnumNavFragment : NavFragment<EnumNavDoc, EnumFragmentView>() {
    companion object {
        protected val TAG = EnumNavFragment::class.java.simpleName
    }

    private val mApp = PrireRoApplication.getInstance()
    /**
     * Null until onCreateView runs; onDocumentChanged and EnumNavReloader dereference it with !!,
     * so they need the view to exist.
     */
    private var mView: EnumFragmentView? = null
    private var mDualColumn: Boolean = false

    override fun getAppReloadReceiver(): BaseAppReloadReceiver {
        return object : DelayedAppReloadReceiver() {

            override fun onDocumentChanged(changedDocs: List<HashMap<String, Any>>) {
                this@EnumNavFragment.onDocumentChanged(changedDocs)
            }

            override fun onNotify() {
                this@EnumNavFragment.onNotify()
            }

            /**
             * The notification payload is ignored; this triggers the same view rebuild as
             * onNotify.
             */
            override fun onNotificationData(notificationsData: Map<String, ArrayList<HashMap<String, Any>>>?) {
                this@EnumNavFragment.onNotify()
            }
        }
    }

    override fun getReloadTriggers(): ReloadTriggers {
        // Adds to the base triggers from super; when there is no navDoc, those base triggers are
        // returned alone.
        val triggers = super.getReloadTriggers()
        if (navDoc == null) {
            return triggers
        }

        navDoc!!.headers.forEach{header ->
            header.dataSource?.let { triggers.addAll(it.reloadTriggers) }
        }

        navDoc!!.elements.forEach { element ->
            val dataSource = element.dataSource
            if (dataSource != null) {
                triggers.addAll(dataSource.reloadTriggers)
            }
        }

        return triggers
    }

    /**
     * True only when navDoc's id equals "nav_home1" ignoring case; false when there is no navDoc.
     */
    protected val isEnumHomeFragment get() =
        navDoc?.run { "nav_home1".equals(id, ignoreCase = true) } ?: false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        actionBar?.show()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Casting to ViewGroup requires the layout root to be a ViewGroup.
        val view = inflateFragmentView(inflater, container, R.layout.fragment_enum_nav)
        mView = EnumFragmentView(this, navDoc, view as ViewGroup)
        mView!!.setupViews()

        return mView!!.view
    }

    override fun onDestroy() {
        super.onDestroy()

        ReplicationManager.replicatorsStatus.removeListener("syncrow_nav")
    }

    override fun onReloadTriggered() {

    }

    /**
     * The changed-document list is not used; only whether this is the home fragment decides the
     * path.
     */
    protected fun onDocumentChanged(changedDoc: List<HashMap<String, Any>>?) {
        if (isEnumHomeFragment) {
            EnumNavReloader().execute()
        } else {
            mView!!.setupViews()
        }
    }

    protected inner class EnumNavReloader : SimpleTask() {
        protected var doc: EnumNavDoc? = null

        @Throws(Exception::class)
        override fun doInBackground() {
            // If id is null, doc stays null, and onSuccess then sets navDoc and the view's
            // document to null.
            val id = navDoc!!.id
            if (id != null) {
                doc = mApp.activeEvent.eventDatabase.get(EnumNavDoc::class.java, id)
            }
        }

        override fun onSuccess() {
            // Both the fragment and the view get the fresh document before setupViews, so the
            // rebuild uses the reloaded data.
            navDoc = doc
            (mView!! as NavFragmentView<EnumNavDoc, *>).navDoc = doc
            mView!!.setupViews()
        }
    }

    protected fun onNotify(){
        // Safe call: this does nothing if a notify arrives before onCreateView.
        mView?.setupViews()
    }

    override fun onPause() {
        super.onPause()

        if (isEnumHomeFragment) {
            val application = mApp
            if (application.isDualPanes) {
                // Invalidating makes Android call onPrepareOptionsMenu again, which hides the
                // action bar.
                activity!!.invalidateOptionsMenu()
            }
        }
    }

    override fun onPrepareOptionsMenu(menu: Menu) {
        super.onPrepareOptionsMenu(menu)
        // Runs after onCreate has shown the action bar, so preparing the menu ends with the bar
        // hidden.
        hideActionBar()
    }

    override fun onResume() {
        super.onResume()

        if (isEnumHomeFragment) {
            val application = mApp
            if (application.isDualPanes) {
                activity!!.invalidateOptionsMenu()
            }
        }
    }
}
