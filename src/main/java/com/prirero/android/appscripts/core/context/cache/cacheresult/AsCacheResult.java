package com.prirero.android.appscripts.core.context.cache.cacheresult;

import androidx.annotation.NonNull;

import com.prirero.android.appscripts.core.context.JsAwareObject;
import com.prirero.android.appscripts.core.jscallback.AsFunction;

import io.reactivex.Single;

/**
 * A value of the scripts' cache, as handed to scripts: its key and the value, read on demand.
 */
public abstract class AsCacheResult extends JsAwareObject {

    private static final long serialVersionUID = -5710630391926651178L;

    public abstract String getKey();

    @NonNull
    protected abstract Single<String> getValueSingle();

    /**
     * Calls back (null, value) on the script's loop, or (error) when the value can't be read.
     */
    public void read(@NonNull AsFunction callback) {
        getValueSingle().compose(applyJsSchedulers()).subscribe(toConsumer(callback));
    }
}
