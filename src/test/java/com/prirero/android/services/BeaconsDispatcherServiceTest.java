/*
 * Tests that BeaconsDispatcherService adds a script radar's tracked region to the BeaconManager's
 * ranged regions and removes it again. The Bluetooth adapter is switched on through its shadow
 * before the service is created. After stopRangingRadar the region is gone and unsubscribeRadar
 * reports false. A second test expects a null UUID to make initializeTrackedRegion throw
 * IllegalAccessException.
 */
package com.prirero.android.services;

import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.os.Looper;

import com.prirero.android.appscripts.core.model.AsRadar;

import org.altbeacon.beacon.BeaconManager;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * A script's radar ranges its region through the beacons dispatcher service while it runs.
 */
@RunWith(RobolectricTestRunner.class)
public class BeaconsDispatcherServiceTest {

    /**
     * A well-formed UUID string used as the radar's beacon UUID.
     */
    private static final String UUID = "f7826da6-4fa2-4e98-8024-bc5b71e0893e";

    @Test
    public void radarRangesItsRegionUntilStopped() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // The shadow adapter starts disabled, so it is enabled here before the service is created.
        shadowOf(((BluetoothManager) app.getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter()).setEnabled(true);
        BeaconsDispatcherService service = Robolectric.buildService(BeaconsDispatcherService.class).create().get();
        // Runs whatever the service posted to the main looper while it was created, before ranging
        // starts.
        shadowOf(Looper.getMainLooper()).idle();

        AsRadar radar = new AsRadar();
        radar.initializeTrackedRegion("radar-1", UUID, false);
        service.startRangingRadar(radar);

        BeaconManager beaconManager = BeaconManager.getInstanceForApplication(app);
        assertTrue(beaconManager.getRangedRegions().contains(radar.getTrackedRegion()));
        // getTrackedUuid returns the first argument passed to initializeTrackedRegion ("radar-1"),
        // not the UUID string.
        assertEquals("radar-1", radar.getTrackedUuid());

        service.stopRangingRadar(radar);
        // The same BeaconManager instance for the application is checked after the stop, so the
        // region must have been removed from it.
        assertFalse(beaconManager.getRangedRegions().contains(radar.getTrackedRegion()));
        // Stopped: it is no longer subscribed.
        assertFalse(service.unsubscribeRadar(radar));
    }

    @Test(expected = IllegalAccessException.class)
    public void radarNeedsABeaconUuid() throws Exception {
        // A null UUID must throw IllegalAccessException, which the expected attribute on @Test
        // checks.
        new AsRadar().initializeTrackedRegion("radar-1", null, false);
    }
}
