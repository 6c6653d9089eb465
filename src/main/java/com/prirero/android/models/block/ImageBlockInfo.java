/*
 * Binds the image block type to ImageContent and returns a new ImageBlockCreator on each call.
 */
package com.prirero.android.models.block;

public class ImageBlockInfo extends BlockInfo<ImageBlockCreator.ImageContent, MultipleActionBlockData.Actions> {
    private static final long serialVersionUID = -8243170391939408695L;

    @Override
    public ImageBlockCreator createBlockCreator() {
        return new ImageBlockCreator();
    }
}
