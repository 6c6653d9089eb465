/*
 * Binds the list block type to ListContent and returns a new ListBlockCreator on each call. Its
 * rows are BlockInfos in their own right.
 */
package com.prirero.android.models.block;

public class ListBlockInfo extends BlockInfo<ListBlockCreator.ListContent, MultipleActionBlockData.Actions> {
    private static final long serialVersionUID = 2962480432113003434L;

    @Override
    public ListBlockCreator createBlockCreator() {
        return new ListBlockCreator();
    }
}
