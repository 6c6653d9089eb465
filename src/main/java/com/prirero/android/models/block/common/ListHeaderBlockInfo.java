/*
 * Pairs header content with multi-action data; each createBlockCreator call returns a new
 * ListHeaderBlockCreator.
 */
package com.prirero.android.models.block.common;

import com.prirero.android.models.block.BlockInfo;
import com.prirero.android.models.block.MultipleActionBlockData;

public class ListHeaderBlockInfo extends BlockInfo<ListHeaderBlockCreator.ListHeaderContent, MultipleActionBlockData.Actions> {
    private static final long serialVersionUID = 152262097732610L;

    @Override
    public ListHeaderBlockCreator createBlockCreator() {
        return new ListHeaderBlockCreator();
    }
}
