/*
 * Pairs slider content with multi-action data; each createBlockCreator call returns a new
 * SliderBlockCreator to draw the block.
 */
package com.prirero.android.models.block;

/** block_slider and block_banner. */
public class SliderBlockInfo extends BlockInfo<SliderBlockCreator.SliderContent, MultipleActionBlockData.Actions> {
    private static final long serialVersionUID = -5521390357201196232L;

    @Override
    public SliderBlockCreator createBlockCreator() {
        return new SliderBlockCreator();
    }
}
