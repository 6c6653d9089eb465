/*
 * Loads the nav document's source, groups its rows by the local day of their start, and feeds
 * those days both to a ViewPager and to the calendar picker, which are kept in step: selecting a
 * page selects the same index in the picker, and picking a day moves the pager. days and dayRows
 * are parallel lists rebuilt on each load; DaysAdapter reads dayRows, so both are refilled before
 * the adapter is notified.
 */
package com.prirero.android.fragments.agenda;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.prirero.android.R;
import com.prirero.android.adapters.recyclerviews.AgendaDayRecyclerAdapter;
import com.prirero.android.fragments.NavFragment;
import com.prirero.android.models.agenda.BaseAgendaRowInfo;
import com.prirero.android.models.navdoc.AgendaNavDoc;
import com.prirero.android.ui.views.AgendaFragmentView;

import org.joda.time.LocalDate;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * The agenda: the sessions of the nav doc's source, one page per day in start order, with the
 * days in the calendar picker above. Sessions without a start are left out.
 */
public class AgendaNavFragment extends NavFragment<AgendaNavDoc, AgendaFragmentView> {

    /**
     * Index i of days matches index i of dayRows and of the dates given to the picker.
     */
    private final List<LocalDate> days = new ArrayList<>();
    private final List<List<BaseAgendaRowInfo>> dayRows = new ArrayList<>();
    private final DaysAdapter daysAdapter = new DaysAdapter();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View layout = inflateFragmentView(inflater, container, R.layout.fragment_agenda_nav);
        view = new AgendaFragmentView(this, getNavDoc(), layout);
        view.setupViews();

        ViewPager pager = view.getViewHolder().pager;
        pager.setAdapter(daysAdapter);
        // Page index and picker index are the same number, since both come from the same ordered
        // days.
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                view.getViewHolder().getCalendarPicker().setSelectedDay(position);
            }
        });
        view.getViewHolder().getCalendarPicker().setOnDaySelectedListener((index, day) -> pager.setCurrentItem(index));

        // trackDsLoadStart pairs with trackDsLoadFinished in the load callback, which also hides
        // the progress bar.
        view.showProgressBar();
        trackDsLoadStart();
        loadSessions();
        return view.getView();
    }

    private void loadSessions() {
        getNavDoc().getSourceLoader().loadSource(source -> {
            // The load counts as finished even when the view is already gone; then nothing is
            // shown.
            trackDsLoadFinished();
            if (view != null) {
                view.hideProgressBar();
                showSessions(source);
            }
        });
    }

    /**
     * Rows without a start timestamp are dropped before grouping.
     */
    protected void showSessions(List<Map<String, Object>> source) {
        // The TreeMap keeps days ascending, so pages run from the earliest day.
        TreeMap<LocalDate, List<BaseAgendaRowInfo>> byDay = new TreeMap<>();
        for (Map<String, Object> row : source) {
            BaseAgendaRowInfo info = new BaseAgendaRowInfo(row);
            if (info.getStartTimestamp() == null) continue;
            // Start timestamps are in seconds and are turned into milliseconds, e.g. 1700000000
            // becomes 1700000000000; LocalDate takes that instant's date in the default time zone,
            // so sessions group by the device's local day.
            LocalDate day = new LocalDate(info.getStartTimestamp() * 1000);
            List<BaseAgendaRowInfo> rows = byDay.get(day);
            if (rows == null) byDay.put(day, rows = new ArrayList<>());
            rows.add(info);
        }
        // Cleared only after grouping and refilled before notifyDataSetChanged, so the adapter
        // never sees a half-built list.
        days.clear();
        dayRows.clear();
        List<java.util.Date> dates = new ArrayList<>();
        for (Map.Entry<LocalDate, List<BaseAgendaRowInfo>> day : byDay.entrySet()) {
            // Earliest start first; sessions with equal starts keep their source order, as the
            // sort is stable.
            java.util.Collections.sort(day.getValue(), (a, b) -> Long.compare(a.getStartTimestamp(), b.getStartTimestamp()));
            days.add(day.getKey());
            dayRows.add(day.getValue());
            dates.add(day.getKey().toDate());
        }
        // Because getItemPosition returns POSITION_NONE, every page is rebuilt with the new lists.
        daysAdapter.notifyDataSetChanged();
        view.getViewHolder().getCalendarPicker().setDays(dates);
        if (days.isEmpty()) {
            // With no dated sessions the pager and picker are empty and the nav doc's empty state
            // shows instead.
            view.showNoData(getNavDoc().getEmptyState());
        } else {
            view.hideNoData();
            // Opens on today's page when today has sessions; otherwise indexOf gives -1, which max
            // turns into the first day.
            int today = days.indexOf(LocalDate.now());
            view.getViewHolder().pager.setCurrentItem(Math.max(0, today));
        }
    }

    @Override
    protected void onReloadTriggered() {
        if (view != null) {
            loadSessions();
        }
    }

    /** One list of sessions per day. */
    private class DaysAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            return dayRows.size();
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            RecyclerView list = new RecyclerView(container.getContext());
            list.setLayoutManager(new LinearLayoutManager(container.getContext()));
            // Each page binds the list of its position at the time it is created.
            list.setAdapter(new AgendaDayRecyclerAdapter(getNavDoc(), dayRows.get(position)));
            container.addView(list);
            return list;
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            container.removeView((View) object);
        }

        @Override
        public int getItemPosition(@NonNull Object object) {
            // Pages keep the list they were built with, so each change drops and recreates every
            // page.
            return POSITION_NONE;
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            // instantiateItem returns the RecyclerView itself, so the view is its own key.
            return view == object;
        }
    }
}
