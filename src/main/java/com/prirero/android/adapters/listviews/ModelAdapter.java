/*
 * Adapts nav doc rows for a ListView. addAll appends rows to initialValues and appends those that
 * pass matches to the shown values. search, filterByHeader and filter each store one criterion and
 * call refilter, which rebuilds values from every loaded row, notifies the list and tells the
 * listener whether any row is left. A row must pass every active criterion.
 */
package com.prirero.android.adapters.listviews;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.prirero.android.helpers.MustacheHelper;
import com.prirero.android.models.FiltersDocument;
import com.prirero.android.models.navdoc.RenderableNavDoc;
import com.prirero.android.ui.inflaters.BaseRowInflater;
import com.prirero.android.ui.inflaters.rowinfo.BaseRowInfo;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

/**
 * The rows of a nav doc (a list, a picker), drawn by the doc's row inflater. All rows loaded are
 * kept as the initial values; the rows shown are those that match the search, the header filter
 * and the selected filters.
 */
public class ModelAdapter extends BaseAdapter {
    protected final Context context;
    protected final RenderableNavDoc navDoc;
    protected final BaseRowInflater inflater;
    /**
     * Every loaded row in insertion order; values holds the matching subset in the same order.
     */
    protected final List<BaseRowInfo> initialValues = new ArrayList<>();
    /**
     * Replaced by a new list on every refilter.
     */
    protected List<BaseRowInfo> values = new ArrayList<>();

    protected String searchTemplate;
    protected String search = "";
    protected String headerFilter;
    protected FiltersDocument filtersDocument;
    protected FilteringFinishedListener filteringFinishedListener;

    public ModelAdapter(Context context, RenderableNavDoc navDoc) {
        this.context = context;
        this.navDoc = navDoc;
        this.inflater = BaseRowInflater.forNavDoc(navDoc);
    }

    /**
     * This does not call notifyDataSetChanged; the caller must notify the list for new rows to
     * appear.
     */
    public void addAll(Collection<BaseRowInfo> rows) {
        initialValues.addAll(rows);
        for (BaseRowInfo row : rows) {
            if (matches(row)) values.add(row);
        }
    }

    public void clear() {
        initialValues.clear();
        values.clear();
    }

    public List<BaseRowInfo> getInitialValues() {
        return initialValues;
    }

    public void setFilteringFinishedListener(FilteringFinishedListener listener) {
        this.filteringFinishedListener = listener;
    }

    public void setSearchTemplate(String searchTemplate) {
        this.searchTemplate = searchTemplate;
    }

    public void search(String query) {
        // Trimmed and lowercased with the root locale, so " Foo " becomes "foo"; null or blank
        // turns the search off.
        search = query == null ? "" : query.trim().toLowerCase(Locale.ROOT);
        refilter();
    }

    /** Rows whose "header" template gives this text; null shows all. */
    public void filterByHeader(String header) {
        headerFilter = header;
        refilter();
    }

    public void filter(FiltersDocument filtersDocument) {
        this.filtersDocument = filtersDocument;
        refilter();
    }

    /** The row's text under a template ("header", ...) of the nav doc. */
    public String render(String templateKey, BaseRowInfo row) {
        return MustacheHelper.execute(navDoc.getMustacheTemplate(templateKey), row.rawData);
    }

    protected void refilter() {
        values = new ArrayList<>();
        for (BaseRowInfo row : initialValues) {
            if (matches(row)) values.add(row);
        }
        notifyDataSetChanged();
        if (filteringFinishedListener != null) {
            filteringFinishedListener.onFilteringFinished(values.isEmpty()
                    ? FilteringFinishedListener.FilterResult.NOTHING_MATCH_FILTERS
                    : FilteringFinishedListener.FilterResult.MATCHES_FOUND);
        }
    }

    protected boolean matches(BaseRowInfo row) {
        if (!search.isEmpty()) {
            // Without a search template, the text searched is the string of the raw values
            // collection, such as "[Paris, 12]".
            String text = searchTemplate != null ? MustacheHelper.execute(searchTemplate, row.rawData)
                    : String.valueOf(row.rawData.values());
            if (text == null || !text.toLowerCase(Locale.ROOT).contains(search)) return false;
        }
        // The rendered header must equal the filter exactly, including case.
        if (headerFilter != null && !headerFilter.equals(render("header", row))) return false;
        if (filtersDocument != null) {
            // Every key with a selection must match, so selections combine with AND across keys
            // and with OR within one key.
            for (Map.Entry<String, ? extends Set<String>> selected : filtersDocument.getSelectedFilters().entrySet()) {
                // A filter with nothing selected does not narrow the rows.
                if (selected.getValue().isEmpty()) continue;
                Object value = row.rawData.get(selected.getKey());
                // A collection passes if any element's string is selected, and a single value is
                // compared as its string. With {red} selected, a row with [blue, red] passes,
                // while a row with a missing key fails.
                Collection<?> rowValues = value instanceof Collection ? (Collection<?>) value
                        : java.util.Collections.singleton(value == null ? null : String.valueOf(value));
                boolean any = false;
                for (Object v : rowValues) any |= v != null && selected.getValue().contains(String.valueOf(v));
                if (!any) return false;
            }
        }
        return true;
    }

    @Override
    public int getCount() {
        return values.size();
    }

    @Override
    public BaseRowInfo getItem(int position) {
        return values.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions in the filtered list, so they change after each refilter.
        return position;
    }

    @SuppressWarnings("unchecked")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Reuses convertView when the list offers one; otherwise the inflater makes a new row.
        View row = convertView != null ? convertView : inflater.inflateRow(parent);
        // A new view holder is created on every call, including calls that reuse a row.
        inflater.setupViews(inflater.createViewHolder(row), getItem(position));
        return row;
    }
}
