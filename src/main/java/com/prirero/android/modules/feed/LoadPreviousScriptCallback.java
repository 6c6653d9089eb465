package com.prirero.android.modules.feed;

import com.prirero.android.appscripts.core.OnScriptExecutedCallBack;

import timber.log.Timber;

/**
 * The run of a post's load-previous script: the post may load again, and its replies are shown
 * anew, which also puts the button back from its loading state.
 */
class LoadPreviousScriptCallback implements OnScriptExecutedCallBack {
    private final TopLevelFeedBlockCreator creator;

    LoadPreviousScriptCallback(TopLevelFeedBlockCreator creator) {
        this.creator = creator;
    }

    @Override
    public void onSuccessResult(Object result) {
        done();
    }

    @Override
    public void onErrorResult(Throwable throwable) {
        Timber.w(throwable, "Loading the previous replies of block %s failed", creator.getId());
        done();
    }

    private void done() {
        creator.getBlockView().post(() -> {
            creator.isLoading = false;
            creator.createInnerBlocks();
        });
    }
}
