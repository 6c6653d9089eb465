/*
 * Block info for replies: content is read as InlineContent, and each createBlockCreator call makes
 * a new InlineBlockCreator.
 */
package com.prirero.android.modules.feed;

import com.prirero.android.models.block.AdjustableSizeBlockInfo;
import com.prirero.android.modules.feed.data.InlineContent;

public class InlineBlockInfo extends AdjustableSizeBlockInfo<InlineContent> {
    private static final long serialVersionUID = 12212177553771L;

    @Override
    public InlineBlockCreator createBlockCreator() {
        return new InlineBlockCreator();
    }
}
