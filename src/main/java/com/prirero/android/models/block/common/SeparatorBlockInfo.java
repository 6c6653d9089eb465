/*
 * Pairs separator content with multi-action data; each createBlockCreator call returns a new
 * SeparatorBlockCreator.
 */
package com.prirero.android.models.block.common;

import com.prirero.android.models.block.BlockInfo;
import com.prirero.android.models.block.MultipleActionBlockData;

public class SeparatorBlockInfo extends BlockInfo<SeparatorBlockCreator.SeparatorContent, MultipleActionBlockData.Actions> {
    private static final long serialVersionUID = 2740268710151L;

    @Override
    public SeparatorBlockCreator createBlockCreator() {
        return new SeparatorBlockCreator();
    }
}
