package com.prirero.android.models.ds;

import java.util.List;
import java.util.Map;

/**
 * Receives the rows a SourceLoader loads. Only onSourceLoaded must be written; the loader calls
 * handleSource / handleError, whose defaults (SourceConsumerDefaults) hand the rows to
 * onSourceLoaded on the main thread and log and report errors.
 */
public interface SourceConsumer {
    String TAG = "SourceConsumer";

    void onSourceLoaded(List<Map<String, Object>> source);

    default void handleSource(List<Map<String, Object>> source) {
        SourceConsumerDefaults.handleSource(this, source);
    }

    default void handleError(Throwable throwable) {
        SourceConsumerDefaults.handleError(this, throwable);
    }

    default void onError() {
        SourceConsumerDefaults.onError(this);
    }

    default void onError(Throwable throwable) {
        SourceConsumerDefaults.onError(this, throwable);
    }

    default void toastErrorIfDebug() {
        SourceConsumerDefaults.toastErrorIfDebug(this);
    }
}
