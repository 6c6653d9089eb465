/*
 * Pairs text-field content with multi-action data; each createBlockCreator call returns a new
 * HintEditTextBlockCreator.
 */
package com.prirero.android.models.block.common;

import com.prirero.android.models.block.BlockInfo;
import com.prirero.android.models.block.MultipleActionBlockData;

public class HintEditTextBlockInfo extends BlockInfo<HintEditTextContent, MultipleActionBlockData.Actions> {
    private static final long serialVersionUID = 361227055739L;

    @Override
    public HintEditTextBlockCreator createBlockCreator() {
        return new HintEditTextBlockCreator();
    }
}
