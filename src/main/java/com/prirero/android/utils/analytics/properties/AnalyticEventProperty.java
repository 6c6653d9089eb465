package com.prirero.android.utils.analytics.properties;

/**
 * Who and where an analytics event comes from: the environment, event, participant and branding.
 */
public interface AnalyticEventProperty {

    String getBrand();

    String getEnvironment();

    String getEventId();

    String getParticipantId();

    /**
     * Whether every value could be read when the property was built.
     */
    boolean isFullyInitialized();

    void setBrand(String brand);

    void setEnvironment(String environment);

    void setEventId(String eventId);

    void setParticipantId(String participantId);
}
