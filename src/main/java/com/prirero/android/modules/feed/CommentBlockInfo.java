/*
 * Block info for comment posts: content is read as CommentContent, and each createBlockCreator
 * call makes a new CommentBlockCreator.
 */
package com.prirero.android.modules.feed;

import com.prirero.android.models.block.AdjustableSizeBlockInfo;
import com.prirero.android.modules.feed.data.CommentContent;

public class CommentBlockInfo extends AdjustableSizeBlockInfo<CommentContent> {
    private static final long serialVersionUID = 318621873522688L;

    @Override
    public CommentBlockCreator createBlockCreator() {
        return new CommentBlockCreator();
    }
}
