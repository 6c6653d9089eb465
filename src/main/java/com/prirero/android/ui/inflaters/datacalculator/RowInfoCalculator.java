package com.prirero.android.ui.inflaters.datacalculator;

import com.prirero.android.ui.inflaters.rowinfo.BaseRowInfo;
import com.prirero.android.utils.RenderValues;

/**
 * Works out a row from its data, off the main thread, so showing it needs no more work.
 */
public interface RowInfoCalculator<T extends BaseRowInfo> {

    T preCalculateRow(RenderValues data);
}
