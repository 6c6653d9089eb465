/*
 * Loads the nav document's source, has BaseRowsDataCalculator turn the raw rows into row infos
 * delivered in batches, joins the batches on the main thread and groups the rows into titled pages
 * for SessionsViewPagerAdapter, whose pager a TitlePageIndicator labels. onCreateView builds the
 * view, adapter and pager before it starts the first load, and a reload reruns the same load once
 * the adapter exists. The search box in the menu passes every typed or submitted query to the
 * adapter's search.
 */
package com.prirero.android.fragments;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.SearchView;
import androidx.core.view.MenuItemCompat;
import androidx.viewpager.widget.ViewPager;

import com.prirero.android.R;
import com.prirero.android.adapters.pagers.SessionsViewPagerAdapter;
import com.prirero.android.helpers.MustacheHelper;
import com.prirero.android.models.navdoc.SessionsNavDoc;
import com.prirero.android.tasks.precalculaterows.BaseRowsDataCalculator;
import com.prirero.android.ui.inflaters.rowinfo.BaseRowInfo;
import com.prirero.android.ui.views.NavFragmentView;
import com.prirero.android.ui.views.agenda.TitlePageIndicator;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import io.reactivex.android.schedulers.AndroidSchedulers;
import timber.log.Timber;

/**
 * Sessions in pages: each row goes to the page its "page" template names (one page titled as
 * the screen when there is none), and the search narrows every page.
 */
public class SessionsNavFragment extends NavFragment<SessionsNavDoc, SessionsNavFragment.SessionsFragmentView> {

    /**
     * Null until onCreateView; onReloadTriggered skips reloading while it is still null.
     */
    private SessionsViewPagerAdapter pagerAdapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View layout = inflateFragmentView(inflater, container, R.layout.fragment_sessions_nav);
        // Sets up the toolbar and theming only; the instance is not kept by this method.
        new SessionsFragmentView(this, getNavDoc(), layout).setupViews();
        pagerAdapter = new SessionsViewPagerAdapter(getChildFragmentManager(), getActivity(), getNavDoc());
        ViewPager pager = layout.findViewById(R.id.sessions_pager);
        // The pager starts empty; updateList fills it when the first load finishes.
        pager.setAdapter(pagerAdapter);
        ((TitlePageIndicator) layout.findViewById(R.id.indicator)).setViewPager(pager);
        // The progress bar stays until the load callback hides it, and trackDsLoadStart is paired
        // with trackDsLoadFinished in that callback.
        view.showProgressBar();
        trackDsLoadStart();
        loadSessions();
        return layout;
    }

    private void loadSessions() {
        // The calculator emits row infos as a stream of lists, toList gathers them into one list
        // of batches, and observeOn moves the result to the main thread so views can be touched;
        // errors are only logged with Timber.
        getNavDoc().getSourceLoader().loadSource(source ->
                new BaseRowsDataCalculator(getNavDoc(), source).getRowInfos()
                        .toList()
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(batches -> {
                            trackDsLoadFinished();
                            // The load is recorded as finished even when the view is already gone,
                            // but then nothing is shown.
                            if (view == null) return;
                            view.hideProgressBar();
                            List<BaseRowInfo> rows = new ArrayList<>();
                            // Flattens the batches in order, e.g. [[a, b], [c]] becomes [a, b, c],
                            // so page contents follow the row order.
                            for (List<BaseRowInfo> batch : batches) rows.addAll(batch);
                            pagerAdapter.updateList(toPages(rows));
                        }, Timber::e));
    }

    /**
     * The LinkedHashMap keeps pages in the order their first row appears: rows rendering titles A,
     * B, A give page A with the first and third rows, then page B with the second; an empty row
     * list gives no pages.
     */
    protected List<SessionPage> toPages(List<BaseRowInfo> rows) {
        Map<String, SessionPage> pages = new LinkedHashMap<>();
        String pageTemplate = getNavDoc().getMustacheTemplate("page");
        for (BaseRowInfo row : rows) {
            // Without a "page" template every row gets the screen title, so all rows land on one
            // page.
            String title = pageTemplate != null ? MustacheHelper.execute(pageTemplate, row.rawData) : getNavDoc().getTitle();
            // A null title is keyed as an empty string, so rows titled null and rows titled ""
            // share one page, which keeps the title of its first row.
            String key = title == null ? "" : title;
            SessionPage page = pages.get(key);
            if (page == null) pages.put(key, page = new SessionPage(title, new ArrayList<>()));
            page.getValues().add(row);
        }
        return new ArrayList<>(pages.values());
    }

    /**
     * Builds on the base menu, then adapts the shared list menu to this screen.
     */
    @Override
    public void setNavMenu() {
        super.setNavMenu();
        Menu menu = inflateMenu(R.menu.list_nav_options);
        // This screen has search but no filtering, so the filter item of the shared menu is
        // hidden.
        menu.findItem(R.id.menu_filtering_trigger).setVisible(false);
        MenuItem searchItem = menu.findItem(R.id.menu_search);
        searchItem.setTitle(getTrHelper().find("general.search"));
        SearchView searchView = (SearchView) MenuItemCompat.getActionView(searchItem);
        // Submitting and every change of the text both search; returning true tells SearchView the
        // query is handled, so it takes no default action.
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                pagerAdapter.search(query);
                return true;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                pagerAdapter.search(newText);
                return true;
            }
        });
    }

    @Override
    protected void onReloadTriggered() {
        // Before onCreateView there is no adapter to fill, so a reload is ignored.
        if (pagerAdapter != null) loadSessions();
    }

    /** A titled page of session rows; pages with the same title are the same page. */
    public static class SessionPage {
        private final String title;
        private final List<BaseRowInfo> values;

        public SessionPage(String title, List<BaseRowInfo> values) {
            this.title = title;
            // The list is kept as given; toPages keeps adding rows to it after the page is built.
            this.values = values;
        }

        public String getTitle() {
            return title;
        }

        public List<BaseRowInfo> getValues() {
            return values;
        }

        /** Appends the other page's rows to this one. */
        public void merge(SessionPage other) {
            // The other page's list is left as it was.
            values.addAll(other.values);
        }

        @Override
        public boolean equals(Object o) {
            // TextUtils.equals treats two null titles as equal, and Objects.hashCode gives 0 for
            // null, so equal pages also hash alike.
            return o instanceof SessionPage && TextUtils.equals(title, ((SessionPage) o).title);
        }

        @Override
        public int hashCode() {
            return Objects.hashCode(title);
        }
    }

    /** The toolbar and progress of the sessions screen; the pages show the rows. */
    public static class SessionsFragmentView extends NavFragmentView<SessionsNavDoc, SessionsNavFragment> {
        private final NavFragmentViewHolder holder;

        public SessionsFragmentView(SessionsNavFragment fragment, SessionsNavDoc navDoc, View view) {
            super(fragment, navDoc, view);
            // The one holder of the screen, handed out by getViewHolder.
            holder = new NavFragmentViewHolder(view);
        }

        @Override
        public void setupViews() {
            setupToolBar();
            themeViews();
        }

        @Override
        protected void themeViews() {
            // The base theming runs first, then the toolbar is themed.
            super.themeViews();
            themeToolBar();
        }

        @Override
        public NavFragmentViewHolder getViewHolder() {
            return holder;
        }
    }
}
