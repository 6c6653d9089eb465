/*
 * Pairs toggle content with multi-action data; each createBlockCreator call returns a new
 * ToggleBlockCreator.
 */
package com.prirero.android.models.block.common;

import com.prirero.android.models.block.BlockInfo;
import com.prirero.android.models.block.MultipleActionBlockData;

public class ToggleBlockInfo extends BlockInfo<ToggleContent, MultipleActionBlockData.Actions> {
    private static final long serialVersionUID = 19362254231941L;

    @Override
    public ToggleBlockCreator createBlockCreator() {
        return new ToggleBlockCreator();
    }
}
