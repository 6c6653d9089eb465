/*
 * Bridges the untyped script callback to typed onSuccess and onError.
 */
package com.prirero.android.modules.feed;

import com.prirero.android.appscripts.core.OnScriptExecutedCallBack;

/** A script callback typed by its result and error. */
public interface InitListener<T, E extends Throwable> extends OnScriptExecutedCallBack {

    void onSuccess(T result);

    void onError(E error);

    @SuppressWarnings("unchecked")
    @Override
    default void onSuccessResult(Object result) {
        // T and E are erased, so these casts check nothing; a wrong type fails inside the
        // implementer's method.
        onSuccess((T) result);
    }

    @SuppressWarnings("unchecked")
    @Override
    default void onErrorResult(Throwable throwable) {
        onError((E) throwable);
    }
}
