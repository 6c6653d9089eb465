package com.prirero.android.tasks;

import com.prirero.android.concurrent.AsyncTask;

import java.io.IOException;

/**
 * A background task on the local databases; LocalDbException carries the error code and the
 * i18n key of the message to show.
 */
public abstract class LocalDbTask<Params, Progress, Result> extends AsyncTask<Params, Progress, Result> {
    protected static final String TAG = "LocalDbTask";

    public static class LocalDbException extends IOException {
        private final int code;
        private final String uiMessageKey;

        public LocalDbException(int code, String uiMessageKey, Throwable cause) {
            super(uiMessageKey + " (" + code + ")", cause);
            this.code = code;
            this.uiMessageKey = uiMessageKey;
        }

        public int getCode() {
            return code;
        }

        public String getUiMessageKey() {
            return uiMessageKey;
        }
    }
}
