package com.prirero.android.models.block;

/**
 * A creator whose setup also applies part of the block's look, so a retheme binds the block again
 * before theming it.
 */
public abstract class OldBlockCreator<C extends BlockContent, H extends BlockCreator.BlockViewHolder> extends BlockCreator<C, H> {

    public OldBlockCreator() {
        super();
    }

    @Override
    public OldBlockCreator<C, H> reThemeBlockView() {
        setupBlockView();
        themeBlockView();
        return this;
    }
}
