package com.prirero.android.utils.concurrent;

import java.util.concurrent.Callable;

/**
 * A Callable without a result: implementers write voidCall.
 */
public interface VoidCallable extends Callable<Void> {

    void voidCall() throws Exception;

    @Override
    default Void call() throws Exception {
        return VoidCallableDefaults.callAsVoid(this);
    }
}
