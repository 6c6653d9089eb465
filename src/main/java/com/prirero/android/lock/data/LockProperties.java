package com.prirero.android.lock.data;

import androidx.annotation.Nullable;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.Map;

import timber.log.Timber;

/**
 * Holds the settings/properties for the event lock
 */

public class LockProperties {

    @JsonProperty("enabled")
    private boolean lockEnabled;

    @JsonProperty("lock_type")
    private String lockType;

    @JsonProperty("title")
    private String lockTitle;

    @JsonProperty("subtitle")
    private String lockSubtitle;

    @JsonProperty("min_length")
    private int minLength;

    @JsonProperty("max_failed_attempts")
    private int maxFailedAttempts;

    @JsonProperty("expiration_time")
    private int expirationTime;

    @JsonProperty("fingerprint")
    private boolean isFingerprintAllowed;

    @JsonCreator
    public LockProperties(@Nullable Map<String, Object> lockSettings) {
        try {
            if (lockSettings != null) {
                // A missing key fails when null is unboxed, and a value of the wrong type fails
                // the cast. Any numeric type is accepted for the number fields.
                lockEnabled = (boolean) lockSettings.get("enabled");
                lockType = (String) lockSettings.get("lock_type");
                lockTitle = (String) lockSettings.get("title");
                lockSubtitle = (String) lockSettings.get("subtitle");
                minLength = ((Number) lockSettings.get("min_length")).intValue();
                maxFailedAttempts = ((Number) lockSettings.get("max_failed_attempts")).intValue();
                expirationTime = ((Number) lockSettings.get("expiration_time")).intValue();
                isFingerprintAllowed = (boolean) lockSettings.get("fingerprint");
            }
        } catch (Exception ex) {
            // The fields read before the failure are kept, so an enabled lock stays enabled.
            Timber.e(ex);
        }
    }

    public boolean isFingerprintAllowed() {
        return isFingerprintAllowed;
    }

    public int getMinLength() {
        return minLength;
    }

    public String getLockTitle() {
        return lockTitle;
    }

    public String getLockSubtitle() {
        return lockSubtitle;
    }

    public int getExpirationTime() {
        return expirationTime;
    }

    public int getMaxFailedAttempts() {
        return maxFailedAttempts;
    }

    public String getLockType() {
        return lockType;
    }

    public boolean isLockEnabled() {
        return lockEnabled;
    }
}
