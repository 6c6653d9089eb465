/*
 * Builds a sideways-scrolling row of day cells. setDays rebuilds the cells from a copied list and
 * highlights the first day. A tap highlights that cell and then reports its index and date to the
 * listener. setSelectedDay only restyles cells, so callers can follow the pager without a callback
 * loop. The stored index and the cells share the order of the days list.
 */
package com.prirero.android.ui.views.agenda;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * The agenda's strip of days above the sessions pager: one cell per day (weekday over day of
 * month), scrolling sideways; tapping a day selects it and tells the listener its index.
 */
public class CalendarPicker extends FrameLayout {
    public interface OnDaySelectedListener {
        void onDaySelected(int index, Date day);
    }

    private final LinearLayout row;
    private final List<Date> days = new ArrayList<>();
    private OnDaySelectedListener listener;
    /**
     * -1 means nothing is selected, which is the state before setDays or with an empty list.
     */
    private int selected = -1;

    public CalendarPicker(Context context) {
        this(context, null);
    }

    public CalendarPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        HorizontalScrollView scroll = new HorizontalScrollView(context);
        // The row sits inside the scroll view, so days wider than the screen scroll.
        scroll.setHorizontalScrollBarEnabled(false);
        row = new LinearLayout(context);
        scroll.addView(row);
        addView(scroll);
    }

    public void setOnDaySelectedListener(OnDaySelectedListener listener) {
        this.listener = listener;
    }

    public void setDays(List<Date> newDays) {
        // The list is copied, so the caller's later changes do not reach the cells.
        days.clear();
        days.addAll(newDays);
        row.removeAllViews();
        // The default locale sets the text. In English a Monday the 3rd reads "Mon" over "3".
        SimpleDateFormat weekday = new SimpleDateFormat("EEE", Locale.getDefault());
        SimpleDateFormat dayOfMonth = new SimpleDateFormat("d", Locale.getDefault());
        int pad = (int) (12 * getResources().getDisplayMetrics().density);
        for (int i = 0; i < days.size(); i++) {
            // The loop index is copied into a final variable so the click lambda can capture it.
            final int index = i;
            TextView cell = new TextView(getContext());
            cell.setGravity(Gravity.CENTER);
            cell.setPadding(pad, pad / 2, pad, pad / 2);
            cell.setText(weekday.format(days.get(i)) + "\n" + dayOfMonth.format(days.get(i)));
            cell.setOnClickListener(v -> {
                setSelectedDay(index);
                if (listener != null) {
                    // The listener hears of the day after the highlight, and only when a cell is
                    // tapped.
                    listener.onDaySelected(index, days.get(index));
                }
            });
            row.addView(cell);
        }
        // The first day gets selected without calling the listener, because setSelectedDay never
        // calls it.
        selected = -1;
        if (!days.isEmpty()) {
            setSelectedDay(0);
        }
    }

    /** Highlights the day at index without telling the listener. */
    public void setSelectedDay(int index) {
        // The index is stored as given. One with no cell, such as -1, leaves every cell grey and
        // normal.
        selected = index;
        for (int i = 0; i < row.getChildCount(); i++) {
            TextView cell = (TextView) row.getChildAt(i);
            cell.setTypeface(null, i == index ? android.graphics.Typeface.BOLD : android.graphics.Typeface.NORMAL);
            cell.setTextColor(i == index ? Color.BLACK : Color.GRAY);
        }
    }

    public int getSelectedDay() {
        return selected;
    }
}
