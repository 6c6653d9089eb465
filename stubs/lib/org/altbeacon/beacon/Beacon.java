// Stand-in for AltBeacon's Beacon (the library is not served): one ranged beacon.
package org.altbeacon.beacon;

public class Beacon {
    private final Identifier id1;
    private final Identifier id2;
    private final Identifier id3;
    private final int rssi;
    private final double distance;

    public Beacon(Identifier id1, Identifier id2, Identifier id3, int rssi, double distance) {
        this.id1 = id1;
        this.id2 = id2;
        this.id3 = id3;
        this.rssi = rssi;
        this.distance = distance;
    }

    public Identifier getId1() {
        return id1;
    }

    public Identifier getId2() {
        return id2;
    }

    public Identifier getId3() {
        return id3;
    }

    public int getRssi() {
        return rssi;
    }

    /** Estimated distance in meters. */
    public double getDistance() {
        return distance;
    }
}
