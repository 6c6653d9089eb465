package com.prirero.android.ui.inflaters;

import android.view.ViewGroup;

import com.prirero.android.models.ds.SourceConsumer;

import java.util.List;

/**
 * Passes loaded source data to the inflater's renderList, using the container given at
 * construction.
 */
public final class RowListConsumer implements SourceConsumer {
    public final BaseRowInflater inflater;
    public final ViewGroup container;

    public RowListConsumer(BaseRowInflater inflater, ViewGroup container) {
        this.inflater = inflater;
        this.container = container;
    }

    @Override
    public final void onSourceLoaded(List sourceData) {
        inflater.renderList(container, sourceData);
    }
}
