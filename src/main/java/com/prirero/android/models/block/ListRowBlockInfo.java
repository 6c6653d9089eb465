/*
 * Binds the list row block type to ListRowContent and returns a new ListRowBlockCreator on each
 * call, for the rows that list blocks nest.
 */
package com.prirero.android.models.block;

public class ListRowBlockInfo extends BlockInfo<ListRowBlockCreator.ListRowContent, MultipleActionBlockData.Actions> {
    private static final long serialVersionUID = -1101574458466383546L;

    @Override
    public ListRowBlockCreator createBlockCreator() {
        return new ListRowBlockCreator();
    }
}
