/*
 * Pairs attachment content with multi-action data; each createBlockCreator call returns a new
 * AttachmentBlockCreator.
 */
package com.prirero.android.models.block.common;

import com.prirero.android.models.block.BlockInfo;
import com.prirero.android.models.block.MultipleActionBlockData;

public class AttachmentBlockInfo extends BlockInfo<AttachmentContent, MultipleActionBlockData.Actions> {
    private static final long serialVersionUID = 55321496814526L;

    @Override
    public AttachmentBlockCreator createBlockCreator() {
        return new AttachmentBlockCreator();
    }
}
