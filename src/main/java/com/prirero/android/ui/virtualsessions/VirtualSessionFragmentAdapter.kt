/*
 * Feeds a view pager with up to three tabs for a virtual session: web view, questions and answers,
 * and viewers. setupWith stores the document and session, rebuilds the tab list in a fixed order
 * and notifies the pager. getItem then builds each tab's fragment from that stored state. A
 * failure while building a page or its title is logged and replaced by an empty fragment or a
 * blank title.
 */
package com.prirero.android.ui.virtualsessions

import androidx.annotation.VisibleForTesting
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import com.prirero.android.fragments.NavFragment
import com.prirero.android.fragments.WebViewNavFragment
import com.prirero.android.helpers.TrHelper
import com.prirero.android.models.navdoc.WebViewNavDoc
import com.prirero.android.ui.empty.EmptyFragment
import com.prirero.android.ui.virtualsessions.model.VirtualSession
import com.prirero.android.ui.virtualsessions.qna.QnaFragment
import com.prirero.android.ui.virtualsessions.viewers.ViewersFragment
import timber.log.Timber

class VirtualSessionFragmentAdapter(fragmentManager: FragmentManager) :
    FragmentPagerAdapter(fragmentManager, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {

    private val maxTabSize: Int = 3
    internal lateinit var tabs: ArrayList<Tabs>

    /**
     * Each title is a key that getPageTitle looks up through TrHelper, not display text.
     */
    internal enum class Tabs(val title: String) {
        WEB_VIEW("session_detail.title"),
        QNA("qna.title"),
        VIEWERS("viewers.title")
    }

    private var session: VirtualSession? = null
    private var navDoc: WebViewNavDoc? = null

    override fun getCount(): Int {
        // The pager may ask for a count before setupWith runs, so the list is created empty here
        // and gives zero pages.
        if (!::tabs.isInitialized)
            tabs = ArrayList(maxTabSize)
        return tabs.size
    }

    override fun getItem(position: Int): Fragment {
        return try {
            when (tabs[position]) {
                Tabs.QNA -> createQnaFragment()
                Tabs.VIEWERS -> createViewersFragment()
                Tabs.WEB_VIEW -> createWebViewNavFragment()
            }
        } catch (e: Exception) {
            Timber.e(e)
            createEmptyFragment()
        }
    }

    /**
     * Ids come from the enum ordinal, so a tab keeps its id when other tabs are added or removed.
     */
    override fun getItemId(position: Int): Long = tabs[position].ordinal.toLong()

    /**
     * Reporting POSITION_NONE for every page makes the pager rebuild its pages after
     * notifyDataSetChanged.
     */
    override fun getItemPosition(`object`: Any): Int = POSITION_NONE

    override fun getPageTitle(position: Int): CharSequence? {
        return try {
            TrHelper.getInstance().findBundled(tabs[position].title)
        } catch (e: Exception) {
            Timber.e(e)
            ""
        }
    }

    fun setupWith(navDoc: WebViewNavDoc?, session: VirtualSession?) {
        this.navDoc = navDoc
        this.session = session

        if (!::tabs.isInitialized)
            tabs = ArrayList(maxTabSize)

        tabs.clear()
        // The order is fixed: web view, then Q&A, then viewers. For example, no navDoc and only
        // whoIsWatching set gives VIEWERS alone at position 0.
        if (navDoc != null) tabs.add(Tabs.WEB_VIEW)
        if (session != null) {
            if (session.qna) tabs.add(Tabs.QNA)
            if (session.whoIsWatching) tabs.add(Tabs.VIEWERS)
        }

        notifyDataSetChanged()
    }

    @VisibleForTesting
    fun createEmptyFragment() = EmptyFragment()

    @VisibleForTesting
    fun createWebViewNavFragment() = NavFragment.createNavFragment(navDoc) as WebViewNavFragment

    @VisibleForTesting
    fun createQnaFragment() = QnaFragment.newInstance(session?.id ?: "")

    @VisibleForTesting
    fun createViewersFragment() = ViewersFragment.newInstance(session?.id ?: "")
}
