package com.prirero.android.services;

import android.content.Intent;
import android.provider.Settings;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.android.gms.common.api.ResolvableApiException;
import com.google.android.gms.location.LocationSettingsStatusCodes;
import com.prirero.android.PrireRoActivity;
import com.prirero.android.PrireRoApplication;
import com.prirero.android.prirero.android.metadata.BroadcastActions;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The beacons service's "location settings required" (#12) opens the system's location settings from the activity. */
@RunWith(RobolectricTestRunner.class)
public class LocationSettingsRequiredTest {

    @After
    public void tearDown() {
        PrireRoApplication.getInstance().getCouchbaseManager().close();
    }

    @Test
    public void resolutionOpensTheLocationSettings() {
        PrireRoActivity activity = Robolectric.buildActivity(PrireRoActivity.class).setup().get();
        LocalBroadcastManager.getInstance(activity).sendBroadcast(new Intent(BroadcastActions.LOCATION_SETTINGS_REQUIRED)
                .putExtra("ResolvableApiException", new ResolvableApiException(LocationSettingsStatusCodes.RESOLUTION_REQUIRED, "location off")));
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, shadowOf(activity).getNextStartedActivity().getAction());
    }
}
