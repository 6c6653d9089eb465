package com.prirero.android.models.block.common;

import com.prirero.android.appscripts.core.OnScriptExecutedCallBack;

import timber.log.Timber;

/** A script run that only needs to know it finished: a failure is logged. */
public interface AppScriptRunCallback extends OnScriptExecutedCallBack {

    void onInitialized();

    void onFinishedSuccessful();

    @Override
    default void onSuccessResult(Object result) {
        onFinishedSuccessful();
    }

    @Override
    default void onErrorResult(Throwable throwable) {
        Timber.e(throwable, "App script of a block failed");
    }
}
