/*
 * Pairs select content with multi-action data; each createBlockCreator call returns a new
 * SelectBlockCreator.
 */
package com.prirero.android.models.block.common.select;

import com.prirero.android.models.block.BlockInfo;
import com.prirero.android.models.block.MultipleActionBlockData;
import com.prirero.android.models.block.common.select.data.SelectContent;

public class SelectBlockInfo extends BlockInfo<SelectContent, MultipleActionBlockData.Actions> {
    private static final long serialVersionUID = 4471098212263870514L;

    @Override
    public SelectBlockCreator createBlockCreator() {
        return new SelectBlockCreator();
    }
}
