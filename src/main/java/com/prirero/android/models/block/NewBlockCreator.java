package com.prirero.android.models.block;

/**
 * A creator that binds into any view holder of its type, so lists may recycle its views: content
 * goes in setupBlockView and looks in themeBlockView, and a retheme only themes again.
 */
public abstract class NewBlockCreator<C extends BlockContent, H extends BlockCreator.BlockViewHolder> extends BlockCreator<C, H> {

    public NewBlockCreator() {
        super();
    }
}
