/*
 * Binds the empty-state block type to EmptyStateContent; each createBlockCreator call returns a
 * new, unbound EmptyStateBlockCreator.
 */
package com.prirero.android.models.block;

public class EmptyStateBlockInfo extends BlockInfo<EmptyStateBlockCreator.EmptyStateContent, MultipleActionBlockData.Actions> {
    private static final long serialVersionUID = -3916012750961574717L;

    @Override
    public EmptyStateBlockCreator createBlockCreator() {
        return new EmptyStateBlockCreator();
    }
}
