package com.prirero.android.eventlist.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import com.google.android.material.chip.Chip;

/**
 * The event list's filter bar: one chip per time filter (ongoing, upcoming, past, and pending for
 * events not yet in production, shown only when there are some). Tapping a chip selects its
 * filter; tapping the selected chip again clears it. The listener gets the filter, or null for all.
 */
public class EventListFilterLayout extends LinearLayout {
    public enum FilterType {
        ONGOING("Ongoing"), FUTURE("Upcoming"), PAST("Past"), TESTING("Pending");

        final String label;

        FilterType(String label) {
            this.label = label;
        }
    }

    public interface FilterListener {
        void onFilterChanged(@Nullable FilterType filter);
    }

    private final Chip[] chips = new Chip[FilterType.values().length];
    private FilterType selected;
    private FilterListener listener;

    public EventListFilterLayout(Context context) {
        this(context, null);
    }

    public EventListFilterLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        for (FilterType type : FilterType.values()) {
            Chip chip = new Chip(context);
            chip.setText(type.label);
            chip.setCheckable(true);
            chip.setOnClickListener(v -> select(selected == type ? null : type));
            chips[type.ordinal()] = chip;
            addView(chip);
        }
        chips[FilterType.TESTING.ordinal()].setVisibility(View.GONE);
    }

    public void setListener(FilterListener listener) {
        this.listener = listener;
    }

    @Nullable
    public FilterType getSelectedFilter() {
        return selected;
    }

    private void select(@Nullable FilterType filter) {
        selected = filter;
        for (FilterType type : FilterType.values()) {
            chips[type.ordinal()].setChecked(type == filter);
        }
        if (listener != null) {
            listener.onFilterChanged(filter);
        }
    }

    public void showPendingFilterButton() {
        chips[FilterType.TESTING.ordinal()].setVisibility(View.VISIBLE);
    }

    /** Hides the pending chip; if its filter was selected, the filter is cleared. */
    public void hidePendingFilterButton() {
        chips[FilterType.TESTING.ordinal()].setVisibility(View.GONE);
        if (selected == FilterType.TESTING) {
            select(null);
        }
    }
}
