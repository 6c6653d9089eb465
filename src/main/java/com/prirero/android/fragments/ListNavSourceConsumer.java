/*
 * Forwards each loaded list of rows from a data source to the list fragment it was built with,
 * which recalculates its rows from them.
 */
package com.prirero.android.fragments;

import com.prirero.android.models.ds.SourceConsumer;

import java.util.List;
import java.util.Map;

public final class ListNavSourceConsumer implements SourceConsumer {

    public final ListNavFragment listNavFragment;

    public ListNavSourceConsumer(ListNavFragment listNavFragment) {
        this.listNavFragment = listNavFragment;
    }

    @Override
    public final void onSourceLoaded(List<Map<String, Object>> data) {
        listNavFragment.recalculateRows(data);
    }
}
