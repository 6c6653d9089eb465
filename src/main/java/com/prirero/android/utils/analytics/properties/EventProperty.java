/*
 * Builds the analytics property set for the current event. The constructor fills environment,
 * event id, participant id and brand from the application singleton's active event, and records
 * whether every lookup succeeded. Any exception during lookup is logged and leaves the flag false;
 * fields assigned before the failure keep their values. Setters let callers overwrite each value
 * afterwards.
 */
package com.prirero.android.utils.analytics.properties;

import com.prirero.android.PrireRoApplication;

import timber.log.Timber;

public class EventProperty implements AnalyticEventProperty {

    public static final String ENV_PROPERTY = "env";
    public static final String EID_PROPERTY = "eid";
    public static final String PID_PROPERTY = "pid";
    public static final String BRAND_PROPERTY = "branding";

    private String environment;
    private String eventId;
    private String participantId;
    private String brand;
    /**
     * True only when all four constructor lookups completed; the setters never change it.
     */
    private boolean isFullyInitialized;

    public EventProperty() {
        try {
            // Assigned before any lookup, so it stays "android" even if a later lookup throws.
            environment = "android";
            PrireRoApplication application = PrireRoApplication.getInstance();
            eventId = application.getActiveEvent().getEventId();
            participantId = application.getActiveEvent().getMixPanelPidEventually();
            brand = application.getAppBranding();
            // Set only after brand is read, so a throw at any earlier step leaves it false.
            isFullyInitialized = true;
        } catch (Exception exception) {
            Timber.i("EventProperty constructor: " + exception.toString());
            isFullyInitialized = false;
        }
    }

    @Override
    public String getBrand() {
        return brand;
    }

    @Override
    public String getEnvironment() {
        return environment;
    }

    @Override
    public String getEventId() {
        return eventId;
    }

    @Override
    public String getParticipantId() {
        return participantId;
    }

    @Override
    public boolean isFullyInitialized() {
        return isFullyInitialized;
    }

    @Override
    public void setBrand(String brand) {
        this.brand = brand;
    }

    @Override
    public void setEnvironment(String environment) {
        this.environment = environment;
    }

    @Override
    public void setEventId(String eventId) {
        this.eventId = eventId;
    }

    @Override
    public void setParticipantId(String participantId) {
        this.participantId = participantId;
    }

}
