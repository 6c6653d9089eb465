/*
 * Forwards each loaded list of rows from a data source to the carousel fragment it was built with,
 * through that fragment's onDataLoaded.
 */
package com.prirero.android.fragments;

import com.prirero.android.models.ds.SourceConsumer;

import java.util.List;
import java.util.Map;

public final class CarouselNavSourceConsumer implements SourceConsumer {

    public final CarouselNavFragment carouselNavFragment;

    public CarouselNavSourceConsumer(CarouselNavFragment carouselNavFragment) {
        this.carouselNavFragment = carouselNavFragment;
    }

    @Override
    public final void onSourceLoaded(List<Map<String, Object>> data) {
        carouselNavFragment.onDataLoaded(data);
    }
}
