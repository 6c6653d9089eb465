package com.prirero.android.eventlist.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.prirero.android.helpers.TrHelper;

import java.util.EnumMap;
import java.util.Map;

/**
 * The event list's filter bar: one button per time filter (past, upcoming, ongoing, test events).
 * Tapping a button selects its filter, tapping the selected one clears it; the listener gets the
 * filter, or null for all events. The test-events ("pending") button shows only when asked.
 */
public class EventListFilterLayout extends LinearLayout {

    public enum FilterType {
        PAST("eventslist.sections.past_events"),
        FUTURE("eventslist.sections.future_events"),
        ONGOING("eventslist.sections.ongoing_events"),
        TESTING("eventslist.sections.testing_event");

        final String labelKey;

        FilterType(String labelKey) {
            this.labelKey = labelKey;
        }
    }

    public interface FilterListener {
        void onFilterChanged(FilterType filter);
    }

    private final Map<FilterType, TextView> buttons = new EnumMap<>(FilterType.class);
    private FilterType selected;
    private FilterListener listener;

    public EventListFilterLayout(Context context) {
        this(context, null);
    }

    public EventListFilterLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8, getResources().getDisplayMetrics());
        for (FilterType type : FilterType.values()) {
            TextView button = new TextView(context);
            button.setText(TrHelper.getInstance().findBundled(type.labelKey));
            button.setGravity(Gravity.CENTER);
            button.setPadding(padding, padding, padding, padding);
            button.setOnClickListener(v -> select(type == selected ? null : type));
            buttons.put(type, button);
            addView(button, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        }
        buttons.get(FilterType.TESTING).setVisibility(GONE);
    }

    public void setListener(FilterListener listener) {
        this.listener = listener;
    }

    public FilterType getSelectedFilter() {
        return selected;
    }

    private void select(FilterType type) {
        selected = type;
        for (Map.Entry<FilterType, TextView> button : buttons.entrySet()) {
            button.getValue().setSelected(button.getKey() == type);
            button.getValue().setAlpha(type == null || button.getKey() == type ? 1f : 0.5f);
        }
        if (listener != null) {
            listener.onFilterChanged(type);
        }
    }

    public void showPendingFilterButton() {
        buttons.get(FilterType.TESTING).setVisibility(VISIBLE);
    }

    /** Hides the test-events button; its filter, if selected, is cleared. */
    public void hidePendingFilterButton() {
        buttons.get(FilterType.TESTING).setVisibility(GONE);
        if (selected == FilterType.TESTING) {
            select(null);
        }
    }
}
