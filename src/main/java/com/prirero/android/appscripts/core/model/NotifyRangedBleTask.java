/*
 * Queued by AsRadar.notifyRangedBle to run handleRangedBle for one BLE device on the event loop.
 * @SneakyThrows lets the declared Exception pass without a throws clause.
 */
package com.prirero.android.appscripts.core.model;

import com.prirero.android.bluetooth.RangedBleDevice;
import com.prirero.android.utils.concurrent.VoidCallable;

import lombok.SneakyThrows;

/**
 * Async notification dispatch task.
 */
public final class NotifyRangedBleTask implements VoidCallable {

    public final AsRadar radar;
    public final RangedBleDevice device;

    public NotifyRangedBleTask(final AsRadar radar, final RangedBleDevice bleDevice) {
        this.radar = radar;
        this.device = bleDevice;
    }

    @Override
    @SneakyThrows
    public final void voidCall() {
        radar.handleRangedBle(device);
    }
}
