package com.prirero.android.tasks;

import com.prirero.android.concurrent.AsyncTask;
import com.prirero.android.dto.NodeInfo;
import com.prirero.android.utils.PrireRoLog;

import java.io.IOException;

import okhttp3.Response;

/**
 * A background call of the directory service or a node: a BackEndException (the server's answer
 * or the connection failed, with the error code and i18n key to show) goes to onServiceError, any
 * other failure to onWorkflowError.
 */
public abstract class BackEndTask<Params, Progress, Result> extends AsyncTask<Params, Progress, Result> {
    protected static final String TAG = "BackEndTask";

    private boolean loggingEnabled = true;

    public static class BackEndException extends IOException {
        private final int uiErrorCode;
        private final String uiMessageKey;

        public BackEndException(int uiErrorCode, String uiMessageKey) {
            super(uiMessageKey + " (" + uiErrorCode + ")");
            this.uiErrorCode = uiErrorCode;
            this.uiMessageKey = uiMessageKey;
        }

        public BackEndException(int uiErrorCode, String uiMessageKey, Throwable cause) {
            super(uiMessageKey + " (" + uiErrorCode + ")", cause);
            this.uiErrorCode = uiErrorCode;
            this.uiMessageKey = uiMessageKey;
        }

        /** detail: what the server answered. */
        public BackEndException(int uiErrorCode, String uiMessageKey, String detail) {
            super(uiMessageKey + " (" + uiErrorCode + "): " + detail);
            this.uiErrorCode = uiErrorCode;
            this.uiMessageKey = uiMessageKey;
        }

        public int getUiErrorCode() {
            return uiErrorCode;
        }

        public String getUiMessageKey() {
            return uiMessageKey;
        }
    }

    @Override
    protected void onError(Throwable e) {
        if (e instanceof BackEndException) {
            onServiceError((BackEndException) e);
        } else {
            onWorkflowError(e);
        }
    }

    protected void onServiceError(BackEndException e) {
        if (loggingEnabled) {
            PrireRoLog.e(TAG, getClass().getName() + ": service error", e);
        }
    }

    protected void onWorkflowError(Throwable t) {
        if (loggingEnabled) {
            PrireRoLog.e(TAG, getClass().getName() + ": workflow error", t);
        }
    }

    /** Further errors of this task are not logged (the caller reports them). */
    protected void disableLogging() {
        loggingEnabled = false;
    }

    /**
     * A reply that is not a success becomes a BackEndException: an unknown code (404) or a refused
     * one (4xx) gives 1101, a node failure (5xx) 1158.
     */
    protected void validate(String body, Response response, NodeInfo nodeInfo) throws BackEndException {
        if (response.isSuccessful()) {
            return;
        }
        String detail = response.code() + " from " + response.request().url() + " for " + nodeInfo.getActivationCode() + ": " + body;
        if (response.code() == 404) {
            throw new BackEndException(1101, "instantiation.invalid_activation_code", detail);
        } else if (response.code() < 500) {
            throw new BackEndException(1101, "instantiation.activation_wrong_information", detail);
        }
        throw new BackEndException(1158, "instantiation.activation_assistance", detail);
    }
}
