package com.prirero.android.models.block;

/** block_text, and any type the app does not know. */
public class TextBlockInfo extends BlockInfo<TextBlockCreator.TextContent, MultipleActionBlockData.Actions> {
    private static final long serialVersionUID = 7313795810393440613L;

    @Override
    public TextBlockCreator createBlockCreator() {
        return new TextBlockCreator();
    }
}
