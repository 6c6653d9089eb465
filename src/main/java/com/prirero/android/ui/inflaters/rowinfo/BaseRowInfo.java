package com.prirero.android.ui.inflaters.rowinfo;

import com.prirero.android.utils.RenderValues;

/**
 * One row of a list, worked out before it is shown: the row's data, with the global mappings,
 * as its templates are rendered with.
 */
public class BaseRowInfo {
    public RenderValues rawData;

    public BaseRowInfo(RenderValues rawData) {
        this.rawData = rawData;
    }
}
