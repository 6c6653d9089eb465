/*
 * Pairs meeting content with multiple-action data; each createBlockCreator call returns a new
 * MeetingBlockCreator.
 */
package com.prirero.android.modules.meeting;

import com.prirero.android.models.block.BlockInfo;
import com.prirero.android.models.block.MultipleActionBlockData;

public class MeetingBlockInfo extends BlockInfo<MeetingBlockCreator.MeetingContent, MultipleActionBlockData.Actions> {
    private static final long serialVersionUID = -7017664398417624282L;

    @Override
    public MeetingBlockCreator createBlockCreator() {
        return new MeetingBlockCreator();
    }
}
