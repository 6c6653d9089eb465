package com.prirero.android.tasks.precalculaterows;

import com.prirero.android.models.navdoc.NavDoc;
import com.prirero.android.ui.inflaters.rowinfo.BaseRowInfo;
import com.prirero.android.utils.RenderValues;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import io.reactivex.Observable;
import io.reactivex.schedulers.Schedulers;

/**
 * Turns the rows of a nav doc's source into row infos off the main thread, in batches, so a long
 * list starts showing before all of it is done.
 */
public class BaseRowsDataCalculator {
    public static final int BATCH_SIZE = 50;

    protected final NavDoc navDoc;
    protected final List<Map<String, Object>> source;

    public BaseRowsDataCalculator(NavDoc navDoc, List<Map<String, Object>> source) {
        this.navDoc = navDoc;
        this.source = source != null ? source : new ArrayList<>();
    }

    /** One list per batch of rows, in source order (one empty list for an empty source); completes after the last batch. */
    public Observable<List<BaseRowInfo>> getRowInfos() {
        return Observable.<List<BaseRowInfo>>create(emitter -> {
            List<BaseRowInfo> batch = new ArrayList<>();
            for (Map<String, Object> row : source) {
                batch.add(calculateRow(row));
                if (batch.size() == BATCH_SIZE) {
                    emitter.onNext(batch);
                    batch = new ArrayList<>();
                }
            }
            if (!batch.isEmpty() || source.isEmpty()) emitter.onNext(batch);
            emitter.onComplete();
        }).subscribeOn(Schedulers.computation());
    }

    protected BaseRowInfo calculateRow(Map<String, Object> row) {
        return new BaseRowInfo(new RenderValues(row));
    }
}
