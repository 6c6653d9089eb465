/*
 * Feeds a ViewPager with one SessionsListFragment per session page, built from that page's row
 * values plus the adapter's current nav document, search text and filters. Pages arrive through
 * addList, which merges them into equal pages already held, or through updateList, which replaces
 * them all, and both then call notifyDataSetChanged. Because getItemPosition answers
 * POSITION_NONE, the pager rebuilds every page after such a change. search and filter keep their
 * value for fragments created later and broadcast it locally so fragments already shown can react.
 */
package com.prirero.android.adapters.pagers;

import android.content.Context;
import android.content.Intent;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.annimon.stream.Stream;
import com.prirero.android.PrireRoApplication;
import com.prirero.android.fragments.SessionsListFragment;
import com.prirero.android.fragments.SessionsNavFragment;
import com.prirero.android.models.FiltersDocument;
import com.prirero.android.models.navdoc.SessionsNavDoc;
import com.prirero.android.reporting.ReportingUtils;
import com.prirero.android.ui.inflaters.rowinfo.BaseRowInfo;
import com.prirero.android.utils.PrireRoLog;

import java.util.ArrayList;
import java.util.List;

import timber.log.Timber;

public class SessionsViewPagerAdapter extends FragmentStatePagerAdapter {

    protected static final String TAG = "SessionsViewPagerAdapter";

    protected Context mContext;
    protected SessionsNavDoc mNavDoc;
    /**
     * The order of this list is the page order: getCount, getItem and getPageTitle all index it,
     * and getSessionPages hands out this same list, so edits made through it change the pager
     * without a notify.
     */
    protected List<SessionsNavFragment.SessionPage> sessionPages = new ArrayList<>();

    protected FiltersDocument mFiltersDocument;
    protected String mSearch;

    public SessionsViewPagerAdapter(FragmentManager fm, Context context, SessionsNavDoc navDoc) {
        super(fm);
        mContext = context;
        mNavDoc = navDoc;
    }

    public void addList (List<SessionsNavFragment.SessionPage> value) {
        try {
            for (SessionsNavFragment.SessionPage page : value) {
                // An equal page already held absorbs the incoming one through merge; otherwise the
                // page is appended. For held [A] and incoming [A', B] with A' equal to A, A merges
                // A' and B is appended, giving [A, B]; a duplicate later in the same input merges
                // into the copy just appended.
                Stream.of(sessionPages).filter(page::equals).findFirst().ifPresentOrElse(
                        p -> p.merge(page),
                        () -> sessionPages.add(page)
                );
            }
            // Any exception from merging or notifying is logged and swallowed, so pages handled
            // before it stay in the list.
            notifyDataSetChanged();
        } catch (Exception e) {
            PrireRoLog.e(TAG, "Fragment not in Fragment manager anymore", e);
        }
    }

    public void clear() {
        sessionPages.clear();
        notifyDataSetChanged();
    }

    public void filter(FiltersDocument filtersDoc) {
        // Stored so fragments created afterwards by getItem receive these filters; the broadcast
        // reaches fragments already alive.
        mFiltersDocument = filtersDoc;

        Intent filterIntent = new Intent(SessionsListFragment.FILTER_RECEIVER);
        filterIntent.putExtra("filter", filtersDoc);
        // Goes through the application context's LocalBroadcastManager, so only receivers
        // registered in this process for FILTER_RECEIVER get it.
        LocalBroadcastManager.getInstance(PrireRoApplication.getInstance()).sendBroadcast(filterIntent);
    }

    @Override
    public void finishUpdate(ViewGroup container) {
        // Exceptions from the base class are logged and reported instead of being thrown to the
        // pager.
        try {
            super.finishUpdate(container);
        } catch (Exception nullPointerException) {
            Timber.e(nullPointerException);
            ReportingUtils.logHandledException(nullPointerException, "Catch the NullPointerException in FragmentPagerAdapter.finishUpdate");
        }
    }

    @Override
    public int getCount() {
        return sessionPages.size();
    }

    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE: pages are always recreated on notifyDataSetChanged
        return -2;
    }

    @Override
    public SessionsListFragment getItem(int position) {
        // With no pages this returns null rather than indexing; any other position is not
        // bounds-checked.
        if (sessionPages == null || sessionPages.size() == 0) {
            return null;
        }
        List<BaseRowInfo> modelList = sessionPages.get(position).getValues();
        // Each call builds a new fragment carrying the current search and filters.
        return SessionsListFragment.newInstance(mNavDoc, modelList, mSearch, mFiltersDocument);
    }

    public List<SessionsNavFragment.SessionPage> getSessionPages() {
        return sessionPages;
    }

    @Override
    public String getPageTitle(int position) {
        return sessionPages.get(position).getTitle();
    }

    public void search(String search) {
        mSearch = search;

        Intent searchIntent = new Intent(SessionsListFragment.SEARCH_RECEIVER);
        searchIntent.putExtra("search", search);
        LocalBroadcastManager.getInstance(PrireRoApplication.getInstance()).sendBroadcast(searchIntent);
    }

    public void updateList (List<SessionsNavFragment.SessionPage> value) {
        try {
            // Unlike addList, nothing is merged: the given pages replace the old ones as they are,
            // duplicates included.
            sessionPages.clear();
            sessionPages.addAll(value);
            notifyDataSetChanged();
        } catch (Exception e) {
            PrireRoLog.e(TAG, "Fragment not in Fragment manager anymore", e);
        }
    }
}
