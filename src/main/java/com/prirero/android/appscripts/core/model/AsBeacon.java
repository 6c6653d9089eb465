/*
 * Holds a snapshot of one ranged beacon, which scripts read through getters. Until initialize
 * runs, the getters return nulls and zeros.
 */
package com.prirero.android.appscripts.core.model;

import com.prirero.android.appscripts.core.context.JsAwareObject;

import org.altbeacon.beacon.Beacon;

/**
 * Script view of one ranged iBeacon: uuid, major, minor, rssi and distance in meters.
 */
public class AsBeacon extends JsAwareObject {

    private static final long serialVersionUID = -2283671954409125721L;

    private String uuid;
    private String major;
    private String minor;
    private int rssi;
    private double distance;

    /**
     * Copies the values at the moment of ranging, so later changes to the library's beacon object
     * do not show here. The three identifiers become strings through String.valueOf.
     */
    public void initialize(Beacon beacon) {
        uuid = String.valueOf(beacon.getId1());
        major = String.valueOf(beacon.getId2());
        minor = String.valueOf(beacon.getId3());
        rssi = beacon.getRssi();
        distance = beacon.getDistance();
    }

    public String getUuid() {
        return uuid;
    }

    public String getMajor() {
        return major;
    }

    public String getMinor() {
        return minor;
    }

    public int getRssi() {
        return rssi;
    }

    public double getDistance() {
        return distance;
    }
}
