/*
 * Collects diagnostic context for Sentry error events in one process-wide instance: the current
 * user, a bounded trail of breadcrumb messages, a bounded list of handled exceptions, and device
 * and app details. Callers record breadcrumbs and exceptions as they happen. Later, when Sentry
 * builds an event, the four EventBuilderHelper objects handed out here read that state and copy it
 * into tags, extras and the user interface. The breadcrumb and exception lists are guarded by the
 * instance monitor, so recording and rendering can run on different threads.
 */
package com.prirero.android.reporting;

import android.os.Build;

import com.prirero.android.helpers.DeviceHelper;
import com.prirero.android.helpers.NetworkHelper;
import com.prirero.android.utils.AndroidUDID;

import io.sentry.event.EventBuilder;
import io.sentry.event.helper.EventBuilderHelper;
import io.sentry.event.interfaces.UserInterface;

import java.util.Arrays;
import java.util.LinkedHashSet;

import org.joda.time.DateTime;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;

/**
 * Retrieves detailed info for ReportingUtils temporary storage of application-scoped detailed tracking information
 */
public class SentryDataProvider {

    /**
     * Formats timestamps as day.month hour:minute, with no year or seconds, for example 07.03
     * 14:05. Both string renderings below use it.
     */
    private static DateTimeFormatter shortFormatter = DateTimeFormat.forPattern("dd.MM HH:mm");

    /**
     * Created eagerly when the class loads, so getInstance never returns null and every caller
     * shares the same breadcrumbs and user data.
     */
    private static SentryDataProvider instance = new SentryDataProvider();

    /**
     * Starts as ReportingUtils.UserName.none() with a placeholder description, so the user helper
     * has values to read before setUsername or setUserNameDescription runs.
     */
    private ReportingUtils.UserName userName = ReportingUtils.UserName.none();
    private String userNameDescription = "no user name yet";

    /**
     * Caps on retained entries. When an add pushes a list past its cap, the oldest entry is
     * dropped, so at most 100 breadcrumbs and 7 handled exceptions are kept.
     */
    private int maxBreadcrumbsCount = 100;
    private int maxHandledExceptionCount = 7;
    /**
     * LinkedHashSet keeps insertion order, so iterator().next() returns the oldest entry for
     * eviction and the rendered output reads in chronological order. The constructor argument is
     * only an initial capacity, not a limit.
     */
    private LinkedHashSet<BreadCrumbInfo> breadcrumbs = new LinkedHashSet<>(maxBreadcrumbsCount);
    private LinkedHashSet<HandledExceptionInfo> handledExceptions = new LinkedHashSet<>(maxHandledExceptionCount);
    /**
     * One counter numbers both breadcrumbs and handled exceptions, so their sequence numbers
     * interleave and show relative order across the two lists. The first recorded entry gets 1
     * because the counter is pre-incremented.
     */
    private int breadcrumbsCounter = 0;

    /**
     * The user and breadcrumb helpers keep a reference to this instance and read its state only
     * when an event is built. The app and device helpers need no provider state.
     */
    private EventBuilderHelper userInfoBuilderHelper = new UserInfoBuilderHelper(this);
    private BreadCrumbsBuilderHelper breadCrumbsBuilderHelper = new BreadCrumbsBuilderHelper(this);
    private AppInfoBuilderHelper appInfoBuilderHelper = new AppInfoBuilderHelper();
    private DeviceInfoBuilderHelper deviceInfoBuilderHelper = new DeviceInfoBuilderHelper();


    private SentryDataProvider() {
    }


    /**
     * Sentry data provider singleton instance
     */
    public static SentryDataProvider getInstance() {
        return instance;
    }

    public AppInfoBuilderHelper getAppInfoBuilderHelper() {
        return appInfoBuilderHelper;
    }

    /**
     * Renders each retained breadcrumb as one line "number. (dd.MM HH:mm)  message" and returns an
     * empty string when nothing has been recorded. It builds the string under the monitor so a
     * concurrent recordSentryBreadcrumb cannot change the set during iteration.
     */
    protected String getBreadCrumbsAsStringTag() {
        StringBuilder all = new StringBuilder();

        synchronized (this) {
            for (BreadCrumbInfo bc : breadcrumbs) {
                all
                        .append(bc.sequentialNumber)
                        .append(". ")
                        .append("(").append(shortFormatter.print(bc.dateTime)).append(")  ")
                        .append(bc.message)
                        .append(System.lineSeparator());
            }
        }
        return all.toString();
    }

    public BreadCrumbsBuilderHelper getBreadCrumbsBuilderHelper() {
        return breadCrumbsBuilderHelper;
    }

    public DeviceInfoBuilderHelper getDeviceInfoBuilderHelper() {
        return deviceInfoBuilderHelper;
    }

    /**
     * Renders each retained exception as "number. (time)  " followed by its stack frames joined by
     * Arrays.toString, then a blank line. Only the frames are written, not the exception type or
     * message. The output is empty when no exceptions have been recorded.
     */
    protected String getHandledExceptionsAsStringTag() {
        StringBuilder all = new StringBuilder();

        synchronized (this) {
            for (HandledExceptionInfo he : handledExceptions) {
                all
                        .append(he.sequentialNumber)
                        .append(". ")
                        .append("(").append(shortFormatter.print(he.dateTime)).append(")  ")
                        .append(Arrays.toString(he.error.getStackTrace()))
                        .append(System.lineSeparator())
                        .append(System.lineSeparator());
            }
        }
        return all.toString();
    }

    public EventBuilderHelper getUserInfoBuilderHelper() {
        return userInfoBuilderHelper;
    }

    public String getUserNameDescription() {
        return userNameDescription;
    }

    /**
     * Detailed information about the current user
     *
     * @return UserName caching provider
     */
    public ReportingUtils.UserName getUsername() {
        return userName;
    }

    /**
     * Example: with breadcrumbs 1 to 100 held, adding a 101st makes the size 101, so entry 1 is
     * removed and 2 to 101 remain. Each add creates a new BreadCrumbInfo with identity equality,
     * so repeated identical messages are never collapsed into one entry.
     */
    public void recordSentryBreadcrumb(String message) {
        synchronized (this) {
            breadcrumbs.add(new BreadCrumbInfo(message, ++breadcrumbsCounter, DateTime.now()));
            if (breadcrumbs.size() > maxBreadcrumbsCount) {
                breadcrumbs.remove(breadcrumbs.iterator().next());
            }
        }
    }

    /**
     * Evicts the same way as breadcrumbs but with a cap of 7, and it takes a number from the
     * shared counter. An eighth exception therefore drops the oldest one.
     */
    public void recordSentryHandledException(Throwable error) {
        synchronized (this) {
            handledExceptions.add(new HandledExceptionInfo(error, ++breadcrumbsCounter, DateTime.now()));
            if (handledExceptions.size() > maxHandledExceptionCount) {
                handledExceptions.remove(handledExceptions.iterator().next());
            }
        }
    }

    public void setUserNameDescription(String userNameDescription) {
        this.userNameDescription = userNameDescription;
    }

    /**
     * Store detailed information about user
     *
     * @param userName current user information provider
     */
    public void setUsername(ReportingUtils.UserName userName) {
        this.userName = userName;
    }

    /**
     * Immutable record of a handled exception together with its shared sequence number and capture
     * time.
     */
    public static class HandledExceptionInfo {

        public final int sequentialNumber;
        public final Throwable error;
        public final DateTime dateTime;

        public HandledExceptionInfo(Throwable error, int sequentialNumber, DateTime dateTime) {
            this.sequentialNumber = sequentialNumber;
            this.error = error;
            this.dateTime = dateTime;
        }
    }

    /**
     * Immutable record of one breadcrumb message with its sequence number and time.
     */
    public static class BreadCrumbInfo {
        public final int sequentialNumber;
        public final String message;
        public final DateTime dateTime;

        public BreadCrumbInfo(String message, int sequentialNumber, DateTime dateTime) {
            this.sequentialNumber = sequentialNumber;
            this.message = message;
            this.dateTime = dateTime;
        }
    }

    /**
     * Adds device-wide tags and extras to each event. It queries DeviceHelper and AndroidUDID
     * again on every call, so values such as orientation reflect the moment the event is built.
     * The private constructor leaves the provider as the only creator.
     */
    public static class DeviceInfoBuilderHelper implements EventBuilderHelper {

        private DeviceInfoBuilderHelper() {
        }

        @Override
        public void helpBuildingEvent(EventBuilder eventBuilder) {
            eventBuilder
                    .withTag("locale", DeviceHelper.getSystemDefaultLocaleString())
                    .withTag("device_model", DeviceHelper.getDeviceModelName())
                    .withTag("device_manufacturer", DeviceHelper.getDeviceManufacturer())
                    .withTag("platform", "android")
                    .withTag("platform_version", String.valueOf(Build.VERSION.SDK_INT))
                    .withTag("form_factor", DeviceHelper.getDeviceFormFactor().toString())
                    .withTag("device_id", AndroidUDID.getUdid())
                    .withExtra("resolution", DeviceHelper.getDeviceResolution())
                    .withExtra("orientation", DeviceHelper.getDeviceOrientationString())
                    .withExtra("display_density", DeviceHelper.getReadableDensity());
        }
    }

    /**
     * Stamps each event with a fixed release value and fixed application and branding tags, all
     * held as literals.
     */
    public static class AppInfoBuilderHelper implements EventBuilderHelper {

        private AppInfoBuilderHelper() {
        }

        @Override
        public void helpBuildingEvent(EventBuilder eventBuilder) {
            eventBuilder.withRelease("1.55.0")
                    .withTag("app_id", "com.example.brandedapp")
                    .withTag("branding_id", "brandedapp")
                    .withTag("branding_build_version", "1.55.0+1");
        }
    }

    /**
     * Reads the user name and description from the provider at event time, so changes made through
     * setUsername apply to later events. It fills Sentry's user interface with the person id,
     * description, current IP address and an empty email, and adds the eid and activation tags.
     */
    private static class UserInfoBuilderHelper implements EventBuilderHelper {

        SentryDataProvider sentryDataProvider;

        @Override
        public void helpBuildingEvent(EventBuilder eventBuilder) {
            final String userNameDescription = sentryDataProvider.getUserNameDescription();
            final ReportingUtils.UserName userName = sentryDataProvider.getUsername();

            eventBuilder.withSentryInterface(new UserInterface(userName.getPersonId(), userNameDescription, NetworkHelper.getIpAddress(), ""))
                    .withTag("eid", userName.getEventId())
                    .withTag("activation_uuid", userName.getActivationUuid());
        }

        private UserInfoBuilderHelper(SentryDataProvider sentryDataProvider) {
            this.sentryDataProvider = sentryDataProvider;
        }
    }


    /**
     * Attaches the rendered breadcrumb and handled-exception strings as extras. Each rendering
     * takes the provider's lock separately.
     */
    public static class BreadCrumbsBuilderHelper implements EventBuilderHelper {

        final SentryDataProvider sentryDataProvider;

        @Override
        public void helpBuildingEvent(EventBuilder eventBuilder) {
            eventBuilder.withExtra("bread_crumbs", sentryDataProvider.getBreadCrumbsAsStringTag())
                    .withExtra("handled_exceptions", sentryDataProvider.getHandledExceptionsAsStringTag());
        }

        private BreadCrumbsBuilderHelper(SentryDataProvider sentryDataProvider) {
            this.sentryDataProvider = sentryDataProvider;
        }
    }
}
