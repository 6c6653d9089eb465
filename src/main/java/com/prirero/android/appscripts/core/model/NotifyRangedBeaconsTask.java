/*
 * Queued by AsRadar.notifyRangedBeacons, this task carries a radar and a beacon collection to the
 * event loop, where voidCall runs handleRangedBeacons. @SneakyThrows covers that method's declared
 * Exception, although the method catches its own errors.
 */
package com.prirero.android.appscripts.core.model;

import com.prirero.android.utils.concurrent.VoidCallable;

import java.util.Collection;

import lombok.SneakyThrows;

import org.altbeacon.beacon.Beacon;

/**
 * Async notification dispatch task.
 */
public final class NotifyRangedBeaconsTask implements VoidCallable {

    public final AsRadar radar;
    public final Collection<Beacon> beacons;

    public NotifyRangedBeaconsTask(final AsRadar radar, final Collection<Beacon> beacons) {
        this.radar = radar;
        this.beacons = beacons;
    }

    @Override
    @SneakyThrows
    public final void voidCall() {
        radar.handleRangedBeacons(beacons);
    }
}
