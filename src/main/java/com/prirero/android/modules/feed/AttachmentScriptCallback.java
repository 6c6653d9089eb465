/*
 * Handed to an attachment script's run as its callback. Both outcomes only log under the block
 * creator's id, with a debug line on success and a warning with the throwable on failure, and
 * nothing on screen changes.
 */
package com.prirero.android.modules.feed;

import com.prirero.android.appscripts.core.OnScriptExecutedCallBack;
import com.prirero.android.models.block.BlockCreator;

import timber.log.Timber;

/** The run of a post attachment's script: a failure is logged with the post. */
class AttachmentScriptCallback implements OnScriptExecutedCallBack {
    private final BlockCreator creator;

    AttachmentScriptCallback(BlockCreator creator) {
        this.creator = creator;
    }

    @Override
    public void onSuccessResult(Object result) {
        Timber.d("Attachment script of block %s done", creator.getId());
    }

    @Override
    public void onErrorResult(Throwable throwable) {
        Timber.w(throwable, "Attachment script of block %s failed", creator.getId());
    }
}
