/*
 * Shows a navigation document's data source as a searchable, filterable list. onCreateView loads
 * the source once and turns it into row infos with BaseRowsDataCalculator on an Rx stream observed
 * on the main thread. Those rows are cached in baseRowInfos, so a recreated view refills its
 * adapter without loading again. The search text lives in searchQuery; each change is pushed to
 * ListFragmentView, and whether it is empty also decides if the filter menu item shows. Header
 * filter tags are built from strings, and selectedHeaderFilter tracks the one that is highlighted.
 * recalculateRows rebuilds all rows from a new source.
 */
package com.prirero.android.fragments;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.VisibleForTesting;
import androidx.appcompat.widget.SearchView;
import androidx.core.view.MenuItemCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.prirero.android.R;
import com.prirero.android.adapters.listviews.FilteringFinishedListener;
import com.prirero.android.appreload.BaseAppReloadReceiver;
import com.prirero.android.appreload.receivers.SimpleAppReloadReceiver;
import com.prirero.android.cardblock.elements.tag.TagView;
import com.prirero.android.concurrent.SimpleTask;
import com.prirero.android.helpers.DeviceHelper;
import com.prirero.android.helpers.ErrorUiNotifier;
import com.prirero.android.helpers.Themer;
import com.prirero.android.helpers.TrHelper;
import com.prirero.android.models.FiltersDocument;
import com.prirero.android.models.ds.SourceConsumer;
import com.prirero.android.models.navdoc.DecoratedNavDoc;
import com.prirero.android.tasks.precalculaterows.BaseRowsDataCalculator;
import com.prirero.android.ui.inflaters.rowinfo.BaseRowInfo;
import com.prirero.android.ui.views.ListFragmentView;
import com.prirero.android.utils.ScreenUtils;
import com.prirero.android.utils.PrireRoLog;
import com.prirero.android.utils.analytics.AnalyticManager;
import com.prirero.android.utils.analytics.events.SearchEvent;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class ListNavFragment extends FilterableNavFragment<DecoratedNavDoc, ListFragmentView> implements FilteringFinishedListener {

    public static final String HEADER_FILTER_CONTENT_DESCRIPTION_PREFIX = "header filter ";
    private static final int MAX_SEARCH_VIEW_WIDTH_DP = 200;

    private MenuItem searchMenuItem;
    private SearchView searchView;

    /**
     * Starts as an empty string rather than null, so the isEmpty checks in the focus listener and
     * hideFilterMenuItemEventually work before anything is typed.
     */
    private String searchQuery = "";
    private ListFragmentView listFragmentView;

    private LinearLayout headerFiltersContainer;
    private LinearLayout headerFilterLayout;
    /**
     * The tag currently highlighted; its text is the header filter applied to the list.
     */
    private TagView selectedHeaderFilter;
    /**
     * Every row added so far. It outlives the view, so onCreateView can refill from it instead of
     * reloading, and it stays null until the first non-empty batch arrives.
     */
    private List<BaseRowInfo> baseRowInfos;

    public ListNavFragment() {
        super();
    }

    private void addListSourceItems(List<BaseRowInfo> listRowInfos, boolean loadAndBuildFilterChoices) {
        // Empty batches return early, so they never create the cache or touch the adapter.
        if (listRowInfos.isEmpty()) {
            return;
        }
        if (baseRowInfos == null) {
            baseRowInfos = new ArrayList<>();
        }
        baseRowInfos.addAll(listRowInfos);
        addListSourceItemsInAdapter(listRowInfos, loadAndBuildFilterChoices);
    }

    /**
     * Order: rows go into the adapter, filter choices are built from them when the flag is true,
     * the adapter is notified, and header filters are reinitialized.
     */
    private void addListSourceItemsInAdapter(List<BaseRowInfo> listRowInfos, boolean loadAndBuildFilterChoices) {
        if (listRowInfos.isEmpty()) {
            return;
        }
        listFragmentView.getAdapter().addAll(listRowInfos);
        loadAndBuildFiltersChoices(loadAndBuildFilterChoices, listRowInfos);
        listFragmentView.getAdapter().notifyDataSetChanged();
        listFragmentView.initHeaderFilters();
    }


    private void headerFilterSelected(TagView textView) {
        // Selected style: off-white text on the theme's primary color.
        textView.setTextColor(getResources().getColor(R.color.off_white));
        textView.setTagBackgroundColor(Themer.getColorPrimary());
        textView.setTagStrokeColor(Themer.getColorPrimary());
    }

    private void headerFilterUnselected(TagView textView) {
        // Unselected style: dark gray text on light gray.
        textView.setTextColor(getResources().getColor(R.color.gray_dark));
        textView.setTagBackgroundColor(getResources().getColor(R.color.gray_light));
        textView.setTagStrokeColor(getResources().getColor(R.color.gray_light));
    }

    private void initFiltersMenu(Menu menu) {
        MenuItem filterMenuItem = menu.findItem(R.id.menu_filtering_trigger);
        addFiltersMenu(filterMenuItem);
    }

    private void initSearchMenu(Menu menu) {
        // The search item is hidden when search is not displayed; its title and SearchView are set
        // up only when it is displayed and present in the menu.
        boolean displaySearch = shouldDisplaySearch();

        searchMenuItem = menu.findItem(R.id.menu_search);
        if (!displaySearch) {
            searchMenuItem.setVisible(false);
        }

        if (displaySearch) {
            if (searchMenuItem == null) {
                return;
            }
            searchMenuItem.setTitle(getTrHelper().find("general.search"));
            initSearchView();
        }
    }

    private void initSearchQueryEventually() {
        // Only a non-empty search term from the nav doc replaces the current query; a null or
        // empty term keeps the previous one.
        String searchTerm = getNavDoc().getSearchTerm();
        if (searchTerm != null && !searchTerm.isEmpty()) {
            searchQuery = getNavDoc().getSearchTerm();
        }
    }

    private void initSearchView() {
        searchView = (SearchView) MenuItemCompat.getActionView(searchMenuItem);
        // Width is capped at 200 dp, converted to pixels for this screen.
        searchView.setMaxWidth(ScreenUtils.pxFromDp(mApp, MAX_SEARCH_VIEW_WIDTH_DP));
        Themer.themeSearchView(searchView);
        searchView.setInputType(InputType.TYPE_TEXT_FLAG_MULTI_LINE |
                InputType.TYPE_TEXT_VARIATION_FILTER);
        // Listeners must be attached before showSearchTextIfNecessary, because its setQuery call
        // submits the text, and only an attached listener turns that into filtering.
        addSearchViewListeners();

        initSearchQueryEventually();
        showSearchTextIfNecessary();
    }

    private void onDsLoadFinished() {
        trackDsLoadFinished();
        listFragmentView.hideProgressBar();
    }

    private void searchingQuery() {
        // Query callbacks can fire before onCreateView has created the list view; in that case
        // nothing is filtered.
        if (listFragmentView != null) {
            listFragmentView.onSearch(searchQuery);
        }
    }

    private void setHeaderFilterListener(final TagView textView) {
        // Clicking the tag whose text is already selected does nothing. Otherwise the previous tag
        // is restyled as unselected, this tag is highlighted and recorded, and the list is
        // filtered by its text.
        textView.setOnClickListener(v -> {
            if (textView.getText().equals(selectedHeaderFilter.getText())) {
                return;
            }
            headerFilterUnselected(selectedHeaderFilter);
            headerFilterSelected(textView);
            selectedHeaderFilter = textView;
            listFragmentView.headerFilterClicked(textView.getText().toString());
        });
    }


    private void setHeaderFilterSelectionStatus(LinkedList<String> headerFilters, TagView headerFilterView) {
        // A tag whose text matches the earlier selection (for example after the tags are rebuilt)
        // is highlighted, becomes the selection and reapplies its filter. With no selection yet,
        // the translated "filters.all" tag is highlighted without filtering. Any other tag is
        // shown unselected.
        if (selectedHeaderFilter != null && headerFilterView.getText().equals(selectedHeaderFilter.getText())) {
            headerFilterSelected(headerFilterView);
            selectedHeaderFilter = headerFilterView;
            listFragmentView.headerFilterClicked(headerFilterView.getText().toString());
            return;
        } else if (headerFilterView.getText().equals(TrHelper.getInstance().find("filters.all")) && selectedHeaderFilter == null) {
            headerFilterSelected(headerFilterView);
            selectedHeaderFilter = headerFilterView;
        } else {
            headerFilterUnselected(headerFilterView);
        }
        // If the earlier selection's text is not among the new filters, the "all" tag takes over
        // and is applied. Example: selection "Music", new filters [All, Sports]: All is unselected
        // at first, then chosen here; Sports stays unselected because All is now in the list.
        if (selectedHeaderFilter != null && !headerFilters.contains(selectedHeaderFilter.getText().toString()) && headerFilterView.getText().equals(TrHelper.getInstance().find("filters.all"))) {
            listFragmentView.headerFilterClicked(headerFilterView.getText().toString());
            headerFilterSelected(headerFilterView);
            selectedHeaderFilter = headerFilterView;
        }
    }

    private void trackSearchEvent() {
        AnalyticManager.getInstance().add(new SearchEvent(false));
    }

    public void addHeaderFilters(LinkedList<String> headerFilters) {
        // Tags are added in the list's order, and each gets a content description made from the
        // prefix plus its text.
        for (String headerFilter : headerFilters) {
            TagView textView = new TagView(getPrireRoActivity());
            textView.setText(headerFilter);
            textView.setContentDescription(HEADER_FILTER_CONTENT_DESCRIPTION_PREFIX + headerFilter);
            setHeaderFilterSelectionStatus(headerFilters, textView);
            setHeaderFilterListener(textView);
            headerFilterLayout.addView(textView);
        }
    }

    @VisibleForTesting
    public void addSearchViewListeners() {
        // Gaining focus logs a search event; losing focus with an empty query collapses the search
        // view.
        searchView.setOnQueryTextFocusChangeListener((v, hasFocus) -> {
            if (hasFocus) {
                trackSearchEvent();
            } else if (TextUtils.isEmpty(searchQuery)) {
                searchView.onActionViewCollapsed();
            }
        });

        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextChange(String newText) {
                // Before the list view exists, typed text is neither stored nor applied.
                if (listFragmentView == null) {
                    return true;
                }

                searchQuery = newText;
                searchingQuery();
                return true;
            }

            @Override
            public boolean onQueryTextSubmit(String query) {
                // On submit the keyboard is hidden, the query is stored and applied, focus is
                // cleared, and the filter menu item may show again.
                DeviceHelper.forceHideKeyboard(getActivity());

                searchQuery = query;
                searchingQuery();
                searchView.clearFocus();
                showFilterMenuItem();

                return true;
            }
        });
    }

    @Override
    @NonNull
    protected BaseAppReloadReceiver getAppReloadReceiver() {
        // A reload broadcast is routed to this fragment's onReloadTriggered.
        return new SimpleAppReloadReceiver() {
            @Override
            protected void onReloadTriggered() {
                ListNavFragment.this.onReloadTriggered();
            }
        };
    }

    @Override
    @NonNull
    protected RecyclerView getRecyclerView() {
        return view.getViewHolder().recyclerView;
    }

    @VisibleForTesting
    public void hideFilterMenuItemEventually() {
        // Hidden only while visible and while no search query is set.
        if (filtersMenuItem.isVisible() && searchQuery.isEmpty()) {
            filtersMenuItem.setVisible(false);
        }
    }

    public void hideHeaderFilters() {
        headerFiltersContainer.setVisibility(View.GONE);
    }

    @Override
    protected void initAnalyticsTracking() {
        super.initAnalyticsTracking();
        // Adds the nav doc's data source to the analytics navigation event.
        analyticsNavEvent.setDs(getNavDoc().getDataSource());
    }

    /**
     * Rebuilds every row from a new source. Filter choices are not rebuilt (false). baseRowInfos
     * is still null if no earlier load returned rows.
     */
    public void recalculateRows(List<Map<String, Object>> source) {
        //clear out current list items
        if (baseRowInfos != null) {
            baseRowInfos.clear();
        }
        // The adapter is emptied and notified before the new rows are calculated, so the old rows
        // disappear right away.
        listFragmentView.getAdapter().clear();
        listFragmentView.getAdapter().notifyDataSetChanged();
        BaseRowsDataCalculator calculator = new BaseRowsDataCalculator(getNavDoc(), source);
        // Each batch is added on the main thread. On completion the placeholder depends on whether
        // the adapter ended up empty, and a calculation error is only logged.
        calculator.getRowInfos().observeOn(AndroidSchedulers.mainThread())
                .subscribe(rowInfos -> addListSourceItems(rowInfos, false),
                        e -> PrireRoLog.e(SourceConsumer.TAG, "Unable to calculate rows", e),
                        () -> {
                            if (listFragmentView.getAdapter().isEmpty()) {
                                listFragmentView.showNothingFoundPlaceholder();
                            } else {
                                listFragmentView.hideNoDataPlaceholder();
                            }
                        });

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        registerBackStackListener();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflateFragmentView(inflater, container, R.layout.fragment_list_nav);

        headerFiltersContainer = view.findViewById(R.id.header_filters_container);
        headerFilterLayout = view.findViewById(R.id.header_filter_layout);
        listFragmentView = new ListFragmentView(this, getNavDoc(), view);
        listFragmentView.setAdapter(getNavDoc());
        listFragmentView.setSearchTemplate(getNavDoc().getSearchTemplate());

        // Removing filters clears the selection, saves the filters document in the background
        // under its id in the event settings database, and refilters the list only after the save
        // succeeds; a failed save shows an error dialog.
        listFragmentView.setOnRemoveFiltersButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                filtersDocument.clearSelectedFilters();
                listFragmentView.hideNoDataPlaceholder();

                new SimpleTask() {
                    @Override
                    protected void doInBackground() throws IOException {
                        mApp.getActiveEvent().getEventSettingsDb().put(filtersDocument.getId(), filtersDocument);
                    }

                    @Override
                    protected void onError(Throwable throwable) {
                        super.onError(throwable);

                        ErrorUiNotifier.showDialog(1600, "general.operation_failed");
                    }

                    @Override
                    protected void onSuccess() {
                        listFragmentView.filter(filtersDocument);
                    }
                }.execute();
            }
        });

        // The source is loaded only when nothing is cached; otherwise the cached rows go straight
        // into the new adapter and filter choices are rebuilt.
        if (baseRowInfos == null || baseRowInfos.size() == 0) {
            listFragmentView.showProgressBar();
            trackDsLoadStart();
            getNavDoc().getSourceLoader().loadSource(new SourceConsumer() {
                @Override
                public void onError() {
                    // A failed source load shows the nothing-found placeholder.
                    listFragmentView.showNothingFoundPlaceholder();
                }

                @SuppressLint("CheckResult")
                @Override
                public void onSourceLoaded(@NonNull List<Map<String, Object>> source) {
                    BaseRowsDataCalculator calculator = new BaseRowsDataCalculator(getNavDoc(), source);
                    // Each batch from the calculator is added with filter choices rebuilt, then
                    // the progress bar is hidden and content is shown. An error hides the progress
                    // bar and shows nothing-found, and completion chooses the placeholder by
                    // whether the adapter is empty.
                    calculator.getRowInfos().observeOn(AndroidSchedulers.mainThread())
                            .subscribe(rowInfos -> {
                                        addListSourceItems(rowInfos, true);
                                        onDsLoadFinished();
                                        listFragmentView.showContent();
                                    },
                                    e -> {
                                        PrireRoLog.e(SourceConsumer.TAG, "Unable to calculate rows", e);
                                        listFragmentView.hideProgressBar();
                                        listFragmentView.showNothingFoundPlaceholder();
                                    },
                                    () -> {
                                        if (listFragmentView.getAdapter().isEmpty()) {
                                            listFragmentView.showNothingFoundPlaceholder();
                                        } else {
                                            listFragmentView.hideNoDataPlaceholder();
                                        }
                                    });
                }
            });

        } else {
            addListSourceItemsInAdapter(baseRowInfos, true);
        }
        // Views are set up after the adapter and loading are in place, whether the rows came from
        // the cache or are still loading.
        listFragmentView.setupViews();

        return listFragmentView.getView();
    }

    @Override
    public void onFilteringFinished(FilterResult filterResult) {
        // Only a nothing-matches result changes the view; every other result is ignored here.
        if (filterResult == FilterResult.NOTHING_MATCH_FILTERS) {
            listFragmentView.showNothingMatchPlaceholder();
        }
    }

    @Override
    protected void onPoppedFromBackStack() {
        // Coming back after the filter menu was opened drops the current filters document; on
        // tablets filter choices are rebuilt from the adapter's initial values. The flag is reset
        // so this runs once per menu opening.
        if (filterMenuClicked) {
            filtersDocument = null;
            if (mApp.isTablet()) {
                loadAndBuildFiltersChoices(false, listFragmentView.getAdapter().getInitialValues());
            }
            filterMenuClicked = false;
        }
    }

    @Override
    protected void onReloadTriggered() {
        // A reload fetches the source again and hands it to a ListNavSourceConsumer bound to this
        // fragment.
        getNavDoc().getSourceLoader().loadSource(new ListNavSourceConsumer(this));
    }

    @VisibleForTesting
    public void setFilterDocument(FiltersDocument filtersDocument) {
        this.filtersDocument = filtersDocument;
    }

    @VisibleForTesting
    public void setFiltersMenuItem(MenuItem menuItem) {
        this.filtersMenuItem = menuItem;
    }

    @SuppressWarnings("ConstantConditions")
    @Override
    public void setNavMenu() {
        super.setNavMenu();
        // The list menu is inflated and then search and filters are set up before the icons are
        // themed.
        Menu aMenu = inflateMenu(R.menu.list_nav_options);
        initSearchMenu(aMenu);
        initFiltersMenu(aMenu);
        Themer.themeMenuIcons(aMenu);
    }

    @VisibleForTesting
    public void setSearchQuery(String searchQuery) {
        this.searchQuery = searchQuery;
    }

    @VisibleForTesting
    public void setSearchView(SearchView searchView) {
        this.searchView = searchView;
    }

    public boolean shouldShowHeaderFilters() {
        // Header filters show only when search is not displayed and the nav doc enables them.
        return !shouldDisplaySearch() && getNavDoc().showHeaderFilter();
    }

    @VisibleForTesting
    public void showFilterMenuItem() {
        // Shown only when it is hidden now and shouldAddFilterMenu allows it.
        if (!filtersMenuItem.isVisible() && shouldAddFilterMenu()) {
            filtersMenuItem.setVisible(true);
        }
    }

    public void showHeaderFilters() {
        headerFiltersContainer.setVisibility(View.VISIBLE);
    }

    @VisibleForTesting
    public void showSearchTextIfNecessary() {
        if (!TextUtils.isEmpty(searchQuery)) {
            // Submitting true sends a preset query through onQueryTextSubmit, which applies it.
            // The view is then expanded, and focus is cleared afterwards.
            searchView.setQuery(searchQuery, true);
            searchView.setIconified(false);
            searchView.clearFocus();
        }
    }

}
