package com.prirero.android.reporting;

import androidx.annotation.NonNull;

import com.prirero.android.utils.PrireRoLog;

import io.sentry.Sentry;
import io.sentry.SentryClient;
import io.sentry.event.BreadcrumbBuilder;
import io.sentry.event.Event;
import io.sentry.event.EventBuilder;
import io.sentry.event.interfaces.ExceptionInterface;

import java.util.Map;

/**
 * Crash reporting (Sentry): breadcrumbs of what the user did, handled exceptions and who the user
 * is. SentryDataProvider keeps them, and its helpers add them, with the app and device, to every
 * report.
 */
public final class ReportingUtils {

    private static final String TAG = ReportingUtils.class.getSimpleName();
    private static boolean helpersAdded;

    private ReportingUtils() {
    }

    public static void leaveBreadcrumb(String message) {
        PrireRoLog.d(TAG, message);
        SentryDataProvider.getInstance().recordSentryBreadcrumb(message);
        client().getContext().recordBreadcrumb(new BreadcrumbBuilder().setMessage(message).build());
    }

    public static void leaveOpenScreenBreadcrumb(String screenName) {
        leaveBreadcrumb("open screen " + screenName);
    }

    public static void leaveCloseScreenBreadcrumb(String screenName) {
        leaveBreadcrumb("close screen " + screenName);
    }

    /**
     * Records an exception the app recovered from and sends it as a warning.
     */
    public static void logHandledException(Throwable error, String message) {
        PrireRoLog.w(TAG, message, error);
        if (error == null) {
            leaveBreadcrumb(message);
            return;
        }
        SentryDataProvider.getInstance().recordSentryHandledException(error);
        client().sendEvent(new EventBuilder()
                .withMessage(message)
                .withLevel(Event.Level.WARNING)
                .withSentryInterface(new ExceptionInterface(error)));
    }

    /**
     * Records an exception the app recovered from with the context it was found in, sent as extras.
     */
    public static void logHandledException(Throwable error, Map<String, ?> context) {
        PrireRoLog.w(TAG, error.getMessage() + " " + context, error);
        SentryDataProvider.getInstance().recordSentryHandledException(error);
        EventBuilder builder = new EventBuilder()
                .withMessage(error.getMessage())
                .withLevel(Event.Level.WARNING)
                .withSentryInterface(new ExceptionInterface(error));
        for (Map.Entry<String, ?> entry : context.entrySet()) {
            builder.withExtra(entry.getKey(), entry.getValue());
        }
        client().sendEvent(builder);
    }

    /**
     * The Sentry client, with SentryDataProvider's helpers added on first use.
     */
    private static synchronized SentryClient client() {
        SentryClient client = Sentry.getStoredClient();
        if (!helpersAdded) {
            SentryDataProvider provider = SentryDataProvider.getInstance();
            client.addBuilderHelper(provider.getUserInfoBuilderHelper());
            client.addBuilderHelper(provider.getBreadCrumbsBuilderHelper());
            client.addBuilderHelper(provider.getAppInfoBuilderHelper());
            client.addBuilderHelper(provider.getDeviceInfoBuilderHelper());
            helpersAdded = true;
        }
        return client;
    }

    public static void setUsername(UserName userName) {
        SentryDataProvider.getInstance().setUsername(userName);
    }

    public static void setUserNameDescription(String description) {
        SentryDataProvider.getInstance().setUserNameDescription(description);
    }

    /**
     * Who the reports are about: the event, the person in it and the activation.
     */
    public static class UserName {

        private final String eventId;
        private final String personId;
        private final String activationUuid;

        public UserName(String eventId, String personId, String activationUuid) {
            this.eventId = eventId;
            this.personId = personId;
            this.activationUuid = activationUuid;
        }

        public static UserName none() {
            return new UserName("", "", "");
        }

        /**
         * Before the activation finishes only the code typed is known; it stands in for the person.
         */
        public static UserName fromActivationCode(String activationCode) {
            return new UserName("", "code:" + activationCode, "");
        }

        public String getEventId() {
            return eventId;
        }

        public String getPersonId() {
            return personId;
        }

        public String getActivationUuid() {
            return activationUuid;
        }

        @NonNull
        @Override
        public String toString() {
            return eventId + "/" + personId + "/" + activationUuid;
        }
    }
}
