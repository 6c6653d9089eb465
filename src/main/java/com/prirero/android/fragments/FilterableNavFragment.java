/*
 * Adds filtering to a nav screen. getFilterKeys reads the filter fields from the nav doc, and
 * loadAndBuildFiltersChoices gathers the values the rows hold for them and reads the saved
 * selection once, in the background. showFiltersDialog offers every field and value pair as a
 * checkbox and, on OK, saves the selection and applies it. Both paths end in applyFilters, which
 * calls the view's filter and scrolls to the top. filtersDocument and filterChoices are shared by
 * all these steps.
 */
package com.prirero.android.fragments;

import android.text.TextUtils;
import android.view.MenuItem;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.prirero.android.concurrent.SimpleTask;
import com.prirero.android.helpers.ErrorUiNotifier;
import com.prirero.android.models.FiltersDocument;
import com.prirero.android.models.navdoc.DecoratedNavDoc;
import com.prirero.android.models.navdoc.RenderableNavDoc;
import com.prirero.android.ui.inflaters.rowinfo.BaseRowInfo;
import com.prirero.android.ui.views.NavFragmentView;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;

/**
 * A nav screen whose rows can be narrowed by filters. The nav doc's "filters" feature names the
 * row fields to filter on (a name, or {"key", "title"}); the choices are the values the rows hold.
 * The selection is a FiltersDocument kept in the event's settings store under the screen's id.
 */
public abstract class FilterableNavFragment<ND extends RenderableNavDoc, V extends NavFragmentView & FilterableNavFragment.FilterableView>
        extends NavFragment<ND, V> {

    /** A view that shows only the rows matching a filters document. */
    public interface FilterableView {
        void filter(FiltersDocument filtersDocument);
    }

    protected FiltersDocument filtersDocument;
    protected MenuItem filtersMenuItem;
    /**
     * Set while the dialog opened from the menu is up, and cleared when it is dismissed.
     */
    protected boolean filterMenuClicked;

    /** The values each filter can take, from the rows loaded. */
    protected final Map<String, LinkedHashSet<String>> filterChoices = new LinkedHashMap<>();

    @NonNull
    protected abstract RecyclerView getRecyclerView();

    /** Filter key to title, in the order of the nav doc's "filters" feature. */
    protected Map<String, String> getFilterKeys() {
        // Example: filters ["track", {"key": "room", "title": "Room"}] give {track=track,
        // room=Room}. A map without "key" and null entries are skipped, and a repeated key keeps
        // its first position with the last title.
        Map<String, String> keys = new LinkedHashMap<>();
        Object filters = getNavDoc() == null ? null : getNavDoc().getFeatures().get("filters");
        if (filters instanceof List) {
            for (Object filter : (List<?>) filters) {
                if (filter instanceof Map) {
                    Object key = ((Map<?, ?>) filter).get("key");
                    Object title = ((Map<?, ?>) filter).get("title");
                    if (key != null) keys.put(key.toString(), title != null ? title.toString() : key.toString());
                } else if (filter != null) {
                    keys.put(filter.toString(), filter.toString());
                }
            }
        }
        return keys;
    }

    /**
     * Both the id a new document gets and the key under which the saved one is read.
     */
    protected String getFiltersDocumentId() {
        return getNavDoc().getId() + "_filters";
    }

    public boolean shouldAddFilterMenu() {
        return !getFilterKeys().isEmpty();
    }

    public boolean shouldDisplaySearch() {
        return getNavDoc() instanceof DecoratedNavDoc
                && !TextUtils.isEmpty(((DecoratedNavDoc) getNavDoc()).getSearchTemplate());
    }

    public void addFiltersMenu(MenuItem menuItem) {
        filtersMenuItem = menuItem;
        if (menuItem == null) {
            return;
        }
        menuItem.setVisible(shouldAddFilterMenu());
        menuItem.setTitle(getTrHelper().find("filters.title"));
        menuItem.setOnMenuItemClickListener(item -> {
            filterMenuClicked = true;
            showFiltersDialog();
            return true;
        });
    }

    /**
     * Collects the filter choices from the rows. With load, the selection saved for this screen is
     * read first (once) and applied.
     */
    public void loadAndBuildFiltersChoices(boolean load, List<BaseRowInfo> rows) {
        Map<String, String> keys = getFilterKeys();
        for (String key : keys.keySet()) {
            // Choices only accumulate: values from earlier calls stay even when no row holds them
            // any more. Example: a row with track ["A", "B"] and one with "C" give A, B, C in that
            // order.
            LinkedHashSet<String> choices = filterChoices.get(key);
            if (choices == null) filterChoices.put(key, choices = new LinkedHashSet<>());
            for (BaseRowInfo row : rows) {
                Object value = row.rawData.get(key);
                if (value instanceof Collection) {
                    for (Object v : (Collection<?>) value) if (v != null) choices.add(v.toString());
                } else if (value != null) {
                    choices.add(value.toString());
                }
            }
        }
        // A non-null filtersDocument means the saved selection was already asked for, so the read
        // runs once per fragment; without load or without filter keys nothing is read.
        if (!load || keys.isEmpty() || filtersDocument != null) {
            return;
        }
        // Set before the read starts, so a second call while it runs does not start another; if
        // nothing was saved, this empty document stays the selection.
        filtersDocument = new FiltersDocument(getFiltersDocumentId());
        new SimpleTask() {
            private FiltersDocument saved;

            @Override
            protected void doInBackground() throws Exception {
                saved = mApp.getActiveEvent().getEventSettingsDb().get(getFiltersDocumentId(), FiltersDocument.class);
            }

            @Override
            protected void onError(Throwable throwable) {
                // Nothing saved yet for this screen: no filter applies.
            }

            @Override
            protected void onSuccess() {
                // The saved selection replaces the empty one only when the read returned a
                // document.
                if (saved != null) {
                    filtersDocument = saved;
                    applyFilters();
                }
            }
        }.execute();
    }

    protected void showFiltersDialog() {
        if (filtersDocument == null) filtersDocument = new FiltersDocument(getFiltersDocumentId());
        Map<String, String> keys = getFilterKeys();
        // Each checkbox is one field and value pair, labelled "Title: value"; the boolean array at
        // the same index is both the dialog's starting state and what the OK handler reads.
        final List<String[]> entries = new ArrayList<>();
        List<String> labels = new ArrayList<>();
        for (Map.Entry<String, String> key : keys.entrySet()) {
            LinkedHashSet<String> choices = filterChoices.get(key.getKey());
            if (choices == null) continue;
            for (String choice : choices) {
                entries.add(new String[]{key.getKey(), choice});
                labels.add(key.getValue() + ": " + choice);
            }
        }
        final Map<String, LinkedHashSet<String>> selected = filtersDocument.getSelectedFilters();
        boolean[] checked = new boolean[entries.size()];
        for (int i = 0; i < entries.size(); i++) {
            LinkedHashSet<String> values = selected.get(entries.get(i)[0]);
            checked[i] = values != null && values.contains(entries.get(i)[1]);
        }
        new AlertDialog.Builder(requireContext())
                .setTitle(getTrHelper().find("filters.title"))
                .setMultiChoiceItems(labels.toArray(new String[0]), checked, (dialog, which, isChecked) -> checked[which] = isChecked)
                .setPositiveButton(getTrHelper().find("general.ok"), (dialog, which) -> {
                    // OK rebuilds the selection from the checked boxes alone, so an unchecked
                    // value is dropped and a field with nothing checked gets no entry; Cancel
                    // leaves the selection as it was.
                    selected.clear();
                    for (int i = 0; i < entries.size(); i++) {
                        if (!checked[i]) continue;
                        LinkedHashSet<String> values = selected.get(entries.get(i)[0]);
                        if (values == null) selected.put(entries.get(i)[0], values = new LinkedHashSet<>());
                        values.add(entries.get(i)[1]);
                    }
                    saveAndApplyFilters();
                })
                .setNegativeButton(getTrHelper().find("general.cancel"), null)
                .setOnDismissListener(dialog -> filterMenuClicked = false)
                .show();
    }

    protected void saveAndApplyFilters() {
        // The selection is written in the background and applied only after the write succeeds; on
        // failure an error dialog shows and the view keeps its current rows.
        new SimpleTask() {
            @Override
            protected void doInBackground() throws Exception {
                mApp.getActiveEvent().getEventSettingsDb().put(filtersDocument.getId(), filtersDocument);
            }

            @Override
            protected void onError(Throwable throwable) {
                super.onError(throwable);
                ErrorUiNotifier.showDialog(1600, "general.operation_failed");
            }

            @Override
            protected void onSuccess() {
                applyFilters();
            }
        }.execute();
    }

    protected void applyFilters() {
        if (view != null) {
            view.filter(filtersDocument);
            // The rows shown have changed, so the list goes back to the top; with no view, nothing
            // happens.
            getRecyclerView().scrollToPosition(0);
        }
    }
}
