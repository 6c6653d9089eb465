package com.prirero.android.adapters.listviews;

/**
 * Told when a filter pass over a ModelAdapter's rows has finished, and whether any row is left.
 */
public interface FilteringFinishedListener {

    enum FilterResult {
        MATCHES_FOUND,
        NOTHING_MATCH_FILTERS
    }

    void onFilteringFinished(FilterResult filterResult);
}
