/*
 * Block info for topic posts: content is read as TopicContent, and each createBlockCreator call
 * makes a new TopicBlockCreator.
 */
package com.prirero.android.modules.feed;

import com.prirero.android.models.block.AdjustableSizeBlockInfo;
import com.prirero.android.modules.feed.data.TopicContent;

public class TopicBlockInfo extends AdjustableSizeBlockInfo<TopicContent> {
    private static final long serialVersionUID = 187032595523230L;

    @Override
    public TopicBlockCreator createBlockCreator() {
        return new TopicBlockCreator();
    }
}
