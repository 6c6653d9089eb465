/*
 * Shows a carousel of slides loaded from the nav document's data source. The loaded list is cached
 * in mData, so if the view is rebuilt on the same instance, the cached slides are shown without
 * reloading. The pager position is passed to the view on every display. It is saved and restored
 * through the instance state under "pager_position" and can be updated through setPosition.
 */
package com.prirero.android.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.prirero.android.R;
import com.prirero.android.models.ds.SourceConsumer;
import com.prirero.android.models.navdoc.NavDoc;
import com.prirero.android.ui.views.CarouselFragmentView;

import java.util.List;
import java.util.Map;

/**
 * The type Carousel nav fragment.
 */
public class CarouselNavFragment extends NavFragment<NavDoc, CarouselFragmentView> {

    protected CarouselFragmentView mView;
    /**
     * Defaults to 0 and is only written by onCreate restore and setPosition; the view reads it
     * each time slides are displayed.
     */
    protected int mPagerPosition;
    /**
     * Stays null until the first load completes; onCreateView uses null to decide whether to load.
     */
    protected List<Map<String, Object>> mData;

    /**
     * Display slides.
     *
     * @param data the data
     */
    protected void displaySlides(final List<Map<String, Object>> data) {
        // Caches the list before displaying it, so later view recreation and reloads reuse the
        // latest data.
        this.mData = data;

        mView.displaySlides(data, mPagerPosition);
    }

    /**
     * On data loaded.
     *
     * @param data the data
     */
    public void onDataLoaded(List data) {
        // Ends the load tracking started in onCreateView before the slides are shown and the
        // progress bar is hidden.
        trackDsLoadFinished();

        displaySlides(data);
        mView.hideProgressBar();
    }

    @Override
    protected void initAnalyticsTracking() {
        super.initAnalyticsTracking();
        analyticsNavEvent.setDs(getNavDoc().getDataSource());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only restores when state exists, so a fresh fragment starts at position 0.
        if (savedInstanceState != null) {
            mPagerPosition = savedInstanceState.getInt("pager_position");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflateFragmentView(inflater, container, R.layout.fragment_carousel_nav);

        mView = new CarouselFragmentView(this, getNavDoc(), rootView);

        // A first load shows the progress bar and starts tracking. With cached data the slides are
        // shown at once, with no progress bar, tracking or new request.
        if (mData == null) {
            mView.showProgressBar();

            trackDsLoadStart();

            getNavDoc().getSourceLoader().loadSource(this::onDataLoaded);
        }
        else {
            displaySlides(mData);
        }

        return mView.getView();
    }

    @Override
    protected void onReloadTriggered() {
        // Reloads without a progress bar or load tracking, unlike the first load in onCreateView.
        getNavDoc().getSourceLoader().loadSource(new SourceConsumer() {
            @Override
            public void onSourceLoaded(List<Map<String, Object>> data) {
                displaySlides(data);
            }
        });
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        // Written before calling super, so the position is part of the saved state.
        savedInstanceState.putInt("pager_position", mPagerPosition);
        super.onSaveInstanceState(savedInstanceState);
    }

    @Override
    public void onStart() {
        super.onStart();
        getView().setTag("with_pager");
    }

    /**
     * Sets position.
     *
     * @param position the position
     */
    public void setPosition(int position) {
        mPagerPosition = position;
    }

}
