package com.prirero.android.reporting.reporter;

import java.util.Map;

/**
 * App script failures as they reach the crash reports.
 */
public final class SentryAppScriptsReporter {

    private SentryAppScriptsReporter() {
    }

    /**
     * A script run from native code failed; names the script and the request it ran with.
     */
    public static class TopLevelAppScriptCallException extends RuntimeException {

        private final String scriptIdentifier;
        private final Map<?, ?> request;

        public TopLevelAppScriptCallException(String message, Throwable cause, String scriptIdentifier, Map<?, ?> request) {
            super(message + " in " + scriptIdentifier + ": " + cause, cause);
            this.scriptIdentifier = scriptIdentifier;
            this.request = request;
        }

        public String getScriptIdentifier() {
            return scriptIdentifier;
        }

        public Map<?, ?> getRequest() {
            return request;
        }
    }
}
