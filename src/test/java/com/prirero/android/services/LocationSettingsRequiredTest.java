/*
 * Starts the activity, turns location off through the shadow LocationManager, then asks a
 * separately built BeaconsDispatcherService to show the location-settings request. After the main
 * looper runs, the activity's next started intent must be the system location settings action.
 */
package com.prirero.android.services;

import android.content.Context;
import android.location.LocationManager;
import android.provider.Settings;

import com.prirero.android.PrireRoActivity;
import com.prirero.android.PrireRoApplication;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The beacons service's "location settings required" opens the system's location settings from the activity. */
@RunWith(RobolectricTestRunner.class)
public class LocationSettingsRequiredTest {

    @After
    public void tearDown() {
        // Starting the activity opens the app's database manager, so it is closed after each test.
        PrireRoApplication.getInstance().getCouchbaseManager().close();
    }

    @Test
    public void resolutionOpensTheLocationSettings() {
        PrireRoActivity activity = Robolectric.buildActivity(PrireRoActivity.class).setup().get();
        // With location off, the service is expected to find that the settings request is needed.
        shadowOf((LocationManager) activity.getSystemService(Context.LOCATION_SERVICE)).setLocationEnabled(false);
        Robolectric.buildService(BeaconsDispatcherService.class).create().get().displayLocationSettingsRequestIfNeeded();
        // The settings task calls its listeners on the main thread.
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
        // Reads the intent the activity started, not the service, so the request has to reach the
        // activity.
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, shadowOf(activity).getNextStartedActivity().getAction());
    }
}
