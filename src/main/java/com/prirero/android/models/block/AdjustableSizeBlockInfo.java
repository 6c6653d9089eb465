package com.prirero.android.models.block;

/**
 * A block whose height follows its content (feed posts, replies): the creator gives it no fixed
 * height in units.
 */
public abstract class AdjustableSizeBlockInfo<C extends BlockContent> extends BlockInfo<C, MultipleActionBlockData.Actions> {
    private static final long serialVersionUID = 3321486410447407212L;
}
