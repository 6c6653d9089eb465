// Stand-in for AltBeacon's BeaconConsumer (the library is not served): the one member called.
package org.altbeacon.beacon;

public interface BeaconConsumer {
    /** Called once the beacon manager this consumer bound to is ready for ranging. */
    void onBeaconServiceConnect();
}
